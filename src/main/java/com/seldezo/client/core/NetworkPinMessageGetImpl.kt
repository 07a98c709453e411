/*
 * Fetches the pinned messages of a contact's channel over UDP and sends oldMessagesHash with the
 * request. usesPrimaryCore returns false for this dialogue. A reply is parsed into
 * PinnedItemResponseMultiple, and its messages list replaces pins. Read and send failures set
 * errorInfo, log the contact and defer to the base handlers.
 */
package com.seldezo.client.core

import com.seldezo.contacts.Contact
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.messages.NetworkPinMessageGet
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.pin.PinnedItem
import com.seldezo.pin.PinnedItemResponseMultiple
import com.seldezo.utils.StringHelper

import org.json.JSONObject

internal class NetworkPinMessageGetImpl(
    c: NetworkCoreEnvironment,
    val contact: Contact,
    private val oldMessagesHash: String?
) :
    NetworkDialogueImpl(c), NetworkPinMessageGet {

    private var pins: List<PinnedItem>? = null

    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun usesPrimaryCore(): Boolean {
        return false
    }

    override fun createConnection(context: Context): Connection? {
        return createUdpConnection(0)
    }

    override fun onResponse(context: Context) {
        // A parser is assumed to be present; a null parser throws here instead of being reported.
        val body = context.parser!!.bodyString
        val keyPair = environment.account.rsaKeyPair
        var response: PinnedItemResponseMultiple? = null
        // A blank body or a missing account key pair leaves pins untouched; otherwise pins is
        // replaced, whatever the parse gives.
        if (!body.isNullOrBlank() && keyPair != null) {
            try {
                response = JsonLibraryAccess.parse(
                    body, PinnedItemResponseMultiple::class.java
                )
            } catch (ex: Throwable) {
                // an unparsable response clears the pins
            }
            // After a parse failure response is null, so pins becomes null; a reply without
            // messages does the same.
            setPins(response?.messages)
        }
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        environment.logger.write("Failed to fetch pinned message from " + contact + " (" + context.getAddress() + ", read error)")
        super.onReadFailed(context)
    }

    override fun getPins(): List<PinnedItem>? {
        return pins
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        environment.logger.write("Failed to fetch pinned message from " + contact + " (" + context.getAddress() + ", send error)")
        super.onSendFailed(context)
    }

    override fun setPins(pins: List<PinnedItem>?) {
        this.pins = pins
    }

    override fun createPacket(context: Context): ByteArray? {
        val conn = context.connection
        return if (conn == null) {
            null
        } else {
            val payload = JSONObject()
            payload.put("command", "get_pinned_messages")
            payload.put("channel", contact.name)
            // org.json's put removes the key for a null value, so with no old hash the request
            // carries no hash field.
            payload.put("hash", oldMessagesHash)
            Protocol.getPacketWithMessageType(
                false,
                StringHelper.toBytes(payload.toString()),
                username,
                conn.connectionId,
                conn.confirmationId,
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
                environment.crypto
            )
        }
    }

    init {
        // The context is created without an address, unlike the pin creation dialogue, which
        // passes the supernode location.
        contexts.add(NetworkDialogueImpl.Context())
    }
}
