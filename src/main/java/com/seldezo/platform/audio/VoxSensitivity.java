package com.seldezo.platform.audio;

/**
 * Vox sensitivity levels 0 to 3: the higher the level, the quieter and less certain the speech
 * that still opens a message.
 */
public class VoxSensitivity {
	public static final int LOW = 0;
	public static final int MEDIUM = 1;
	public static final int HIGH = 2;
	public static final int VERY_HIGH = 3;

	/**
	 * The string key of a level; levels outside LOW to VERY_HIGH give an empty string.
	 */
	public static String toString(int value) {
		switch (value) {
			case LOW:
				return "vox_sensitivity_low";
			case MEDIUM:
				return "vox_sensitivity_medium";
			case HIGH:
				return "vox_sensitivity_high";
			case VERY_HIGH:
				return "vox_sensitivity_very_high";
		}
		return "";
	}

	/**
	 * The voice probability a frame needs to count as speech.
	 */
	public static float getRnnFromValue(int value) {
		switch (clamp(value)) {
			case LOW:
				return 0.9f;
			case MEDIUM:
				return 0.75f;
			case HIGH:
				return 0.6f;
			default:
				return 0.45f;
		}
	}

	/**
	 * The audio level, 0 to 100, a frame needs to count as speech.
	 */
	public static int getLevelFromValue(int value) {
		switch (clamp(value)) {
			case LOW:
				return 40;
			case MEDIUM:
				return 30;
			case HIGH:
				return 20;
			default:
				return 10;
		}
	}

	/**
	 * The share of frames in the activation window that must hold speech.
	 */
	public static double getFrameSuccessPercentageFromValue(int value) {
		switch (clamp(value)) {
			case LOW:
				return 0.9;
			case MEDIUM:
				return 0.8;
			case HIGH:
				return 0.7;
			default:
				return 0.6;
		}
	}

	private static int clamp(int value) {
		return Math.max(LOW, Math.min(VERY_HIGH, value));
	}
}
