package com.seldezo.core.bluetooth;

/**
 * Whether bluetooth audio uses the legacy way of opening SCO: always, never, or as the headset
 * needs.
 */
public enum LegacyMode {
	AUTO,
	ON,
	OFF;

	/**
	 * An index outside the values gives AUTO.
	 */
	public static LegacyMode fromIndex(int index) {
		LegacyMode[] values = values();
		return (index >= 0 && index < values.length) ? values[index] : AUTO;
	}

	public static int toIndex(LegacyMode mode) {
		return mode.ordinal();
	}

	public static String toString(LegacyMode mode) {
		return mode == null ? "" : mode.name().toLowerCase();
	}
}
