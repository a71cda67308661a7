/*
 * Drives the XHS share methods through DartSide.call, as Dart would, and checks three things: the
 * replies, the intents started on the shadow application, and the static state that XhsShareSdk
 * keeps. XhsShareSdk.a_4 and appKey are static, so they outlive each test instance. Each test
 * therefore starts from no share state. XHS installs go through the shadow package manager, which
 * XhsShareSdkTools.isSupportShareNote reads.
 */
package com.bxs.bxs_android

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import com.xingin.xhssharesdk.XhsShareSdkTools
import com.xingin.xhssharesdk.core.XhsShareSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareChannelTest {
    /**
     * The tests read two things from DartSide: its activity and its received list of calls, each
     * with a method and arguments.
     */
    private val dart = DartSide()
    /**
     * nextStartedActivity hands back, and removes, the next intent the activity started, so each
     * share can be inspected once.
     */
    private val app = shadowOf(dart.activity.application)

    /**
     * registerApp returns early when a_4 is already set, so a share left by an earlier test would
     * block the restore and carry a stale id.
     */
    @Before
    fun noShareStateYet() {
        XhsShareSdk.a_4 = null
        XhsShareSdk.appKey = null
    }

    /**
     * Sets versionName to "v" plus the code, so code 5999999 yields the v5999999 that the too-old
     * message quotes.
     */
    private fun installXhs(versionCode: Long) {
        shadowOf(dart.activity.packageManager).installPackage(PackageInfo().apply {
            packageName = XhsShareSdkTools.XHS_PACKAGE
            longVersionCode = versionCode
            versionName = "v$versionCode"
        })
    }

    @Test
    fun registerAppFallsBackToTheDefaultKey() {
        // A blank key still answers true, but XhsShareSdk.appKey becomes the activity's default
        // key rather than the blanks.
        assertEquals(true, dart.call(3, "registerApp", mapOf("appKey" to "  ")).value)
        assertEquals(dart.activity.defaultAppKey, XhsShareSdk.appKey)
        // The surrounding spaces are trimmed before the key is kept.
        dart.call(3, "registerApp", mapOf("appKey" to " key-1 "))
        assertEquals("key-1", XhsShareSdk.appKey)
    }

    @Test
    fun installedVersionAndShareSupport() {
        // With no package, getPackageInfo throws NameNotFoundException, so the result is
        // NOT_INSTALLED (1) and isXhsInstalled is false.
        assertEquals(false, dart.call(3, "isXhsInstalled").value)
        assertEquals(XhsShareSdkTools.SDK_VERSION, dart.call(3, "getSdkVersion").value)
        // The reply is the VersionCheckResult flattened to a map. Only three keys are checked
        // here, since this result also carries the NameNotFoundException.
        var support = dart.call(3, "checkShareSupport").value as Map<*, *>
        assertEquals(false, support["supported"])
        assertEquals(1, support["code"])
        assertEquals("XHS app is not installed", support["errorMessage"])

        // 6000000 - 1 = 5999999 fails the versionCode < MIN_SHARE_VERSION_CODE check, giving
        // TOO_OLD (2). isXhsInstalled is still true, since only NOT_INSTALLED counts as missing.
        installXhs(XhsShareSdkTools.MIN_SHARE_VERSION_CODE - 1)
        assertEquals(true, dart.call(3, "isXhsInstalled").value)
        support = dart.call(3, "checkShareSupport").value as Map<*, *>
        assertEquals(mapOf("supported" to false, "code" to 2, "errorMessage" to "XHS app version v5999999 is too old to share notes", "exception" to null), support)

        // Exactly the minimum passes, because the check is strictly less than.
        installXhs(XhsShareSdkTools.MIN_SHARE_VERSION_CODE)
        support = dart.call(3, "checkShareSupport").value as Map<*, *>
        assertEquals(mapOf("supported" to true, "code" to 0, "errorMessage" to null, "exception" to null), support)
    }

    @Test
    fun shareImagesSendsTheNoteToXhs() {
        // The blank middle path is dropped, so two images reach the intent. The reply value is the
        // id that shareNote generated.
        val shareId = dart.call(3, "shareImages", mapOf("paths" to listOf("/sdcard/a.jpg", " ", "/sdcard/b.jpg"), "title" to "Trip", "content" to "Day one")).value
        val sent = app.nextStartedActivity
        assertEquals(XhsShareSdk.ACTION_SHARE_NOTE, sent.action)
        assertEquals(XhsShareSdkTools.XHS_PACKAGE, sent.`package`)
        assertEquals(listOf("/sdcard/a.jpg", "/sdcard/b.jpg"), sent.getStringArrayListExtra("imagePaths"))
        assertEquals("Trip", sent.getStringExtra("title"))
        assertEquals("Day one", sent.getStringExtra("content"))
        // @Before runs after the DartSide field is built and clears appKey. So this default key
        // must be set by the shareImages call itself, before shareNote reads appKey.
        assertEquals(dart.activity.defaultAppKey, sent.getStringExtra("appKey"))
        // shareNote puts the UUID it returns into the shareId extra, which ties the reply to the
        // sent intent.
        assertEquals(sent.getStringExtra("shareId"), shareId)

        // With every path blank there is nothing left to share, so the call fails with
        // invalid_args.
        assertEquals("invalid_args", dart.call(3, "shareImages", mapOf("paths" to listOf(" ", ""))).errorCode)
    }

    @Test
    fun shareVideoSendsVideoAndCover() {
        // A video note takes shareNote's videoInfo branch, which sets videoPath and coverPath
        // instead of imagePaths.
        dart.call(3, "shareVideo", mapOf("videoPath" to "/sdcard/v.mp4", "coverPath" to "/sdcard/c.jpg"))
        val sent = app.nextStartedActivity
        assertEquals("/sdcard/v.mp4", sent.getStringExtra("videoPath"))
        assertEquals("/sdcard/c.jpg", sent.getStringExtra("coverPath"))

        assertEquals("invalid_args", dart.call(3, "shareVideo", mapOf("videoPath" to "  ")).errorCode)
    }

    @Test
    fun openUrlInXhsOpensTheUrl() {
        // openUrlInXhs answers true and starts an ACTION_VIEW intent pinned to the XHS package
        // with setPackage.
        assertEquals(true, dart.call(3, "openUrlInXhs", mapOf("url" to "https://www.xiaohongshu.com/")).value)
        val opened = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.xiaohongshu.com/", opened.dataString)
        assertEquals(XhsShareSdkTools.XHS_PACKAGE, opened.`package`)

        assertEquals("invalid_args", dart.call(3, "openUrlInXhs", mapOf("url" to "")).errorCode)
    }

    @Test
    fun resetShareStateClearsTheRestoredShare() {
        // With nothing pending, reset still answers true and sends nothing to Dart.
        assertEquals(true, dart.call(3, "resetShareState").value)
        assertTrue(dart.received.isEmpty())

        // shareNote saves the share as JSON under PREFS_KEY, and registerApp restores from that
        // JSON.
        val shareId = dart.call(3, "shareImages", mapOf("paths" to listOf("/sdcard/a.jpg"))).value
        XhsShareSdk.a_4 = null // as after a restart: registerApp restores the saved share
        // registerApp with no arguments still rebuilds a_4 from the saved JSON and sets k to true.
        dart.call(3, "registerApp")
        assertEquals(shareId, XhsShareSdk.a_4!!.i)
        assertTrue(XhsShareSdk.a_4!!.k)

        assertEquals(true, dart.call(3, "resetShareState").value)
        val state = XhsShareSdk.a_4!!
        // The elvis chain is null only when id, kind, title, content and files are all null.
        assertNull(state.i ?: state.d ?: state.m ?: state.o ?: state.p)
        assertFalse(state.k)
        // The saved JSON must be gone too; otherwise the next registerApp after a restart would
        // restore the share again.
        val prefs = dart.activity.getSharedPreferences(dart.activity.prefsName, Context.MODE_PRIVATE)
        assertFalse(prefs.contains(dart.activity.prefsKey))
        // single() also fails unless exactly one call reached Dart.
        assertEquals(MainActivity.SHARE_EVENT, dart.received.single().method)
        assertEquals(mapOf("type" to "share_state_reset"), dart.received.single().arguments)
    }
}
