package com.seldezo.ui.media

/** A picture or location being prepared for sending; it ends when sent or dropped. */
interface MediaSendingSession {
    fun end()
}
