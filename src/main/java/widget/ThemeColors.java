package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.Nullable;

/**
 * Reads colours from the context's theme, and the state sets the tint lists are built from.
 */
public final class ThemeColors {
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATE_SET  = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATE_SET  = {android.R.attr.state_focused};
    public static final int[] CHECKED_STATE_SET  = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET    = new int[0];

    /** The theme's colour for attr, 0 when the theme has none. */
    public static int getThemeAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The theme's colour list for attr, null when the theme has none. */
    @Nullable
    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * A stateful list's disabled colour; otherwise the colour with its alpha scaled by the theme's
     * android:disabledAlpha.
     */
    public static int getDisabledThemeAttrColor(Context context, int attr) {
        ColorStateList list = getThemeAttrColorStateList(context, attr);
        if (list != null && list.isStateful()) {
            return list.getColorForState(DISABLED_STATE_SET, list.getDefaultColor());
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
        int color = getThemeAttrColor(context, attr);
        int alpha = Math.round(Color.alpha(color) * value.getFloat());
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
