/*
 * Sends a send_join_notification command carrying a name to the supernode over UDP and hands the
 * parsed reply to an optional callback. createPacket chooses an unsigned encrypted packet when the
 * supernode uses TLS and otherwise one signed and encrypted with the supernode public key.
 * onResponse first checks the JSON for an error field, then parses the same body into
 * SendJoinResult. Each failure path goes through setError, which also logs and posts an error
 * event to the client when one exists, and finished is set once a response has been handled,
 * whatever its outcome.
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

class NetworkSendJoin(
    environment: NetworkCoreEnvironment,
    private val name: String,
    private val callback3: ((NetworkSendJoin.SendJoinResult) -> Unit)? = null
) : NetworkDialogueImpl(environment) {
    companion object {
        /**
         * Builds only the payload bytes, which createPacket then wraps; for example name room1
         * gives a JSON object with command send_join_notification and name room1, converted to
         * bytes.
         */
        fun buildSendJoinPacket(name: String): ByteArray {
            val command =
                SendJoinCommand(
                    command = "send_join_notification",
                    name = name
                )

            // Serialize the command to JSON
            val str = JsonLibraryAccess.produce(command, SendJoinCommand::class.java)

            // Convert the string to bytes
            return StringHelper.toBytes(str)
        }
    }

    init {
        // One context without an explicit address is queued.
        contexts.add(Context())
    }

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(0)
    }

    override fun getMaxDuration(): Int {
        return 5 * 1000
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        // The do/while(false) lets each failure break out early while still reaching the finished
        // assignment after the loop.
        do {
            if (parser == null || parser.contentType != 0) {
                setError("unrecognized response")
                break
            }
            try {
                val content = parser.bodyString ?: ""
                val json = JSONObject(content)
                val error = json.optString("error", "")
                // A non-empty error field wins over any other content, and callback3 is not
                // invoked in that case.
                if (!Utils.isEmpty(error)) {
                    setError(error)
                    break
                }
                // The body is parsed a second time, now into SendJoinResult, and passed to
                // callback3 when that gives a result.
                val joinResult = JsonLibraryAccess.parse(content, SendJoinResult::class.java)
                if (joinResult != null) {
                    callback3?.invoke(joinResult)
                    break
                }
                // Parsing gave null, so the callback still hears back, with status error.
                callback3?.invoke(SendJoinResult("error"))
            } catch (t: Throwable) {
                // Any exception, from either parse or from the callback itself, becomes the error
                // text as class name and message.
                setError("${t.javaClass.name}; ${t.message}")
            }
        } while (false)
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

    override fun setError(error: String) {
        super.setError(error)
        // Each error is logged and, if a client is available, sent to it as an ErrorEventImpl with
        // code 6, the error text and an empty string.
        Log.writeErrorEntry("Failed to perform send join ($error)")
        val client: SeldezoClient? = Environment.getClient()
        client?.sendEvent(ErrorEventImpl(6, error, ""))
    }

    override fun createPacket(context: Context): ByteArray? {
        val connection = context.connection
        if (connection != null) {
            // With TLS the payload is encrypted but not signed, and no public key is passed.
            if (environment.supernodes.tls) {
                return Protocol.getEncryptedUnsignedPacket(
                    false,
                    buildSendJoinPacket(name),
                    username,
                    connection.connectionId,
                    connection.confirmationId,
                    network,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    environment.rsaKeyPair,
                    false,
                    environment.crypto
                )
            }
            // Without TLS the supernode public key is required, and the OAEP padding flag is taken
            // from the account.
            val publicKey = environment.supernodes.currentPublicKey
            if (publicKey != null) {
                val rsaOaepPaddingSupported: Boolean = environment.account.rsaOaepPaddingSupported
                return Protocol.getEncryptedSignedPacket(
                    false,
                    buildSendJoinPacket(name),
                    username,
                    connection.connectionId,
                    connection.confirmationId,
                    network,
                    null,
                    null,
                    null,
                    null,
                    publicKey,
                    false,
                    environment.rsaKeyPair,
                    rsaOaepPaddingSupported,
                    environment.crypto
                )
            }
            // Neither TLS nor a known public key is available, so no packet can be built.
            setError("can't encrypt data")
            return null
        }
        setError("can't create connection")
        return null

    }

    /**
     * Property names become the JSON keys, so renaming them changes what the server receives.
     */
    @JsonClass(generateAdapter = true)
    data class SendJoinCommand
    constructor(
        val command: String,
        val name: String
    )

    /**
     * Only status is read from the reply; it is nullable, so a reply without status parses with
     * null.
     */
    @JsonClass(generateAdapter = true)
    data class SendJoinResult(
        val status: String?
    )

}
