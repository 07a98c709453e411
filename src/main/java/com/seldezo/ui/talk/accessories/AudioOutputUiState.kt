/*
 * Sealed UI state for the audio output display, in one of three forms: audio output only, one
 * combined named accessory, or a PTT button and audio output shown separately.
 */
package com.seldezo.ui.talk.accessories

/**
 * State model для отображения выхода звука.
 */
sealed interface AudioOutputUiState {
    data class AudioOnly(val audioText: AudioOutputCell) : AudioOutputUiState

    data class Combined(val nameText: String, val health: AccessoryHealth) : AudioOutputUiState

    data class Split(val pttButtonText: PttButtonCell, val audioText: AudioOutputCell) : AudioOutputUiState

    companion object {
        /**
         * Starting state before any accessory is known: audio only, routed to the speaker, marked
         * connected.
         */
        fun initial(): AudioOutputUiState = AudioOnly(
            AudioOutputCell(AudioRoute.Speaker, AccessoryHealth.Connected),
        )
    }
}
