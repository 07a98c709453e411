package com.seldezo.messages

import com.seldezo.pttbuttons.PttButtonType

enum class PlaybackRestriction {
    /**
     * Paused for the duration of a voice call.
     */
    IN_CALL {
        override fun toString() = "in a call"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = true
    },

    /**
     * Paused for the duration of a video call.
     */
    IN_VIDEO_CALL {
        override fun toString() = "in a video call"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = false
    },

    /**
     * Paused while history is playing.
     */
    HISTORY_PLAYING {
        override fun toString() = "playing history"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = false
    },

    /**
     * Paused while profile audio is playing.
     */
    PROFILE_PLAYING {
        override fun toString() = "playing profile audio"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = true
    },

    /**
     * Paused while profile audio is being recorded.
     */
    PROFILE_RECORDING {
        override fun toString() = "recording profile audio"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = true
    },

    /**
     * Paused for the duration of the user activating a message using history.
     */
    USER_ACTIVATES_HISTORY {
        override fun toString() = "activating a message using history"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = false
    },

    /**
     * Paused while voice commands are in use.
     */
    VOICE_COMMANDS_UI_ACTIVE {
        // The only restriction whose answer depends on the button: the voice command button may
        // still talk while the voice commands UI is active; every other button is blocked.
        override fun checkPreventsOutgoingMessages(source: PttButtonType) = source != PttButtonType.VoiceCommand

        override fun toString() = "voice commands in use"
    },

    AVAILABILITY_SCHEDULE_SILENT_STATE {
        override fun toString() = "availability schedule silent state"

        override fun checkPreventsOutgoingMessages(source: PttButtonType) = false
    },
    ;

    /**
     * Tells whether this restriction also blocks sending, not just playback; video calls, history
     * playback and schedule silence still allow talking.
     */
    abstract fun checkPreventsOutgoingMessages(source: PttButtonType): Boolean
}
