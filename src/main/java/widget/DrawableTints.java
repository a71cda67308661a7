package widget;

import android.graphics.PorterDuff;

public final class DrawableTints {
    /** The mode a tint is applied with when none is given. */
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
}
