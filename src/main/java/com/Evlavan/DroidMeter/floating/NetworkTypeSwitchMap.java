package com.Evlavan.DroidMeter.floating;

import com.Evlavan.DroidMeter.data.NetworkSubtypeMode;

/**
 * Slot 2 hides, slot 0 shows detail, slot 1 shows the type. A slot left at 0 reaches the default
 * branch of the callers' switches.
 */
final class NetworkTypeSwitchMap {
	static final int[] networkTypeOrdinals = new int[NetworkSubtypeMode.values().length];

	// each mode field is read first so a missing one is skipped via NoSuchFieldError
	static {
		try {
			int hidden = NetworkSubtypeMode.HIDDEN;
			networkTypeOrdinals[2] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			int showDetail = NetworkSubtypeMode.SHOW_DETAIL;
			networkTypeOrdinals[0] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			int showType = NetworkSubtypeMode.SHOW_TYPE;
			networkTypeOrdinals[1] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
