package common;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Looks up colour resources in the context's theme.
 */
public final class ColorResources {
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
