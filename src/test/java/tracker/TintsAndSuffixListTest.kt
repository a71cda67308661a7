/*
 * Checks three TrackerEvent behaviours against a MainActivity that Robolectric builds. First,
 * colour lists resolved by resource id from the app's resources and theme. Second, the layer
 * drawable and tint filter helpers. Third, loading a suffix list from the app's assets.
 * TrackerEvent is created with 3 for tints and with 4 for the list, and the list test reads its
 * results from the user, env and app fields.
 */
package tracker

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import com.bxs.bxs_android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import platform.RuntimePlatform
import streams.ByteString
import widget.DrawableResources
import java.io.IOException
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class TintsAndSuffixListTest {
    /**
     * setup() moves the activity through create, start and resume, so its resources and theme are
     * ready when tints are resolved.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val enabled = android.R.attr.state_enabled

    @Test
    fun tintsResolveFromTheAppResourcesAndTheme() {
        val tints = TrackerEvent(3)
        // A single-colour tint gives one colour for every state, so defaultColor is enough.
        assertEquals(0xFFE53935.toInt(), tints.resolveTint(activity, 2131165204)!!.defaultColor)

        val button = tints.resolveTint(activity, 2131165192)!!
        // An empty state set matches no enabled entry, so it falls to the list's last-resort
        // colour. Pressed and focused share a colour, and plain enabled gets the resting one.
        assertEquals(0x42D6D7D7, button.getColorForState(intArrayOf(), 0))
        assertEquals(0xFFA0A1A1.toInt(), button.getColorForState(intArrayOf(enabled, android.R.attr.state_pressed), 0))
        assertEquals(0xFFA0A1A1.toInt(), button.getColorForState(intArrayOf(enabled, android.R.attr.state_focused), 0))
        assertEquals(0xFFD6D7D7.toInt(), button.getColorForState(intArrayOf(enabled), 0))

        assertEquals(0xFF757575.toInt(), tints.resolveTint(activity, 2131165208)!!.defaultColor)

        val thumb = tints.resolveTint(activity, 2131165249)!!
        assertEquals(0xFFBDBDBD.toInt(), thumb.getColorForState(intArrayOf(), 0))
        // Enabled plus checked gets a different colour than enabled alone. ColorStateList takes
        // the first entry whose states all match, so the checked entry must come first.
        assertEquals(0xFF3F51B5.toInt(), thumb.getColorForState(intArrayOf(enabled, android.R.attr.state_checked), 0))
        assertEquals(0xFFF1F1F1.toInt(), thumb.getColorForState(intArrayOf(enabled), 0))

        // An id with no tint gives null rather than throwing.
        assertNull(tints.resolveTint(activity, 1))
    }

    @Test
    fun layersAndTintFilter() {
        val size = activity.resources.getDimensionPixelSize(android.R.dimen.app_icon_size)
        // All three layers take their size from the dimension passed. Their ids follow the
        // background, secondaryProgress, progress order that a progress bar looks up.
        val layers = TrackerEvent.buildLayerDrawable(DrawableResources(), activity, android.R.dimen.app_icon_size)
        assertEquals(3, layers.numberOfLayers)
        for (i in 0..2) assertEquals(size, layers.getDrawable(i).intrinsicWidth)
        assertEquals(listOf(android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress), (0..2).map { layers.getId(it) })

        val drawable = ColorDrawable(Color.WHITE)
        // A null mode falls back to SRC_IN, and the tint is applied as a PorterDuffColorFilter,
        // which is compared here by colour and mode.
        TrackerEvent.tintDrawable(drawable, Color.RED, null)
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), drawable.colorFilter)
    }

    @Test
    fun suffixListLoadsFromTheAppAssets() {
        val list = TrackerEvent(4)
        list.loadListFromAssets()
        assertEquals("*.ck\nco.uk\ncom\nnet\norg\nuk", (list.user as ByteString).utf8())
        assertEquals("www.ck", (list.env as ByteString).utf8())
        assertEquals(0L, (list.app as CountDownLatch).count)

        // With RuntimePlatform.current cleared, loading throws an IOException whose message
        // mentions the Startup Initializer.
        RuntimePlatform.current = null
        val none = TrackerEvent(4)
        assertTrue("Startup Initializer" in assertThrows(IOException::class.java) { none.loadListFromAssets() }.message!!)
        // The latch is counted down on failure too, so nothing waiting on it hangs.
        assertEquals(0L, (none.app as CountDownLatch).count)
    }
}
