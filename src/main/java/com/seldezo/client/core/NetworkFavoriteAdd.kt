/*
 * Sends one request asking the server to add a named item to the "favorites" list, and reports how
 * it went. createPacket wraps the JSON from createRequest in an encrypted packet. onResponse reads
 * back a JSON body whose "error" field decides between setError and the success callback. Every
 * failure goes through the overridden setError, which logs the error and, when a client exists,
 * sends it as an event. isSuccess reflects only errorOccurred, so it tells the outcome once the
 * response or a failure has been handled.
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

class NetworkFavoriteAdd(
    environment: NetworkCoreEnvironment,
    private val favoriteName: String,
    private val isChannel: Boolean,
    private val successCallback: ((String, Boolean, String) -> Unit)? = null
) : NetworkDialogueImpl(environment) {

    init {
        // Only one context is registered, and it is the one handed to createConnection,
        // createPacket and onResponse for this request.
        contexts.add(Context())
    }

    override fun createConnection(context: Context): Connection {
        // Each context gets its own UDP connection; its connectionId and confirmationId are read
        // back in createPacket.
        return createUdpConnection(0)
    }

    override fun getMaxDuration(): Int = 5000

    override fun createPacket(context: Context): ByteArray? {
        // Without a connection there is nothing to address the packet to, so the error is recorded
        // and null is returned instead of a packet.
        val connection = context.connection ?: return run {
            setError("can't create connection")
            null
        }

        // When the supernodes use TLS, the request goes in an unsigned packet with no server key.
        // Otherwise it is signed against the current supernode public key, with OAEP padding taken
        // from the account flag.
        return if (environment.supernodes.tls) {
            Protocol.getEncryptedUnsignedPacket(false, createRequest(favoriteName, isChannel), username, connection.connectionId, connection.confirmationId, network, null, null, null, null, null, false, environment.rsaKeyPair, false, environment.crypto)
        } else {
            val publicKey = environment.supernodes.currentPublicKey
            if (publicKey != null) {
                Protocol.getEncryptedSignedPacket(false, createRequest(favoriteName, isChannel), username, connection.connectionId, connection.confirmationId, network, null, null, null, null, publicKey, false, environment.rsaKeyPair, environment.account.rsaOaepPaddingSupported, environment.crypto)
            } else {
                // No known public key means the non-TLS branch cannot encrypt, so it reports an
                // error and returns null.
                setError("can't encrypt data")
                null
            }
        }
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        if (parser != null && parser.contentType == 0) {
            try {
                // A null body becomes "", which JSONObject rejects with an exception; the catch
                // below reports that through setError.
                val bodyString = parser.getBodyString() ?: ""
                val json = JSONObject(bodyString)
                // A missing or empty "error" field yields "", which counts as success.
                val error = json.optString("error", "")
                // A server error is passed to setError, which also sets errorOccurred, so
                // isSuccess reflects it.
                if (!Utils.isEmpty(error)) {
                    setError(error)
                } else {
                    // The callback gets the requested name, the channel flag and the raw body,
                    // e.g. ("news", true, "{}").
                    successCallback?.invoke(favoriteName, isChannel, bodyString)
                }
            } catch (t: Throwable) {
                // The callback also runs inside this try, so an exception it throws is reported
                // here as "class name; message".
                setError("${t.javaClass.name}; ${t.message}")
            }
        } else {
            // Having no parser, or a content type other than 0, is treated the same as a malformed
            // reply.
            setError("unrecognized response")
        }
        // finished is set on every path through onResponse, whether it failed or succeeded.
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
     * Each error is passed to the base class, written to the log, and sent as an ErrorEventImpl
     * with code 6 when a client is available.
     */
    override fun setError(error: String) {
        super.setError(error)
        Log.writeErrorEntry("Failed to perform favorite add ($error)")
        val client = Environment.getClient()
        if (client != null) {
            val e = ErrorEventImpl(6, error, "")
            client.sendEvent(e)
        }
    }

    /**
     * The item being added; channel defaults to false when the constructor omits it.
     */
    @JsonClass(generateAdapter = true)
    data class SeldezoThing(
        val name: String,

        val channel: Boolean = false)

    @JsonClass(generateAdapter = true)
    data class ListCommand(
        val command: String,

        val id: String,

        val data: SeldezoThing)

    companion object {
        private const val FAVORITES_LIST = "favorites"

        /**
         * For ("news", true), the ListCommand adapter writes
         * {"command":"list_add_item","id":"favorites","data":{"name":"news","channel":true}}, and
         * that text is turned into bytes.
         */
        fun createRequest(favoriteName: String, isChannel: Boolean): ByteArray {
            val thing = SeldezoThing(favoriteName, isChannel)
            val command = ListCommand("list_add_item", FAVORITES_LIST, thing)
            val json = JsonLibraryAccess.library.produce(command, ListCommand::class.java)
            return StringHelper.toBytes(json)
        }
    }
}
