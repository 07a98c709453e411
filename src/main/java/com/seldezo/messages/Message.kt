package com.seldezo.messages

import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.transcriptions.Transcription

/**
 * A message received from the server: voice, text, alert, picture or location. [type] is the
 * message type code (1 voice, 2 alert, 8 picture, 512 location, 0x1000 text).
 */
interface Message {
    val type: Int
    val messageId: Int get() = -1
    val serverId: String?
    val uumid: String?
    val contact: Contact
    val author: ChannelUser?
    val senderDisplayName: String?
    val timestamp: Long

    /**
     * When the message arrived here; the sender timestamp unless the message keeps its own.
     */
    val timeReceived: Long get() = timestamp
    val downloadUrl: String? get() = null
    val background: Boolean get() = false
    val offline: Boolean get() = false
    val recordingId: Long get() = 0L
    val dispatchCallId: Long
    val transcription: Transcription?
}
