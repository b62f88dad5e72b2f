package com.Evlavan.DroidMeter;

/**
 * Attribute sets of the app's custom views.
 */
public final class Styleables {
    /** RobotoTextView's attributes; the first picks the font, 0 the light one. */
    public static final int[] RobotoTextView = R.styleable.RobotoTextView;

    private Styleables() {
    }
}
