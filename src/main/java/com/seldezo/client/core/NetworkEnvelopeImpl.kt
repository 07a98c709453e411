/*
 * Delivers a typed envelope to a contact by sending the same payload to each of the contact's
 * locations. The init block turns each location into a ContextEx, with high-rank locations flagged
 * tcp and added first. createPacket finds the contact's public key, builds the envelope body once
 * under a lock and wraps it in a packet. onResponse marks the envelope sent and records how many
 * recipients the server reports. isSuccess therefore becomes true once any single location answers
 * without an error.
 */
package com.seldezo.client.core

import com.seldezo.client.core.dispatch.NetworkDispatchCommand
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.crypto.RsaKeyPublic
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.NetworkDialogue
import com.seldezo.network.Protocol
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import org.json.JSONObject

/**
 * rawEnvelopeData, when given, replaces envelopeData as the encrypted content. It is rejected when
 * payloadEncrypt is false.
 */
open class NetworkEnvelopeImpl(environment: NetworkCoreEnvironment, contact: Contact, envelopeType: String, envelopeData: JSONObject,
    uid: String, ephemeral: Boolean, payloadEncrypt: Boolean, disableDirect: Boolean,
    recipientName: String?, pushText: String?, linkedUumid: String?, messageType: String, rawEnvelopeData: ByteArray? = null) :
    NetworkDialogueImpl(environment), NetworkDialogue {
    companion object {
        private const val LOG_PREFIX = "(ENVELOPE)"
    }

    /**
     * This init block runs before the property initializers declared below it, so it must read the
     * constructor parameters such as contact directly.
     */
    init {
        val sb = StringBuilder()
        sb.append(" [")
        var performed = 0
        val locations = contact.locations
        for (location in locations) {
            // For locations of rank 20 and rank 5, rank 20 becomes a tcp context first. Rank 5
            // becomes a non-tcp context only if disableDirect is false or ephemeral is true, and
            // the log then shows " [TCP a, UDP b]".
            if (location.rank > 10) {
                contexts.add(ContextEx(location, true))
                if (performed > 0) {
                    sb.append(", ")
                }
                performed++
                sb.append("TCP ").append(location)
            }
        }
        if (!disableDirect || ephemeral) {
            for (location in locations) {
                if (location.rank <= 10) {
                    contexts.add(ContextEx(location, false))
                    if (performed > 0) {
                        sb.append(", ")
                    }
                    performed++
                    sb.append("UDP ").append(location)
                }
            }
        }
        sb.append("]")
        // performed is 0 when no context was queued, so the contact is logged as offline and
        // nothing is sent.
        if (performed > 0) {
            environment.logger.write("$LOG_PREFIX Sending ($envelopeType) to $contact$sb")
        } else {
            environment.logger.writeError("$LOG_PREFIX Can't send to offline $contact")
        }
    }

    /**
     * Set by each successful response: for a Channel it takes the reply's "recipients" value (0 if
     * missing), for any other contact it is 1.
     */
    var recipients: Int = 0
        private set
    /**
     * Set to true by the first successful response and never cleared, so a later failing location
     * does not undo it.
     */
    private var sent: Boolean = false

    private val contact = contact
    private val envelopeType = envelopeType
    private val envelopeData = envelopeData
    private val rawData = rawEnvelopeData
    private val uid = uid
    private val ephemeral = ephemeral
    private val encrypt = payloadEncrypt
    private val recipientName = recipientName
    private val pushText = pushText
    private val linkedUumid = linkedUumid
    private val messageType = messageType

    private var cachedPayload: ByteArray? = null
    /**
     * A separate flag means a null build result is also cached, so after one failed build every
     * other context also gets null without rebuilding.
     */
    private var payloadReady = false

    /**
     * Synchronized so that contexts creating packets at the same time build the envelope only
     * once, using the public key of the first caller.
     */
    @Synchronized
    private fun getCachedPayload(publicKey: RsaKeyPublic): ByteArray? {
        if (!payloadReady) {
            cachedPayload = buildEnvelope(publicKey)
            payloadReady = true
        }
        return cachedPayload
    }

    override fun createConnection(context: Context): Connection? {
        // The tcp flag recorded in init decides which argument is passed: 3 for tcp contexts, 2
        // otherwise.
        return createUdpConnection(if ((context as ContextEx).tcp) 3 else 2)
    }

    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        environment.logger.write("$LOG_PREFIX Failed to send to $contact (${context.address}, send error)")
        super.onSendFailed(context)
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        environment.logger.write("$LOG_PREFIX Failed to send to $contact (${context.address}, read error)")
        super.onReadFailed(context)
    }

    override fun onResponse(context: Context) {
        var ok = false
        val parser = context.parser
        if (parser != null && parser.contentType == 0) {
            try {
                val obj = JSONObject(StringUtils.emptyIfNull(parser.bodyString))
                // A missing "error" key yields an empty string, and an empty errorInfo is what
                // marks the reply as successful.
                errorInfo = obj.optString("error", "")
                if (errorInfo.isNullOrEmpty()) {
                    recipients = if (contact is Channel) obj.optInt("recipients") else 1
                    ok = true
                }
            } catch (t: Throwable) {
                // Parse failures only set errorInfo; they do not set errorOccurred.
                errorInfo = "can't parse"
            }
        } else {
            errorInfo = "unrecognized content"
        }
        if (ok) {
            sent = true
            environment.logger.write("$LOG_PREFIX Sent to $contact (${context.address})")
        } else {
            environment.logger.write("$LOG_PREFIX Failed to send to $contact (${context.address}, error: $errorInfo)")
        }
    }

    override fun isSuccess(): Boolean {
        return sent
    }

    override fun createPacket(context: Context): ByteArray? {
        val connection = context.connection ?: return null
        var publicKey = contact.publicKey
        // A User with no stored key gets it fetched from the login server and saved on the
        // contact, so later contexts reuse it.
        if (publicKey == null && contact is User) {
            publicKey = environment.loginServerConnector.getContactPublicKey(contact)
            contact.publicKey = publicKey
        }
        if (publicKey == null) {
            errorOccurred = true
            errorInfo = "no public key"
            environment.logger.write("$LOG_PREFIX Failed to send to $contact (${context.address}, no public key)")
            return null
        }
        val payload = getCachedPayload(publicKey) ?: return null
        // OAEP padding is used only when both the account and the contact support it.
        val usePaddingForOaep = environment.account.rsaOaepPaddingSupported && contact.supportsRsaOaepPadding
        return Protocol.getPacketWithMessageType(false, payload, username,
            connection.connectionId, connection.confirmationId, true, network, environment.replyToAddress, null, null, null, publicKey, null, true,
            messageType, environment.rsaKeyPair, usePaddingForOaep, environment.crypto)
    }

    /**
     * Builds the text of the envelope.
     */
    private fun buildEnvelope(publicKey: RsaKeyPublic): ByteArray? {
        val json = JSONObject()
        json.put("command", "envelope")
        json.put("type", envelopeType)
        // Encrypted mode uses a fresh AES key to encrypt the content, then encrypts that key with
        // the contact's public key. Both go into the JSON, along with "ocl", the plaintext length
        // in bytes.
        if (encrypt) {
            val usePaddingForOaep = environment.account.rsaOaepPaddingSupported && contact.supportsRsaOaepPadding
            val aes = Protocol.createAesKey(environment.crypto)
            if (aes?.isValid != true) {
                errorOccurred = true
                errorInfo = "can't encrypt payload"
                return null
            }
            val data = rawData ?: StringHelper.toBytes(envelopeData.toString())
            val payload = aes.encrypt(data)
            // Any failed step (invalid AES key, empty ciphertext, empty wrapped key) sets the same
            // error and aborts the build.
            if (payload == null || payload.isEmpty()) {
                errorOccurred = true
                errorInfo = "can't encrypt payload"
                return null
            }
            val key = Protocol.encryptAndEncodeAesKey(publicKey, aes, usePaddingForOaep, environment.crypto)
            if (key == null || key.isEmpty()) {
                errorOccurred = true
                errorInfo = "can't encrypt payload"
                return null
            }
            json.put("data", environment.crypto.encodeBase64(payload))
            json.put("key", key)
            json.put("ocl", data.size)
        } else {
            // Raw bytes have no JSON form, so without encryption they cannot be sent.
            if (rawData != null) {
                errorOccurred = true
                errorInfo = "raw payload requires encryption"
                return null
            }
            // Unencrypted content is embedded as a nested JSON object rather than as a string.
            json.put("data", envelopeData)
        }
        json.put("uid", uid)
        if (!recipientName.isNullOrEmpty()) {
            json.put("to", recipientName)
        }
        if (ephemeral) {
            json.put("ephemeral", true)
        }
        if (!pushText.isNullOrEmpty()) {
            json.put("push_text", pushText)
        }
        if (!linkedUumid.isNullOrEmpty()) {
            json.put("uumid", linkedUumid)
        }
        // The call id and a freshly generated message id are added last, after all optional
        // fields.
        NetworkDispatchCommand.putCallId(json, contact)
        json.put("id", environment.messageManager.generateAutoMessageId())
        return StringHelper.toBytes(json.toString())
    }
}
