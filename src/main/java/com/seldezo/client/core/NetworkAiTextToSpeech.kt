/*
 * Asks every known location of a user to run a text-to-speech command for a message in a given
 * language, with one context per location added at construction. The request body is built once
 * from the message and language, then encrypted and signed for each connection in createPacket
 * with the user's public key. onResponse marks success when a contentType 0 reply carries no
 * error, and the failure callbacks record whether sending or reading failed.
 */
package com.seldezo.client.core

import com.seldezo.contacts.User
import com.seldezo.core.Logger
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import org.json.JSONObject

class NetworkAiTextToSpeech(
    environment: NetworkCoreEnvironment,
    private val user: User,
    message: String?,
    private val language: String,
    private val logger: Logger
) : NetworkDialogueImpl(environment) {
    private val environment2 = environment
    private var succeeded = false
    /**
     * Built during construction, after the constructor has set language; with a null message
     * JSONObject.put drops the key entry, so the body carries only command and language.
     */
    private val requestBody = buildBody(message)

    init {
        for (address in user.locations) {
            contexts.add(Context(address))
        }
    }

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(3)
    }

    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        if (parser != null && parser.contentType == 0) {
            try {
                val json = JSONObject(StringUtils.emptyIfNull(parser.bodyString))
                errorInfo = json.optString("error", "")
                if (errorInfo.isNullOrEmpty()) {
                    succeeded = true

                    Log.write("Sent tts request")
                    return
                }
            } catch (ex: Throwable) {
                errorInfo = "can't parse"
            }
        } else {
            errorInfo = "unrecognized content"
        }

        logger.writeError("Failed to send tts request (${context.address}, error: $errorInfo)")
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        logger.writeError("Failed to send tts command to $user (${context.address}, $errorInfo)")
        super.onReadFailed(context)
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        logger.writeError("Failed to send tts command to $user (${context.address}, $errorInfo)")
        super.onSendFailed(context)
    }

    override fun isSuccess(): Boolean = succeeded

    override fun createPacket(context: Context): ByteArray? {
        val c = context.connection ?: return null
        var key = user.publicKey
        // The key is fetched from the login server only when the user has none, and stored on the
        // user so later contexts and later dialogues reuse it.
        if (key == null) {
            key = environment2.loginServerConnector.getContactPublicKey(user)
            user.publicKey = key
        }
        if (key == null) {
            logger.writeError("Failed to send tts command to $user (${context.address}, no public key)")
            return null
        }

        // OAEP padding is used only when both this account and the user support it.
        val canUseOaep = environment2.account.rsaOaepPaddingSupported && user.supportsRsaOaepPadding
        return Protocol.getEncryptedSignedPacket(
            false, requestBody, username, c.connectionId, c.confirmationId, network,
            null, null, null, null, key, false, environment.rsaKeyPair, canUseOaep, environment2.crypto
        )
    }

    private fun buildBody(message: String?): ByteArray {
        val json = JSONObject()
        json.put("command", "tts")
        json.put("key", message)
        json.put("language", language)
        return StringHelper.toBytes(json.toString())
    }
}
