package com.Evlavan.DroidMeter.data;

/**
 * How the floating window shows the network: FIRST, SECOND and OTHER are what
 * Preferences.getNetworkSubtype returns for the stored "0", "1" and anything else, and pick the
 * modes SHOW_DETAIL, SHOW_TYPE and HIDDEN through NetworkTypeSwitchMap.
 */
public final class NetworkSubtypeMode {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int OTHER = 3;

    public static final int SHOW_DETAIL = 0;
    public static final int SHOW_TYPE = 1;
    public static final int HIDDEN = 2;

    private NetworkSubtypeMode() {
    }

    public static int[] values() {
        return new int[]{SHOW_DETAIL, SHOW_TYPE, HIDDEN};
    }
}
