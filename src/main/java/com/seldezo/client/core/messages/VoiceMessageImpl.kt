/*
 * Builds voice messages from incoming JSON. Parser.parse reads codec, routing and key fields, and
 * for moderators can move channel messages into the admin subchannel. It resolves the author and
 * the addressee as channel users, checks that the codec is supported, and decrypts an optional
 * per-message AES key with the account's RSA private key. It then wraps a base message parsed from
 * the same JSON. VoiceMessageImpl delegates the generic Message members to that base message and
 * adds voice-specific fields plus a mutable transcription. Every rejection logs and returns null,
 * and codec and key failures also write an error into the optional response holder.
 */
package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.audio.CodecFactory
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.CrosslinkImpl
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.core.Logger
import com.seldezo.crypto.AesKey
import com.seldezo.crypto.Crypto
import com.seldezo.messages.Message
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.VoiceMessage
import com.seldezo.network.Protocol
import com.seldezo.transcriptions.Transcription
import com.seldezo.utils.ObjectRef
import dagger.Lazy
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from Parser.parse; any Message member not
 * overridden here is answered by baseMessage.
 */
internal class VoiceMessageImpl private constructor(
    val baseMessage: Message,
    override val codecId: Int,
    override val codecHeader: ByteArray,
    override val packetDuration: Int,
    override val pushId: Long,
    override val key: AesKey?,
    override val subchannel: String?,
    override val channelUser: ChannelUser?,
    override val intro: Boolean,
    override val serverId: String,
    override val recordingId: Long,
    override val senderAGC: Boolean,
    override val emergencyId: String,
    override val uumid: String,
    override val language: String,
    override val translationsEnabled: Boolean,
) : VoiceMessage,
    Message by baseMessage {

    /**
     * Stays null unless the parser's lookup, or a later caller, supplies a transcription through
     * applyTranscription.
     */
    override var transcription: Transcription? = null

    override fun applyTranscription(transcription: Transcription?) {
        this.transcription = transcription
    }

    /**
     * Not stored separately: it always reads the timestamp of the wrapped base message.
     */
    override val senderTimeStamp: Long
        get() = baseMessage.timestamp

    /**
     * A constant, whatever the JSON contains.
     */
    override val type: Int = 1

    /**
     * responseHolder and onCodecError are optional hooks, and calls are skipped when they are
     * absent. The codec factory is only obtained once a message has passed the id and codec
     * checks.
     */
    class Parser(
        private val contacts: ContactList,
        private val logger: Logger,
        private val codecFactoryProvider: Lazy<CodecFactory>,
        private val crypto: Crypto,
        private val responseHolder: ObjectRef<String?>? = null,
        private val onCodecError: (() -> Unit)? = null,
    ) : MessageJsonParser<VoiceMessage> {

        override fun parse(
            json: JSONObject,
            contact: Contact,
            author: ChannelUser?,
            account: Account,
            fromSupernode: Boolean,
            findTranscription: ((Message) -> Transcription?)?,
        ): VoiceMessage? {
            val isChannel = json.optBoolean("channel")
            val optionalAuthor = json.optString("author")
            val uumid = json.optString("uumid")
            // The isNull checks keep an explicit JSON null from being read as text, so a null
            // codec or message_id becomes empty and is rejected below.
            val codecText = if (!json.isNull("codec")) json.optString("codec") else ""
            val codecHeader = crypto.decodeBase64(json.optString("codec_header"))
            val packetDuration = json.optInt("duration")
            val messageId = if (!json.isNull("message_id")) json.optString("message_id") else ""
            var subchannel = if (!json.isNull("subchannel")) json.optString("subchannel") else null
            var forUser = if (!json.isNull("for")) json.optString("for") else null
            // A missing addressee role and a missing author role both default to 0.
            var forRole = if (!json.isNull("for_role")) json.optInt("for_role") else 0
            val optionalAuthorRole = if (!json.isNull("role")) json.optInt("role") else 0
            // Offline channels are dropped before any other check.
            if (isChannel && contact.status == 0) {
                logger.writeError("Skipping message from $contact (contact is offline)")
                return null
            }
            if (isChannel) {
                val ch = contact as Channel
                // Moderators see messages from authors without the required role in the admin subchannel, addressed to the author
                if (ch.canModerate() && forUser.isNullOrEmpty()) {
                    // Example: in a protected channel, an author whose role is not trusted posts
                    // with no "for". A moderator receives the message in "admin", addressed to
                    // that author with the author's role. The second branch does the same for a
                    // message already in "admin" whose author lacks a moderation role.
                    if (ch.isProtected && !ChannelUserImpl.hasTrustedRole(optionalAuthorRole)) {
                        subchannel = "admin"
                        forUser = optionalAuthor
                        forRole = optionalAuthorRole
                    } else if (subchannel == "admin" &&
                        !ChannelUserImpl.hasModerationRole(optionalAuthorRole)
                    ) {
                        subchannel = "admin"
                        forUser = optionalAuthor
                        forRole = optionalAuthorRole
                    }
                }
            }
            // This runs after the rerouting, so a message missing its id or codec is dropped even
            // for moderators.
            if (messageId.isEmpty() || codecText.isEmpty()) {
                logger.writeError("Skipping message from $contact (missing mid or codec)")
                return null
            }
            var userFromJson: ChannelUser? = author
            // An author given by the caller wins over the JSON author. The crosslink is still
            // resolved, reusing the contact list's entry when it is a CrosslinkImpl and otherwise
            // building one from the company fields.
            if (!optionalAuthor.isNullOrEmpty()) {
                val crosslinkId = json.optString("crosslink")
                var crosslink: CrosslinkImpl? = null
                if (!crosslinkId.isNullOrEmpty()) {
                    val existing = contacts.getCrosslink(crosslinkId)
                    crosslink = existing as? CrosslinkImpl
                    if (crosslink == null) {
                        crosslink = CrosslinkImpl.create(
                            crosslinkId,
                            json.optString("company_name"),
                            json.optString("company_logo")
                        )
                    }
                }
                val fullName = json.optString("author_full_name")
                val originalSender = json.optString("original_sender")
                userFromJson =
                    if (author == null) ChannelUserImpl.createWithCrosslink(optionalAuthor, fullName, optionalAuthorRole, 0, crosslink, originalSender)
                    else author
            }
            // The addressee is built with no full name, only its id and the role found above.
            val forChannelUser: ChannelUserImpl? =
                if (!forUser.isNullOrEmpty()) ChannelUserImpl.createWithRoles(forUser, null, forRole)
                else null
            return try {
                // A NumberFormatException raised anywhere in this block, including from codec
                // string parsing, reaches the catch below and yields null.
                val codecIdInt: Int = Protocol.parseAudioCodecString(codecText)
                // supportedCodecs is treated as a bit mask. Example: a mask of 0b101 and a codec
                // id of 2 give 0, so the message is rejected.
                if ((codecFactoryProvider.get().supportedCodecs and codecIdInt) == 0) {
                    logger.writeError("Skipping message from $contact (unsupported codec $codecText)")
                    responseHolder?.set(Protocol.getErrorMessage("unsupported codec"))
                    onCodecError?.invoke()
                    null
                } else {
                    // An empty "key" means the message carries no AES key, and key stays null.
                    val encKey = json.optString("key")
                    val rsaPublicKey: AesKey? =
                        if (encKey.isNotEmpty()) {
                            val pair = account.rsaKeyPair
                            val keyPrivate = pair?.keyPrivate
                            val aesKey: AesKey? = if (keyPrivate != null) {
                                // OAEP padding is used only when both the account and the contact
                                // support it. In either case the decrypted bytes become the AES
                                // key.
                                val oaepPadding = if (account.rsaOaepPaddingSupported && contact.supportsRsaOaepPadding) keyPrivate.decrypt(crypto.decodeBase64(encKey), true) else keyPrivate.decrypt(crypto.decodeBase64(encKey), false)
                                crypto.createAesKey(oaepPadding)
                            } else {
                                null
                            }
                            if (aesKey == null) {
                                logger.writeError("Skipping message from $contact (null rsa key pair)")
                                responseHolder?.set(Protocol.getErrorMessage("unknown"))
                                // This returns from parse itself, not just from the if expression,
                                // so nothing after it runs.
                                return null
                            }
                            aesKey
                        } else {
                            null
                        }
                    // A key that was created but is not valid is rejected with its own error text.
                    if (rsaPublicKey != null && !rsaPublicKey.isValid) {
                        logger.writeError("Skipping message from $contact (invalid key)")
                        responseHolder?.set(Protocol.getErrorMessage("invalid key"))
                        null
                    } else {
                        val pushId = json.optLong("pid", 0L)
                        val intro = json.optBoolean("is_intro")
                        val uid = json.optString("uid")
                        // Missing fields default as follows: pid becomes 0 and rid becomes -1.
                        val rid = json.optLong("rid", -1L)
                        val agc = json.optBoolean("agc")
                        val emergencyId = json.optString("emergency_id")
                        val language = json.optString("language")
                        val translationsEnabled = json.optBoolean("translations_enabled")
                        // The base parser receives no transcription lookup, so the lookup runs
                        // once, against the finished voice message.
                        val baseMessage = BaseMessage.Parser().parse(json, contact, userFromJson, account, fromSupernode, null)
                        // Arguments are positional: uid fills serverId and rid fills recordingId.
                        val result = VoiceMessageImpl(baseMessage, codecIdInt, codecHeader, packetDuration, pushId, rsaPublicKey, subchannel, forChannelUser, intro, uid, rid, agc, emergencyId, uumid, language, translationsEnabled)

                        if (findTranscription != null) {
                            val transcription = findTranscription(result)
                            if (transcription != null) {
                                result.applyTranscription(transcription)
                            }
                        }
                        result
                    }
                }
            } catch (e: NumberFormatException) {
                logger.writeError("Skipping message from $contact (invalid mid)")
                null
            }
        }
    }
}
