/*
 * Models the voice-command flow as a closed set of states, from asset setup and download through
 * listening, processing and running a command. Each state declares through canStart whether a new
 * listening attempt may begin. Only Idle and the four recording, transcription, command and
 * contact errors allow a start; setup, download and initialization errors, and the busy states, do
 * not.
 */
package com.seldezo.speech

sealed interface VoiceCommandsState {
    /**
     * A fixed constant per state, never computed from the state's fields.
     */
    val canStart: Boolean

    data object Uninitialized : VoiceCommandsState {
        override val canStart: Boolean = false
    }

    data object Initializing : VoiceCommandsState {
        override val canStart: Boolean = false
    }

    data object AssetsMissing : VoiceCommandsState {
        override val canStart: Boolean = false
    }

    data object AssetsInvalid : VoiceCommandsState {
        override val canStart: Boolean = false
    }

    /**
     * A plain class rather than a data class, so two instances with equal progress are not equal.
     */
    class AssetsDownloading(val progress: Int) : VoiceCommandsState {
        override val canStart = false
    }

    data object InitializationError : VoiceCommandsState {
        override val canStart = false
    }

    data object AssetsDownloadError : VoiceCommandsState {
        override val canStart = false
    }

    /**
     * Keeps the state it replaced, which may be null; compared by identity.
     */
    class Idle(val previousState: VoiceCommandsState?) : VoiceCommandsState {
        override val canStart = true
    }

    data object PreparingToListen : VoiceCommandsState {
        override val canStart = false
    }

    data object Listening : VoiceCommandsState {
        override val canStart = false
    }

    data object RecordingError : VoiceCommandsState {
        override val canStart = true
    }

    data object Processing : VoiceCommandsState {
        override val canStart = false
    }

    data object TranscriptionError : VoiceCommandsState {
        override val canStart = true
    }

    class CommandNotFoundError(val command: String?) : VoiceCommandsState {
        override val canStart = true
    }

    /**
     * The spoken command may be null, but the unmatched name is always present.
     */
    class ContactNotFoundError(
        val command: String?,
        val name: String
    ) : VoiceCommandsState {
        override val canStart = true
    }

    class Running(val command: String) : VoiceCommandsState {
        override val canStart = false
    }
}
