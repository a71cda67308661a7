package widget;

/**
 * The state set a tinted drawable is given: none.
 */
public final class DrawableStateSets {
    public static final int[] STATES = new int[0];
}
