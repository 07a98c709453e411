package com.seldezo.ui.talk.accessories

/**
 * State model для отображения выхода звука.
 */
sealed interface AudioOutputUiState {
    data class AudioOnly(val audio: AudioOutputCell) : AudioOutputUiState

    /**
     * Combined has one name and health, with no separate button cell.
     */
    data class Combined(val name: String, val health: AccessoryHealth) : AudioOutputUiState

    data class Split(val pttButton: PttButtonCell, val audio: AudioOutputCell) : AudioOutputUiState

    internal companion object {
        /**
         * The default is audio only, through the speaker, reported as connected.
         */
        val state: AudioOutputUiState = AudioOnly(
            AudioOutputCell(AudioRoute.Speaker, AccessoryHealth.Connected),
        )
    }
}
