/*
 * Turns the JSON of an incoming picture message into a PictureMessage, or returns null after
 * logging a history status and, if a response holder was given, storing an error response in it.
 * The Parser runs its checks in a fixed order: sign-in, the global image setting, the channel
 * image setting, muted authors, the server field, the message id, a stored command response and
 * the age of channel images. Only a message that passes every check has its picture fields read.
 * PictureMessageImpl holds those fields and forwards the remaining Message members to the
 * BaseMessage built during parsing.
 */
package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.messages.Message
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.PictureMessage
import com.seldezo.network.Protocol
import com.seldezo.platform.Utils
import com.seldezo.transcriptions.Transcription
import com.seldezo.util.TimeHelper
import com.seldezo.utils.ObjectRef

import org.json.JSONObject

/**
 * Only the picture fields are declared here. Any Message member not declared in this class is
 * forwarded to base through delegation.
 */
class PictureMessageImpl(
    private val base: Message,
    override val serverId: String,
    override val channel: ChannelImpl?,
    override val subchannel: String?,
    override val channelUser: String?,
    override val serverAddresses: Array<String>,
    override val source: String?,
    override val timeTaken: Long,
    override val approved: Int,
    override val contentType: String?,
    override val recordingId: Long,
    override val review: Boolean,
    override val reviewer: String?,
    override val uumid: String?,
) : Message by base, PictureMessage {
    /**
     * When responseRef is null, a rejection is only logged. command is the key the recent call
     * alert filter uses to find a stored response.
     */
    class Parser(
        private val responseRef: ObjectRef<String?>? = null,
        private val environment: MessageEnvironment,
        private val command: String?,
    ) : MessageJsonParser<PictureMessage> {
        override fun parse(
            json: JSONObject,
            contact: Contact,
            author: ChannelUser?,
            account: Account,
            fromSupernode: Boolean,
            findTranscription: ((Message) -> Transcription?)?,
        ): PictureMessage? {
            val uumid = json.optString("uumid")
            val messageId = json.optString("id")
            // Every rejection below is logged under TYPE_CODE with messageId. messageId may be an
            // empty string, because optString returns "" for a missing key.
            if (!environment.isSignedIn) {
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping (not signed in)",
                    false,
                    false
                )
                responseRef?.set(Protocol.getErrorMessage("unknown"))
                return null
            }
            // The setting's value is cast to Boolean, so it must hold a Boolean.
            if (!(environment.config.allowImageMessages.value as Boolean)) {
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping (disabled images)",
                    false,
                    false
                )
                responseRef?.set(Protocol.getErrorMessage("disabled"))
                return null
            }
            // The channel image switch is ignored in mesh mode. Contacts that are not channels
            // pass this check.
            if (!environment.isMesh && contact is ChannelImpl && !contact.images) {
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping - channel images are disabled",
                    false,
                    false
                )
                responseRef?.set(Protocol.getErrorMessage("disabled"))
                return null
            }
            val isChannel = contact is ChannelImpl
            // The mute check needs both a channel and a known author, so a null author always
            // passes.
            if (isChannel
                && author != null
                && environment.isMutedChannelUser(author.name)
            ) {
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping - channel user is muted",
                    false,
                    false
                )
                responseRef?.set(Protocol.getErrorMessage("muted"))
                return null
            }
            // The base message is parsed before the server and id are checked, so it is built even
            // for messages rejected just below. The last logHistoryStatus argument is true only
            // for these two invalid-command rejections.
            val base = BaseMessage.Parser().parse(json, contact, author, account, fromSupernode, findTranscription)
            val server = json.optString("server", "")
            if (server.isEmpty()) {
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping (invalid command)",
                    false,
                    true
                )
                responseRef?.set(Protocol.getErrorMessage("invalid request"))
                return null
            }
            // optString never returns null, so this only catches an empty id.
            if (messageId.isNullOrEmpty()) {
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping (invalid command)",
                    false,
                    true
                )
                responseRef?.set(Protocol.getErrorMessage("invalid request"))
                return null
            }
            val altServer = json.optString("alt_server", "")
            // With alt_server present, serverAddresses has two entries and server comes first.
            val serverAddresses: Array<String> = if (Utils.isEmpty(altServer)) {
                arrayOf(server)
            } else {
                arrayOf(server, altServer)
            }
            // If the filter already holds a response for this contact, command and id, that
            // response is handed back and no message is built.
            environment.recentCallAlertFilter.findCommandResponse(contact.id, command, messageId)?.let {
                responseRef?.set(it)
                return null
            }
            // Channel images older than one day are skipped
            if (isChannel && base.timestamp + 86_400_000L < TimeHelper.getServerSystemTime()) {
                // 86_400_000 ms is 24 hours. A base timestamp of 1_000 is rejected once server
                // time passes 86_401_000.
                environment.logHistoryStatus(
                    TYPE_CODE,
                    messageId,
                    "skipping - old channel image",
                    false,
                    false
                )
                responseRef?.set(Protocol.getErrorMessage("unknown"))
                return null
            }
            val contentType = json.optString("ct")
            // isNull is also true for a missing key, so subchannel and for come out null rather
            // than "" when absent.
            var subchannel: String? = if (!json.isNull("subchannel")) {
                json.optString("subchannel")
            } else null
            var userName: String? = if (!json.isNull("for")) json.optString("for") else null
            val channel = if (isChannel) contact as ChannelImpl else null
            // Roles are checked only in channels this client can moderate, and only when no for
            // user was given. A missing role counts as 0.
            if (channel != null && channel.canModerate() && Utils.isEmpty(userName)) {
                val cr = if (!json.isNull("role")) json.optInt("role") else 0
                // In protected channels, images from untrusted roles go to the admin subchannel;
                // admin subchannel images from senders without a moderation role are attributed to the author.
                if (channel.isProtected && !ChannelUserImpl.hasTrustedRole(cr)) {
                    subchannel = "admin"
                    userName = author?.name
                } else if (subchannel == "admin" && !ChannelUserImpl.hasModerationRole(
                        cr
                    )
                ) {
                    userName = author?.name
                }
            }
            val source = json.optString("s")
            // tts is read as seconds and stored as milliseconds, so tts 12 gives 12000. A missing
            // tts gives 0.
            val timeTaken = json.optLong("tts") * 1000L
            val needsReview = json.optBoolean("review", false)
            val approvedJson = json.opt("approved")
            // An explicit approved value of true gives 1 and false gives 2. Without a Boolean, the
            // result is 1 when no review is needed and 0 when review is pending. For example,
            // review true with no approved key gives 0.
            val approved = if (approvedJson is Boolean) {
                when (approvedJson) {
                    true -> 1
                    else -> 2
                }
            } else {
                when {
                    !needsReview -> 1
                    else -> 0 // Message pending review
                }
            }
            // A missing rid becomes -1.
            val recordingId = json.optLong("rid", -1L)
            // A missing reviewed_by becomes an empty string, not null.
            val reviewer = json.optString("reviewed_by")
            return PictureMessageImpl(
                base,
                messageId,
                channel,
                subchannel,
                userName,
                serverAddresses,
                source,
                timeTaken,
                approved,
                contentType,
                recordingId,
                needsReview,
                reviewer,
                uumid,
            )
        }
    }

    /**
     * type reports the same code that the parser uses in its history log entries.
     */
    override val type: Int = TYPE_CODE

    companion object {
        private const val TYPE_CODE = 0x8
    }
}
