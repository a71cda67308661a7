package widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Loads drawables for the tint rules and makes their colour filters.
 */
public final class DrawableResources {
    public Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }
}
