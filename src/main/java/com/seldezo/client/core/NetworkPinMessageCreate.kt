/*
 * Sends a request to pin one history item in a contact's channel over TCP and logs the result. For
 * voice items, createPacket first loads the audio. It then creates a new AES key and wraps it with
 * the supernode's RSA public key. Finally it joins a JSON command carrying that wrapped key with
 * AES-encrypted binary data built from the item. The audioData field links these steps, because
 * both the JSON and the binary part read it. onResponse and the failure handlers all set errorInfo
 * and errorOccurred and write a log line naming the contact.
 */
package com.seldezo.client.core

import com.seldezo.contacts.Contact
import com.seldezo.core.NetworkAddress
import com.seldezo.crypto.RsaKeyPublic
import com.seldezo.history.History
import com.seldezo.history.HistoryAudioData
import com.seldezo.history.HistoryImageData
import com.seldezo.history.HistoryItem
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.pin.PinAlert
import com.seldezo.pin.PinAudio
import com.seldezo.pin.PinBaseImpl
import com.seldezo.pin.PinImage
import com.seldezo.pin.PinLocation
import com.seldezo.pin.PinText
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper

import org.json.JSONObject

internal class NetworkPinMessageCreate(core: NetworkCoreEnvironment, private val item: HistoryItem,
                               private val contact: Contact) : NetworkDialogueImpl(core) {
    fun getItem(): HistoryItem {
        return item
    }

    fun getContact(): Contact {
        return contact
    }

    init {
        // The single context is created with the supernode location current at construction;
        // createPacket looks up the public key by the location current when it runs.
        contexts.add(
                Context(
                        core.supernodes.currentLocation)
        )
    }

    override fun createConnection(context: Context): Connection? {
        return environment.createConnectionTcp(null)
    }

    override fun getMaxDuration(): Int {
        val type: Int = item.type
        // Types 1 and 8 are the ones whose binary part carries audio chunks or image data, so they
        // get 60000 instead of 5000.
        return if (type == 1 || type == 8) 60000 else 5000
    }

    override fun createPacket(context: Context): ByteArray? {
        val c: Connection? = context.connection
        if (c == null) {
            errorInfo = "no connection"
            errorOccurred = true
            environment.logger.write(
                    "(MESSAGE) Failed to pin message to " +
                            contact + " (" + context.getAddress() + ", no connection)"
            )
            return null
        }
        val env = environment
        val location: NetworkAddress? = env.supernodes.currentLocation
        // Without a public key for this location the AES key cannot be wrapped, so the dialogue
        // fails before anything is sent.
        val publicKey: RsaKeyPublic? = env.loginServerConnector
                .getSupernodePublicKeyByAddr(location)
        if (publicKey == null) {
            errorInfo = "no public key"
            errorOccurred = true
            environment.logger.write(
                    "(MESSAGE) Failed to pin message to " +
                            contact + " (" + context.getAddress() + ", no public key)"
            )
            return null
        }
        // Audio is read here, before either builder runs, because buildMessageJson takes its codec
        // header and buildBinaryData takes its chunks from audioData.
        if (item.type == 1) {
            val h: History? = env.history
            audioData = if (h != null) h.readAudioMessageSync(item, false) else null
        }

        // always create a new AES key
        val aesKey = Protocol.createAesKey(env.crypto)
        // The same OAEP flag is used for wrapping the key and for the packet call, so both use one
        // RSA padding choice.
        val rsaOaepPaddingSupported = env.account.rsaOaepPaddingSupported

        // produce message JSON text carrying the encrypted key
        val encryptedKey2: String = Protocol.encryptAndEncodeAesKey(
                publicKey,
                aesKey,
                rsaOaepPaddingSupported,
                env.crypto
        )
        // The JSON part is built before the binary data, and its size is also passed to the packet
        // call, so the JSON length is known alongside the combined buffer.
        val messageBuffer = buildMessageJson(encryptedKey2)

        // produce encrypted binary data
        val binaryData = aesKey.encrypt(buildBinaryData())
        // An empty encrypted result sends the JSON alone; otherwise the binary bytes follow the
        // JSON directly, so 120 JSON bytes and 64 encrypted bytes make a 184-byte buffer.
        val buf: ByteArray = if (binaryData.size == 0) messageBuffer else messageBuffer + binaryData

        // get message type
        val messageType = getMessageTypeCode()
        // The type letter comes from getMessageTypeCode and is null for unsupported item types.
        val packetBuffer: ByteArray? = Protocol.getPacketWithMessageType(
                false,
                buf,
                username,
                c.connectionId,
                c.confirmationId,
                true,
                network,
                environment.replyToAddress,
                "pin_message",
                "j+",
                null,
                publicKey,
                null,
                false,
                messageType,
                env.rsaKeyPair,
                rsaOaepPaddingSupported,
                messageBuffer.size,
                env.crypto
        )
        return packetBuffer
    }

    override fun onResponse(context: Context) {
        val p = context.parser
        // Only content type 0 is treated as a JSON reply.
        if (p == null || p.contentType.toInt() != 0) {
            errorInfo = "unrecognized content"
            errorOccurred = true
        } else {
            try {
                val o = JSONObject(StringUtils.emptyIfNull(p.bodyString))
                // The status comparison ignores case, and this assignment also clears
                // errorOccurred when the reply says success.
                errorOccurred = !o.optString("status").equals("success", true)
                // Takes the server's error text, or an empty string when the reply has none.
                errorInfo = o.optString("error", "")
            } catch (ex: Throwable) {
                errorInfo = "can't parse"
                errorOccurred = true
            }
        }
        // Failures are logged through writeError, successes through write.
        if (errorOccurred) {
            environment.logger.writeError(
                    "(MESSAGE) Failed to pin message to " +
                            contact + " (" + context.getAddress() + "), error: " + errorInfo
            )
        } else {
            environment.logger.write(
                    "(MESSAGE) Successfully pinned message to " + contact + " (" + context.getAddress() + ")"
            )
        }
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        errorOccurred = true
        environment.logger.write(
                "(MESSAGE) Failed to pin message to " +
                        contact + " (" + context.getAddress() + ", read error)"
        )
        super.onReadFailed(context)
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        errorOccurred = true
        environment.logger.write(
                "(MESSAGE) Failed to pin message to " +
                        contact + " (" + context.getAddress() + ", send error)"
        )
        super.onSendFailed(context)
    }

    /**
     * Filled only for audio items in createPacket and read by both builders; it stays null for
     * other types or when history is unavailable.
     */
    private var audioData: HistoryAudioData? = null
    private fun buildMessageJson(encryptedKey: String): ByteArray {
        var author = item.author
        // Falls back to the sending user's name when the item has no author.
        val authorName = author?.displayName ?: username
        val uuMid = item.uumid
        val msg = JSONObject()
        msg.put("uumid", uuMid)
        msg.put("key", encryptedKey)
        msg.put("author", authorName)
        msg.put("ts", item.timestamp)
        val type = item.type
        if (type == 1) {
            msg.put("codec", item.codec)
            msg.put(
                    "codec_header",
                    environment.crypto.encodeBase64(
                            audioData?.header ?: ByteArray(0)
                    )
            )
            msg.put("duration", item.duration)
        } else if (type == 8) {
            msg.put("format", item.contentType)
        }
        val payload = JSONObject()
        payload.put("command", "pin_message")
        payload.put("channel", contact.name)
        payload.put("message", msg)
        return StringHelper.toBytes(payload.toString())
    }

    /**
     * Maps each supported item type to its pin class and serializes it. Any other type gives null,
     * which also makes buildBinaryData return null.
     */
    private fun buildPinnedItemJson(): String? {
        var pin: PinBaseImpl? = null
        val type: Int = item.type
        if (type == 1) pin = PinAudio.createFromHistory(
                item,
                username,
                audioData,
                environment.crypto
        ) else if (type == 2) pin = PinAlert.createFromHistory(
                item,
                username
        ) else if (type == 8) pin = PinImage.createFromHistory(
                item,
                username
        ) else if (type == 512) pin = PinLocation.createFromHistory(
                item,
                username
        ) else if (type == 4096) pin = PinText.createFromHistory(
                item,
                username
        )
        if (pin == null) {
            return null
        }
        return JsonLibraryAccess.produce(pin, pin.javaClass)
    }

    private fun buildBinaryData(): ByteArray? {
        val itemType: Int = item.type
        var binaryData: ByteArray? = null
        if (itemType == 1) {
            val audioChunks = audioData?.data
            // Missing audio chunks leave the media part null, but the pin JSON is still wrapped.
            binaryData = if (audioChunks != null) {
                environment.pinMessageHelper.buildBinaryAudioData(audioChunks)
            } else {
                null
            }
        } else if (itemType == 8) {
            val h: History? = environment.history
            val imageData: HistoryImageData? =
                    if (h != null) h.readImageSync(item, true) else null
            binaryData = imageData?.data
        }
        val textData = buildPinnedItemJson()
        // pinMessageHelper combines the pin JSON text with the optional media bytes; without pin
        // JSON there is no binary data at all.
        return if (textData != null) environment.pinMessageHelper.buildBinaryData(
                textData,
                binaryData
        ) else null
    }

    /**
     * Covers the same five types as buildPinnedItemJson.
     */
    private fun getMessageTypeCode(): String? {
        return when (item.type) {
            1 -> "m"
            8 -> "i"
            512 -> "l"
            2 -> "c"
            4096 -> "t"
            else -> null
        }
    }
}
