/*
 * Maps the stored unit setting to a display unit, converts raw byte counts into that unit and
 * formats them as text. Each static method reads the cached unit through
 * Preferences.getInstance().getUnitType(false), so a changed setting shows only after
 * getUnitType(true) reloads it. When unit scaling is on, K units switch to M text for large
 * values.
 */
package com.Evlavan.DroidMeter.data;

import java.util.Locale;

public enum DisplayUnit {
	 KBits("Kb/s"), KBytes("KB/s"), MBits("Mb/s"), MBytes("MB/s");

	private String label;

	private DisplayUnit(String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return this.label;
	}

	/**
	 * Swaps the K/M prefix but keeps bits or bytes; the scaling paths use it to name the unit
	 * after dividing by 1024.
	 */
	private static DisplayUnit toggleBitsBytes(DisplayUnit unit) {
		switch (unit) {
			case MBits:
				return DisplayUnit.KBits;
			case MBytes:
				return DisplayUnit.KBytes;
			case KBits:
				return DisplayUnit.MBits;
			case KBytes:
			default:
				return DisplayUnit.MBytes;
		}
	}

	public static String formatValue(float value) {
		final DisplayUnit unit = Preferences.getInstance().getUnitType(false);

		switch (unit) {
			case MBits:
			case MBytes:

				if (value < 1) {
					return String.format(Locale.US, "%.3fM", value);
				} else {
					return String.format(Locale.US, "%2.1fM", value);
				}

			case KBits:
			case KBytes:
				if (!Preferences.getInstance().isUnitScaling()) {
					if (value > 100) {
						return String.format(Locale.US, "%.0f", value);
					} else
						return String.format(Locale.US, "%.1f", value);
				}

				// With scaling on, values above 1000 are divided by 1024 and shown with an M
				// suffix, so 2048 gives 2.00M. Values of 5 or less keep one decimal.
				if (value > 10000) {
					return String.format(Locale.US, "%2.1fM", value / 1024f);
				} else if (value > 1000) {
					return String.format(Locale.US, "%1.2fM", value / 1024f);
				} else {
					if (value > 5) {
						return String.format(Locale.US, "%.0f", value);
					} else
						return String.format(Locale.US, "%1.1f", value);
				}
			default:
				return String.format(Locale.US, "%.0f", value);
		}

	}

	public static String formatValueWithUnit(float value) {
		DisplayUnit unit = Preferences.getInstance().getUnitType(false);
		switch (unit) {
			case MBits:
			case MBytes:
				if (value < 1) {
					return String.format(Locale.US, "%.3f %s", value, unit.toString());
				} else {
					return String.format(Locale.US, "%2.1f %s", value, unit.toString());
				}

			case KBits:
			case KBytes:
				if (!Preferences.getInstance().isUnitScaling()) {
					if (value > 100) {
						return String.format(Locale.US, "%.0f %s", value, unit.toString());
					} else
						return String.format(Locale.US, "%.1f %s", value, unit.toString());
				}
				// Example: 2048 KB/s gives 2048/1024 = 2.00, and toggleBitsBytes(KBytes) is MB/s,
				// so the text is "2.00 MB/s"; 500 KB/s stays "500.0 KB/s".
				if (value > 10000) {// kb -> mb
					return String.format(Locale.US, "%2.1f %s", value / 1024f, toggleBitsBytes(unit).toString());
				} else if (value > 1000) {// KB -> MB
					return String.format(Locale.US, "%1.2f %s", value / 1024f, toggleBitsBytes(unit).toString());
				} else {
					return String.format(Locale.US, "%.1f %s", value, unit.toString());
				}
			default:
				return String.format(Locale.US, "%.0f", value, unit.toString());
		}
	}

	/**
	 * Treats the input as bytes. Bit units multiply by 8 first, then divide by 1024 for K or
	 * 1024*1024 for M, so 131072 in MBits is 131072*8/1048576 = 1.0.
	 */
	public static float convertValue(float value) {
		DisplayUnit unit = Preferences.getInstance().getUnitType(false);

		switch (unit) {
			case MBits:
				value *= 8;
				return value / (1024 * 1024);
			case MBytes:
				return value / (1024 * 1024);
			case KBits:
				value *= 8;
				return value / 1024;
			default:
				return value / 1024;
		}
	}
}
