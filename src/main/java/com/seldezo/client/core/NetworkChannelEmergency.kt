/*
 * Sends an emergency start or end event, identified by emergencyId, to every location of a channel
 * contact, one context per location. The constructor registers those contexts and logs either the
 * list of addresses or, when there are none, that the channel is offline. createPacket encrypts
 * and signs the fixed request body with the channel's public key and includes the environment's
 * reply-to address. onResponse sets success when a contentType 0 reply has an empty error.
 */
package com.seldezo.client.core

import com.seldezo.contacts.Contact
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.platform.Utils
import com.seldezo.utils.StringHelper
import org.json.JSONObject

class NetworkChannelEmergency(
    environment: NetworkCoreEnvironment,
    private val channel: Contact,
    private val emergencyId: String,
    private val start: Boolean
) : NetworkDialogueImpl(environment) {
    private var succeeded = false
    /**
     * Null when emergencyId is empty; otherwise a JSON command of emergency_start or emergency_end
     * that carries the id.
     */
    private var requestBody = buildRequestBody()

    init {
        val sb = StringBuilder()
        sb.append(" [")
        var count = 0
        for (address in channel.locations) {
            val context = Context(address)
            contexts.add(context)

            // The separator is added from the second address on, so two locations log as " [TCP a,
            // TCP b]".
            count++
            if (count > 1) {
                sb.append(", ")
            }
            sb.append("TCP ").append(context.address)
        }
        sb.append("]")
        // count equals the number of locations, so zero means no context was added.
        if (count > 0) {
            Log.write("Sending encrypted ${getEventLabel()} emergency to $channel$sb")
        } else {
            Log.writeErrorEntry("Can't send ${getEventLabel()} emergency to offline $channel")
        }
    }

    private fun getEventLabel(): String = if (start) "start" else "end"

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(3)
    }

    override fun getMaxDuration(): Int {
        return 10000
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        if (parser != null && parser.contentType == 0) {
            try {
                val json = JSONObject(parser.bodyString.orEmpty())
                errorInfo = json.optString("error", "")
                // A missing error key gives an empty string, which is the only case counted as
                // success.
                if (errorInfo != null && errorInfo.isEmpty()) {
                    succeeded = true
                    Log.write("Sent ${getEventLabel()} emergency to $channel (${context.address})")
                    return
                }
            } catch (ex: Throwable) {
                errorInfo = "can't parse"
            }
        } else {
            errorInfo = "unrecognized content"
        }

        Log.writeErrorEntry("Failed to send ${getEventLabel()} emergency to $channel (${context.address}, error: $errorInfo)")
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        Log.writeErrorEntry("Failed to send ${getEventLabel()} emergency to $channel (${context.address}, $errorInfo)")
        super.onReadFailed(context)
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        Log.writeErrorEntry("Failed to send ${getEventLabel()} emergency to $channel (${context.address}, $errorInfo)")
        super.onSendFailed(context)
    }

    override fun onConfirmed(context: Context) {
        // Nothing to do on confirmation.
    }

    override fun isSuccess(): Boolean = succeeded

    private fun buildRequestBody(): ByteArray? {
        if (Utils.isEmpty(emergencyId)) {
            return null
        }
        val sb = StringBuilder()
        sb.append("{\"command\":\"")
            .append(if (start) "emergency_start" else "emergency_end").append("\", \"emergency_id\":\"")
            .append("$emergencyId\"}")
        return StringHelper.toBytes(sb.toString())
    }

    override fun createPacket(context: Context): ByteArray? {
        val c = context.connection ?: return null
        // The channel's key is used as stored, with no lookup when it is missing; that context
        // then gets no packet.
        val key = channel.publicKey
        if (key == null) {
            Log.writeErrorEntry("Failed to send ${getEventLabel()} emergency to $channel (${context.address}, no public key)")
            return null
        }

        // Non-short-circuit and on two Booleans: OAEP is used only when both sides support it.
        val canUseOaep = environment.account.rsaOaepPaddingSupported and channel.supportsRsaOaepPadding
        return Protocol.getEncryptedSignedPacket(
            false, requestBody, username, c.connectionId, c.confirmationId, network, environment.replyToAddress,
            null, null, null, key, false, environment.rsaKeyPair, canUseOaep, environment.crypto
        )
    }
}
