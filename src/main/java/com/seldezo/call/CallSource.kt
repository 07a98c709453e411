package com.seldezo.call

/**
 * Where the user started a call from.
 */
enum class CallSource {
    CONTACTS,
    RECENTS,
    TALK_SCREEN,
    /** The call-back action of a missed-call notification. */
    NOTIFICATION
}
