package com.seldezo.ui.media

/**
 * Knows whether the user is in the middle of sending a picture or a location, so that nothing
 * switches the selected contact under them.
 */
interface MediaSendingTracker {
    fun startSession(): MediaSendingSession

    /** True while any session has not ended. */
    fun isSending(): Boolean
}
