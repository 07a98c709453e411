package com.seldezo.call.ui

/** What the outgoing call screen does on a call state change. */
enum class OutgoingCallEffect {
    NONE,
    /** The call was answered: hand over to the in-call screen. */
    ACTIVATE,
    /** The call is over: close the screen. */
    END,
    /** The screen opened on an ended earlier call: wait for the new one. */
    IGNORE_LAUNCH_ENDED
}
