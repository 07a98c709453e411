/*
 * Sends one dispatch command for a channel as an encrypted, signed UDP packet and hands the JSON
 * reply to the command. The payload is built once at construction from the command name and data,
 * and init registers a single context addressed at the channel's most reliable address.
 * createPacket encrypts the payload with the channel's public key, and onResponse parses the reply
 * body. Send and read failures set errorOccurred before deferring to the base class. The companion
 * object offers helpers that add the channel's active call id to JSON.
 */
package com.seldezo.client.core.dispatch

import com.seldezo.client.core.NetworkDialogueImpl
import com.seldezo.contacts.Contact
import com.seldezo.dispatch.DispatchCommand
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchInfo
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import org.json.JSONException
import org.json.JSONObject

class NetworkDispatchCommand(
    private val command: DispatchCommand,
    environment: NetworkCoreEnvironment
) : NetworkDialogueImpl(environment) {

    /**
     * The command name is written first and then each data entry, so a data key named command
     * overwrites it.
     */
    private val commandPayload: ByteArray = serializeCommand(command)

    init {
        val channel = command.channel
        val address = channel.mostReliableAddress
        // The context is added even when the address is null; the offline case is only logged.
        contexts.add(Context().apply { this.address = address })
        if (address != null) {
            environment.logger.write("(DISPATCH) Sending dispatch request ${command.name} to $channel")
        } else {
            environment.logger.writeError("(DISPATCH) Can't perform dispatch request ${command.name} for offline $channel")
        }
    }

    override fun createConnection(context: Context?): Connection =
        createUdpConnection(3)

    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun onResponse(context: Context?) {
        // A missing parser or an empty body ends handling silently, while a non-empty body that is
        // not valid JSON makes the JSONObject constructor throw a JSONException.
        val parser = context?.parser ?: return
        val body = StringUtils.nonEmptyOrNull(parser.bodyString) ?: return
        val json = JSONObject(body)
        command.handleResponse(json)
    }

    override fun onReadFailed(context: Context) {
        environment.logger.write("(DISPATCH) Failed to read dispatch response for ${command.channel}")
        errorOccurred = true
        super.onReadFailed(context)
    }

    override fun onSendFailed(context: Context) {
        environment.logger.write("(DISPATCH) Failed to send dispatch request for ${command.channel}")
        errorOccurred = true
        super.onSendFailed(context)
    }

    /**
     * Left empty, so a confirmation by itself triggers nothing in this class.
     */
    override fun onConfirmed(context: Context) {

    }

    override fun createPacket(context: Context): ByteArray? {
        val connection = context.connection ?: return null
        val pubKey = command.channel.publicKey
        val env = environment
        // Without a public key, no packet is built and null is returned after logging. With a key,
        // OAEP padding is used only when both the account and the channel support it.
        if (pubKey != null) {
            val oaepPadding = env.account.rsaOaepPaddingSupported && command.channel.supportsRsaOaepPadding
            return Protocol.getEncryptedSignedPacket(
                false, commandPayload, username, connection.connectionId, connection.confirmationId, network, env.replyToAddress, null, null, null, pubKey, false,
                env.rsaKeyPair, oaepPadding, env.crypto
            )
        }
        environment.logger.write("(DISPATCH) Failed to request dispatch calls for ${command.channel} (${context.address}, no public key)")
        return null
    }

    companion object {

        // Id of the channel's active call, only when the current user is a dispatcher there
        private fun getActiveCallId(contact: Contact?): Long? {
            val channel = contact as? DispatchChannel
            val dispatchInfo: DispatchInfo? = channel?.dispatchInfo ?: return null
            if (dispatchInfo?.dispatcher != true) {
                return null
            }
            val call: DispatchCall? = dispatchInfo!!.getCurrentCall()
            // Only an ACTIVE call's id is returned; a missing call or any other status gives null.
            return if (call?.status == DispatchCallStatus.ACTIVE) {
                call!!.id
            } else {
                null
            }
        }

        @JvmStatic
        fun buildCallIdJson(contact: Contact?): String {
            val id = getActiveCallId(contact)
            // Yields a fragment with a leading comma for splicing into hand-built JSON, so id 42
            // gives ,"call_id":42; with no active call it yields an empty string.
            return if (id != null) ",\"call_id\":$id" else ""
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun putCallId(json: JSONObject, contact: Contact?) {
            val id = getActiveCallId(contact)
            if (id != null) {
                json.put("call_id", id)
            }
        }
    }

    private fun serializeCommand(command: DispatchCommand): ByteArray {
        val json = JSONObject()
        json.put("command", command.name)
        for (kv in command.data) {
            json.put(kv.key, kv.value)
        }
        return StringHelper.toBytes(json.toString())
    }
}
