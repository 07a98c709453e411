/*
 * Defines four voice tailoring levels and maps each to a string key.
 */
package com.seldezo.platform.audio;

/// Tailoring level.
public class VoxTailoring {
    public static final int LOW = 0;
    public static final int MODERATE = 1;
    public static final int HIGH = 2;
    public static final int EXTREME = 3;

    /**
     * Levels other than the four constants fall through to the final return.
     */
    public static String toString(int level) {
        switch (level) {
        case LOW:
            return "vox_voice_tailoring_low";
        case MODERATE:
            return "vox_voice_tailoring_moderate";
        case HIGH:
            return "vox_voice_tailoring_high";
        case EXTREME:
            return "vox_voice_tailoring_extreme";
        }
        return "";
    }
}
