package com.seldezo.client.core

import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.Channel
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.util.Time
import com.seldezo.utils.StringHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * A task that downloads information about how many messages on specified channels were missed.
 * @param environment The core environment.
 * @param channels The list of channel IDs to check.
 * @param time A source of time.
 * @param start The starting timestamp; it is not sent when negative.
 */
class NetworkDownloadHistoryCounts(
    environment: NetworkCoreEnvironment,
    channels: List<String>,
    private val time: Time,
    private val start: Long
) : NetworkDialogueImpl(environment) {
    /**
     * Initializes a new instance of this task.
     * @param environment The core environment.
     * @param channels The list of channels to check.
     */
    init {
        // One context per task, so the whole channel list goes out in a single request.
        contexts.add(Context())
    }

    /**
     * The list of channel IDs to check.
     */
    private val channels: List<String> = channels.filterNotNull()

    /**
     * Builds a request to be sent to the server.
     */
    private fun buildRequest(): ByteArray {
        val json = JSONObject()
        json.put("command", "load_history")
        val channels = JSONArray()
        for (channel in this.channels) {
            channels.put(channel)
        }
        json.put("channels", channels)
        // A negative start leaves "timestamp" out of the request entirely.
        if (start >= 0) {
            json.put("timestamp", start)
        }
        return StringHelper.toBytes(json.toString())
    }

    /**
     * Creates a connection for this task.
     * @param context The context information.
     * @return The connection, if available.
     */
    override fun createConnection(context: Context): Connection? {
        // Unlike the task dialogues, this one passes 0 to createUdpConnection.
        return createUdpConnection(0)
    }

    /**
     * Returns the maximum time allotted for this task, in milliseconds.
     */
    override fun getMaxDuration(): Int = 60 * 1000

    /**
     * Occurs when failed to send the packet on the network.
     * @param context The context information.
     */
    override fun onSendFailed(context: Context) {
        setError4("send error")
    }

    /**
     * Occurs when failed to connect to the server.
     * @param context The context information.
     */
    override fun onConnectError(context: Context) {
        setError4("connect error")
    }

    /**
     * Occurs when there was a problem reading the response.
     * @param context The context information.
     */
    override fun onReadFailed(context: Context) {
        setError4("read error")
    }

    /**
     * Occurs when the network service responds to the packet.
     * @param context The context information.
     */
    override fun onResponse(context: Context) {
        val parser = context.parser
        // Only content type 0 is parsed as JSON. Anything else, or no parser, is reported as
        // "unknown response".
        if (parser != null && parser.contentType == 0) {
            try {
                val obj = JSONObject(parser.bodyString ?: "")
                val error = obj.optString("error", "")
                // A non-empty "error" stops processing before any channel is updated.
                if (error.isNotEmpty()) {
                    setError4(error)
                    return
                }
                val messages = obj.optJSONArray("messages")
                if (messages != null) {
                    val count = messages.length()
                    for (i in 0 until count) {
                        val msg = messages.getJSONObject(i)
                        val channelId = msg.optString("channel")
                        // optInt gives 0 when "count" is missing.
                        val messageCount = msg.optInt("count")
                        val contact = environment.account.findContact(channelId, true) ?: continue
                        if (contact !is Channel) continue
                        contact.offlineMessageCount = messageCount
                        // Every listed channel gets the same request timestamp, both on the
                        // contact and in the settings.
                        contact.offlineMessageTimestamp = start
                        environment.account.settings.setChannelMissingHistoryTimestamp(channelId, start)
                        // Each updated channel also gets a recents entry stamped with the current
                        // server time.
                        val recent = RecentImpl(1, contact.id, time.serverSystemTime, true, null, contact.type, contact.name, contact.fullName, contact.id)
                        recent.setContact(contact)
                        environment.recents.add(recent)
                    }
                }
            } catch (t: Throwable) {
                // Any failure while parsing or applying the reply becomes the error text, as the
                // class name plus the message.
                setError4(t.javaClass.name + "; " + t.message)
            }
        } else {
            setError4("unknown response")
        }
    }

    /**
     * Sets an error message.
     */
    private fun setError4(error: String) {
        errorInfo = error
        errorOccurred = true
    }

    /**
     * Creates a packet for this task.
     * @param context The context information.
     * @return The packet, if available.
     */
    override fun createPacket(context: Context): ByteArray? {
        val connection = context.connection ?: return null
        val supernodes = environment.supernodes
        // With TLS the packet is left unsigned. Otherwise it is signed with the current supernode
        // public key.
        return if (supernodes.tls) {
            Protocol.getEncryptedUnsignedPacket(false, buildRequest(), username,
                connection.connectionId, connection.confirmationId, network, null, null, null,
                null, null, false, environment.rsaKeyPair, false, environment.crypto)
        } else {
            // Without a supernode public key no packet is built, and this context sends nothing.
            val key = supernodes.getCurrentPublicKey() ?: return null
            val usePaddingForOaep = environment.account.rsaOaepPaddingSupported
            Protocol.getEncryptedSignedPacket(false, buildRequest(), username,
                connection.connectionId, connection.confirmationId,
                network, null, null, null, null, key, false, environment.rsaKeyPair, usePaddingForOaep,
                environment.crypto)
        }
    }
}
