package com.seldezo.messages

import com.seldezo.transcriptions.Translation

interface TextMessage : Message {
    val text: String
    val translations: List<Translation>?
    val id: Long
    val recipients: Int

    /**
     * Set for SeldezoNews items, 0 for every other message.
     */
    val newsId: Long get() = 0L
}
