package com.seldezo.history

/**
 * The state of the talk button of the history screen.
 */
enum class TalkButtonState {
    DISABLED,
    IDLE,
    CONNECTING,
    SENDING,
    RECEIVING
}
