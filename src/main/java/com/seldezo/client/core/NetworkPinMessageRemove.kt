/*
 * Sends one unpin_message command for a history item in a contact's channel over TCP to the
 * supernode's current location, then reads the JSON reply. The constructor queues the single
 * context, createPacket builds the request from historyItem.uumid and contact.name, and
 * onResponse, onReadFailed or onSendFailed set errorOccurred and errorInfo and write the outcome
 * to the logger.
 */
package com.seldezo.client.core

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import org.json.JSONObject

class NetworkPinMessageRemove(
    environment: NetworkCoreEnvironment,
    val historyItem: HistoryItem,
    val contact: Contact
) : NetworkDialogueImpl(environment) {

    init {
        // Exactly one context is queued, addressed at the supernode location read at construction
        // time, so a later location change does not affect this dialogue.
        contexts.add(Context(environment.supernodes.getCurrentLocation()))
    }

    override fun createConnection(context: Context?): Connection? {
        return environment.createConnectionTcp(null)
    }

    override fun getMaxDuration(): Int {
        return 5 * 1000
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        // Only a reply whose parser reports contentType 0 is read as JSON; a missing parser or any
        // other content type counts as failure.
        if (parser != null && parser.contentType == 0) {
            try {
                val json = JSONObject(StringUtils.emptyIfNull(parser.bodyString))
                // Any status other than success, compared ignoring case, is an error, and a
                // missing status gives an empty string that also fails; errorInfo becomes empty
                // when the reply has no error key.
                errorOccurred = !"success".equals(json.optString("status"), ignoreCase = true)
                errorInfo = json.optString("error", "")
            } catch (ex: Throwable) {
                // Reached when the body is not a JSON object, including an empty body turned into
                // an empty string above.
                errorInfo = "can't parse"
                errorOccurred = true
            }
        } else {
            errorInfo = "unrecognized content"
            errorOccurred = true
        }
        if (errorOccurred) {
            environment.logger.write("Failed to unpin message from $contact (${context.address}), error: $errorInfo")
        } else {
            environment.logger.write("Successfully unpinned message from $contact (${context.address})")
        }
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        errorOccurred = true
        environment.logger.write("Failed to unpin message from $contact (${context.address}, read error)")
        super.onReadFailed(context)
    }

    override fun createPacket(context: Context): ByteArray? {
        // Without a connection no packet is produced, since its connection and confirmation ids
        // are stamped into the packet.
        val connection = context.connection ?: return null
        val uumid = historyItem.uumid
        val command = JSONObject()
        command.put("command", "unpin_message")
        command.put("channel", contact.name)
        command.put("uumid", uumid)
        val bytes = StringHelper.toBytes(command.toString())
        // The same JSON bytes are passed as the payload and their size as the length argument.
        return Protocol.getPacketWithMessageType(
            false,
            bytes,
            username,
            connection.connectionId,
            connection.confirmationId,
            true,
            network,
            environment.replyToAddress,
            null,
            "json",
            null,
            null,
            null,
            false,
            "t",
            environment.rsaKeyPair,
            false,
            bytes.size,
            environment.crypto
        )
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        errorOccurred = true
        environment.logger.write("Failed to unpin message from $contact (${context.address}, send error)")
        super.onSendFailed(context)
    }
}
