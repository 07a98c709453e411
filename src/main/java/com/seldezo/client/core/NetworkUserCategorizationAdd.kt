/*
 * Submits the user's use type and industry as a list_add_item entry to a fixed survey list on the
 * supernode over UDP, and reports the result through optional success and failure callbacks.
 * createPacket wraps the payload from buildAddPacket either in an unsigned encrypted packet under
 * TLS or in one signed and encrypted with the supernode public key. onResponse treats a non-empty
 * error field as failure and otherwise hands back the raw reply. Errors are routed through
 * setError, which calls failure, logs and posts an error event; only connection errors call
 * failure directly.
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

class NetworkUserCategorizationAdd(
    environment: NetworkCoreEnvironment,
    private val useType: String?,
    private val useIndustry: String?,
    private val success: ((String?, String?, String) -> Unit)? = null,
    private val failure: ((String) -> Unit)? = null
) : NetworkDialogueImpl(environment) {
    companion object {
        /**
         * Every entry is added to this one list id, so changing it sends the data to a different
         * list.
         */
        private const val USE_CASE_SURVEY = "use_case_survey_2023q1"

        /**
         * Null inputs become the literal [none], so the server always sees both fields; for
         * example (null, "retail") gives data with useType [none] and useIndustry retail inside a
         * list_add_item command.
         */
        fun buildAddPacket(useType: String?, useIndustry: String?): ByteArray {
            val data = UserCategory(
                useType = useType ?: "[none]",
                useIndustry = useIndustry ?: "[none]"
            )
            val command =
                ListCommand(
                    command = "list_add_item",
                    id = USE_CASE_SURVEY,
                    data = data
                )

            // Serialize the command to JSON
            val str = JsonLibraryAccess.produce(command, ListCommand::class.java)

            // Convert the string to bytes
            return StringHelper.toBytes(str)
        }
    }

    init {
        contexts.add(Context())
    }

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(0)
    }

    override fun getMaxDuration(): Int {
        return 5 * 1000
    }

    /**
     * Connection errors bypass setError, so failure gets connection error directly, without the
     * log line or client event.
     */
    override fun onConnectError(context: Context?) {
        super.onConnectError(context)
        failure?.invoke("connection error")
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        // A missing parser or a contentType other than 0 ends handling as failed without reading
        // the body.
        if (parser == null || parser.contentType != 0) {
            setError("unrecognized response")
            finished = true
            return
        }

        try {
            val content = parser.bodyString ?: ""
            val json = JSONObject(content)
            val error = json.optString("error", "")
            if (!Utils.isEmpty(error)) {
                setError(error)
            } else {
                // success receives the original arguments, possibly null rather than [none],
                // together with the raw reply body.
                success?.invoke(useType, useIndustry, content)
            }
        } catch (e: Throwable) {
            // Exceptions from parsing or from the success callback become the error text, and
            // failure then runs via setError.
            setError("${e.javaClass.name}; ${e.message}")
        }
        // Set whatever the outcome of the reply.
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

    override fun isSuccess(): Boolean {
        // Success is judged only by errorOccurred.
        return !errorOccurred
    }

    override fun setError(error: String) {
        super.setError(error)
        // Each setError call invokes failure, so every reported error reaches the caller,
        // including those raised while building the packet.
        failure?.invoke(error)
        Log.writeErrorEntry("Failed to perform favorite add ($error)")
        val client: SeldezoClient? = Environment.getClient()
        client?.sendEvent(ErrorEventImpl(6, error, ""))
    }

    override fun createPacket(context: Context): ByteArray? {
        val connection = context.connection
        if (connection == null) {
            setError("can't create connection")
            return null
        }

        // Under TLS no public key is needed and the packet is unsigned.
        if (environment.supernodes.tls) {
            return Protocol.getEncryptedUnsignedPacket(
                false,
                buildAddPacket(useType, useIndustry),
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

        // Otherwise the supernode public key is required, with OAEP padding chosen by the account
        // setting.
        val publicKey = environment.supernodes.currentPublicKey
        if (publicKey != null) {
            val rsaOaepPaddingSupported = environment.account.rsaOaepPaddingSupported
            return Protocol.getEncryptedSignedPacket(
                false,
                buildAddPacket(useType, useIndustry),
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

        // With no TLS and no public key, setError reports the problem and null is returned instead
        // of a packet.
        setError("can't encrypt data")
        return null
    }

    /**
     * Property names are the JSON keys, so the UserCategory object is nested as a JSON object
     * under the data key.
     */
    @JsonClass(generateAdapter = true)
    data class ListCommand
        constructor(
        val command: String,
        val id: String,
        val data: UserCategory
    )
}
