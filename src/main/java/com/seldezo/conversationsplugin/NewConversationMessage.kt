/*
 * Wraps a VoiceMessage for display in a new-conversation notification, adding an optional sender
 * display name. Every VoiceMessage property except timestamp reads straight through to the wrapped
 * message, and applyTranscription is forwarded as well. The timestamp is fixed when the wrapper is
 * built, and a zero timestamp is swapped for the current server time. Equality uses only server
 * id, push id and timestamp, which is what NewConversation.addMessage relies on to skip repeats.
 */
package com.seldezo.conversationsplugin

import com.seldezo.core.DisplayTextSupplier
import com.seldezo.messages.VoiceMessage
import com.seldezo.transcriptions.Transcription
import com.seldezo.util.TimeHelper

class NewConversationMessage(
    private val message: VoiceMessage,
    val displayName: DisplayTextSupplier?
) : VoiceMessage {

    /**
     * Evaluated once, so two wrappers of the same zero-timestamp message built at different
     * moments get different timestamps and do not compare equal.
     */
    override val timestamp = if (message.timestamp == 0L) {
        // Use the current server time when the message has no timestamp.
        TimeHelper.getServerSystemTime()
    } else {
        message.timestamp
    }

    // Compare by server id, push id and timestamp.
    override fun equals(other: Any?) =
        other is NewConversationMessage &&
                serverId == other.serverId &&
                pushId == other.pushId &&
                timestamp == other.timestamp

    override fun applyTranscription(transcription: Transcription?) =
        message.applyTranscription(transcription)

    /**
     * Read on every access, so these properties track later changes to the wrapped message.
     */
    override val author get() = message.author
    override val background get() = message.background
    override val channelUser get() = message.channelUser
    override val codecHeader get() = message.codecHeader
    override val codecId get() = message.codecId
    override val contact get() = message.contact
    override val dispatchCallId get() = message.dispatchCallId
    override val downloadUrl get() = message.downloadUrl
    override val emergencyId get() = message.emergencyId
    override val intro get() = message.intro
    override val key get() = message.key
    override val language get() = message.language
    override val messageId get() = message.messageId
    override val offline get() = message.offline
    override val packetDuration get() = message.packetDuration
    override val pushId get() = message.pushId
    override val recordingId get() = message.recordingId
    override val senderAGC get() = message.senderAGC
    override val senderDisplayName get() = message.senderDisplayName
    override val senderTimeStamp get() = message.senderTimeStamp
    override val serverId get() = message.serverId
    override val subchannel get() = message.subchannel
    override val transcription get() = message.transcription
    override val translationsEnabled get() = message.translationsEnabled
    override val type get() = message.type
    override val uumid get() = message.uumid
}
