/*
 * Groups the color resource IDs a round button uses for each visual role into one immutable value:
 * ring per state, face, shadow, edge, volume display, signal level and icon. It provides two
 * preset instances, SMALL and LARGE. Every role is a ColorEntry holding a dark and a light
 * resource. A caller picks one by passing the current theme flag to forTheme, then looks up the
 * returned ID through Android resources. The two presets share the same resources for the edge,
 * volume and signal-level roles, and differ in the ring, face, shadow and icon roles.
 */
package com.seldezo.ui

import com.seldezo.core.R

/**
 * Theme-specific color values for round buttons, in a small and a large variant.
 * Each entry holds a dark and a light color resource.
 */
data class RoundButtonTheme(
    val ringReady: ColorEntry,
    val ringSending: ColorEntry,
    val ringReceiving: ColorEntry,
    val ringTranslating: ColorEntry,
    val ringDisabled: ColorEntry,
    val face: ColorEntry,
    val shadowNormal: ColorEntry,
    val shadowPressed: ColorEntry,
    val edgeNormal: ColorEntry,
    val edgePressed: ColorEntry,
    val facePressed: ColorEntry,
    val faceFocused: ColorEntry,
    val volumeIndicator: ColorEntry,
    val volumeRing: ColorEntry,
    val volumeText: ColorEntry,
    val signalLevel: ColorEntry,
    val iconNormal: ColorEntry,
    val iconDisabled: ColorEntry,
    val iconPressed: ColorEntry,
) {
    /**
     * Both fields are plain Int resource IDs, not resolved colors, so the constructor cannot catch
     * swapped arguments: the dark resource must come first and the light one second, as every
     * preset below writes them. Because this is a data class, two entries with the same pair
     * compare equal, which also makes SMALL and LARGE comparable field by field.
     */
    data class ColorEntry(val dark: Int, val light: Int) {
        /**
         * Picks by the flag alone: for ColorEntry(d, l), forTheme(true) returns l and
         * forTheme(false) returns d. The result is still a resource ID and has to be resolved
         * against a Context, for example with ContextCompat.getColor, before it can be drawn.
         */
        fun forTheme(isLightTheme: Boolean): Int = if (isLightTheme) light else dark
    }

    companion object {
        /** Small button theme. */
        @JvmField
        val SMALL = RoundButtonTheme(
            ringReady = ColorEntry(R.color.ptt_button_small_ring_ready_dark, R.color.ptt_button_small_ring_ready_light),
            ringSending = ColorEntry(R.color.ptt_button_small_ring_sending_dark, R.color.ptt_button_small_ring_sending_light),
            ringReceiving = ColorEntry(R.color.ptt_button_small_ring_receiving_dark, R.color.ptt_button_small_ring_receiving_light),
            ringTranslating = ColorEntry(R.color.ptt_button_small_ring_translating_dark, R.color.ptt_button_small_ring_translating_light),
            ringDisabled = ColorEntry(R.color.ptt_button_small_ring_disabled_dark, R.color.ptt_button_small_ring_disabled_light),
            face = ColorEntry(R.color.ptt_button_small_face_dark, R.color.ptt_button_small_face_light),
            shadowNormal = ColorEntry(R.color.ptt_button_small_shadow_normal_dark, R.color.ptt_button_small_shadow_normal_light),
            shadowPressed = ColorEntry(R.color.ptt_button_small_shadow_pressed_dark, R.color.ptt_button_small_shadow_pressed_light),
            edgeNormal = ColorEntry(R.color.ptt_button_edge_normal_dark, R.color.ptt_button_edge_normal_light),
            edgePressed = ColorEntry(R.color.ptt_button_edge_pressed_dark, R.color.ptt_button_edge_pressed_light),
            facePressed = ColorEntry(R.color.ptt_button_small_face_pressed_dark, R.color.ptt_button_small_face_pressed_light),
            faceFocused = ColorEntry(R.color.ptt_button_face_focused_dark, R.color.ptt_button_face_focused_light),
            volumeIndicator = ColorEntry(R.color.ptt_button_volume_indicator_dark, R.color.ptt_button_volume_indicator_light),
            volumeRing = ColorEntry(R.color.ptt_button_volume_ring_dark, R.color.ptt_button_volume_ring_light),
            volumeText = ColorEntry(R.color.ptt_button_volume_text_dark, R.color.ptt_button_volume_text_light),
            signalLevel = ColorEntry(R.color.ptt_button_signal_level_dark, R.color.ptt_button_signal_level_light),
            iconNormal = ColorEntry(R.color.ptt_button_small_icon_normal_dark, R.color.ptt_button_small_icon_normal_light),
            iconDisabled = ColorEntry(R.color.ptt_button_small_icon_disabled_dark, R.color.ptt_button_small_icon_disabled_light),
            iconPressed = ColorEntry(R.color.ptt_button_small_icon_pressed_dark, R.color.ptt_button_small_icon_pressed_light),
        )

        /** Large button theme. */
        @JvmField
        val LARGE = RoundButtonTheme(
            ringReady = ColorEntry(R.color.ptt_button_ring_ready_dark, R.color.ptt_button_ring_ready_light),
            ringSending = ColorEntry(R.color.ptt_button_ring_sending_dark, R.color.ptt_button_ring_sending_light),
            ringReceiving = ColorEntry(R.color.ptt_button_ring_receiving_dark, R.color.ptt_button_ring_receiving_light),
            ringTranslating = ColorEntry(R.color.ptt_button_ring_translating_dark, R.color.ptt_button_ring_translating_light),
            ringDisabled = ColorEntry(R.color.ptt_button_ring_disabled_dark, R.color.ptt_button_ring_disabled_light),
            face = ColorEntry(R.color.ptt_button_face_dark, R.color.ptt_button_face_light),
            shadowNormal = ColorEntry(R.color.ptt_button_shadow_normal_dark, R.color.ptt_button_shadow_normal_light),
            shadowPressed = ColorEntry(R.color.ptt_button_shadow_pressed_dark, R.color.ptt_button_shadow_pressed_light),
            edgeNormal = ColorEntry(R.color.ptt_button_edge_normal_dark, R.color.ptt_button_edge_normal_light),
            edgePressed = ColorEntry(R.color.ptt_button_edge_pressed_dark, R.color.ptt_button_edge_pressed_light),
            facePressed = ColorEntry(R.color.ptt_button_face_pressed_dark, R.color.ptt_button_face_pressed_light),
            faceFocused = ColorEntry(R.color.ptt_button_small_face_focused_dark, R.color.ptt_button_small_face_focused_light),
            volumeIndicator = ColorEntry(R.color.ptt_button_volume_indicator_dark, R.color.ptt_button_volume_indicator_light),
            volumeRing = ColorEntry(R.color.ptt_button_volume_ring_dark, R.color.ptt_button_volume_ring_light),
            volumeText = ColorEntry(R.color.ptt_button_volume_text_dark, R.color.ptt_button_volume_text_light),
            signalLevel = ColorEntry(R.color.ptt_button_signal_level_dark, R.color.ptt_button_signal_level_light),
            iconNormal = ColorEntry(R.color.ptt_button_icon_normal_dark, R.color.ptt_button_icon_normal_light),
            iconDisabled = ColorEntry(R.color.ptt_button_icon_disabled_dark, R.color.ptt_button_icon_disabled_light),
            iconPressed = ColorEntry(R.color.ptt_button_icon_pressed_dark, R.color.ptt_button_icon_pressed_light),
        )
    }
}
