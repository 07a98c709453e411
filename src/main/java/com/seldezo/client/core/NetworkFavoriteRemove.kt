/*
 * Sends one request asking the server to remove an item, identified by id, from the "favorites"
 * list. The flow mirrors the add dialogue: createPacket encrypts the JSON from createRequest, and
 * onResponse checks the reply's "error" field. The reply then triggers either setError or the
 * callback. Only id goes into the request; name and isChannel are used only when invoking the
 * callback. All failures pass through setError, and isSuccess is just the negation of
 * errorOccurred.
 */
package com.seldezo.client.core

import com.squareup.moshi.JsonClass
import com.seldezo.client.core.events.ErrorEventImpl
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.platform.Environment
import com.seldezo.platform.Utils
import com.seldezo.utils.StringHelper
import org.json.JSONObject

class NetworkFavoriteRemove(
    environment: NetworkCoreEnvironment,
    private val id: String,
    private val name: String,
    private val isChannel: Boolean,
    private val successCallback: ((String, Boolean, String) -> Unit)? = null
) : NetworkDialogueImpl(environment) {

    init {
        contexts.add(Context())
    }

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(0)
    }

    override fun getMaxDuration(): Int = 5000

    override fun createPacket(context: Context): ByteArray? {
        // With no connection, the error is recorded and null is returned in place of a packet.
        val connection = context.connection ?: return run {
            setError("can't create connection")
            null
        }

        // In TLS mode the packet is unsigned with no server key. Otherwise it needs the current
        // supernode public key, and the absence of that key is reported as an encryption error.
        return if (environment.supernodes.tls) {
            Protocol.getEncryptedUnsignedPacket(false, createRequest(id), username, connection.connectionId, connection.confirmationId, network, null, null, null, null, null, false, environment.rsaKeyPair, false, environment.crypto)
        } else {
            val publicKey = environment.supernodes.currentPublicKey
            if (publicKey != null) {
                Protocol.getEncryptedSignedPacket(false, createRequest(id), username, connection.connectionId, connection.confirmationId, network, null, null, null, null, publicKey, false, environment.rsaKeyPair, environment.account.rsaOaepPaddingSupported, environment.crypto)
            } else {
                setError("can't encrypt data")
                null
            }
        }
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        if (parser != null && parser.contentType == 0) {
            try {
                // An absent body becomes "", which JSONObject rejects; the catch turns that into
                // an error.
                val bodyString = parser.getBodyString() ?: ""
                val json = JSONObject(bodyString)
                val error = json.optString("error", "")
                if (!Utils.isEmpty(error)) {
                    setError(error)
                } else {
                    // On success the callback receives name and isChannel, not the removed id,
                    // plus the raw body.
                    successCallback?.invoke(name, isChannel, bodyString)
                }
            } catch (t: Throwable) {
                // Exceptions from parsing or from the callback both end up here.
                setError("${t.javaClass.name}; ${t.message}")
            }
        } else {
            setError("unrecognized response")
        }
        // finished is set whether or not an error was reported.
        finished = true
    }

    override fun onReadFailed(context: Context) {
        errorOccurred = true
        setError("read error")
    }

    override fun onSendFailed(context: Context) {
        errorOccurred = true
        setError("send error")
        super.onSendFailed(context)
    }

    override fun isSuccess(): Boolean = !errorOccurred

    /**
     * Each error is forwarded to the base class, logged, and sent to the client, if any, as an
     * ErrorEventImpl with code 6.
     */
    override fun setError(error: String) {
        super.setError(error)
        Log.writeErrorEntry("Failed to perform user check ($error)")
        val client = Environment.getClient()
        if (client != null) {
            val e = ErrorEventImpl(6, error, "")
            client.sendEvent(e)
        }
    }

    @JsonClass(generateAdapter = true)
    data class ListRemoveCommand(
        val command: String,

        val id: String,

        val items: List<String>)

    companion object {
        const val FAVORITES_LIST = "favorites"
        /**
         * For id "abc" the request is
         * {"command":"list_remove_items","id":"favorites","items":["abc"]}. Here "id" names the
         * list, and the item id goes inside items.
         */
        fun createRequest(id: String): ByteArray {
            val listOf = listOf(id)
            val command = ListRemoveCommand("list_remove_items", FAVORITES_LIST, listOf)
            val json = JsonLibraryAccess.library.produce(command, ListRemoveCommand::class.java)
            return StringHelper.toBytes(json)
        }
    }
}
