/*
 * Sends one summary request whose body the caller supplies through runWithArgs, and turns the
 * reply into summary, display-name and id fields plus an error kind and origin. runWithArgs adds a
 * context and stores the body before calling run, and createPacket later encrypts that stored body
 * for the connection, so the body must be set first. The reply handler and the failure callbacks
 * all write errorInfo. errorSource starts as the client origin and errorType as GENERIC until a
 * parsed reply changes them.
 */
package com.seldezo.client.core

import com.seldezo.core.Logger
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import javax.inject.Inject
import org.json.JSONObject

class NetworkAiSummary @Inject constructor(
    environment: NetworkCoreEnvironment,
    private val logger: Logger
) : NetworkDialogueImpl(environment) {

    /**
     * Set only by runWithArgs; it stays null when run is called directly, which run logs but does
     * not stop.
     */
    private var requestBody: ByteArray? = null
    private var succeeded = false

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(3)
    }

    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        logger.writeError("$LOG_PREFIX Failed to send summary command (${context.address}, $errorInfo)")
        super.onReadFailed(context)
    }

    override fun isSuccess(): Boolean = succeeded

    override fun run() {
        if (requestBody == null) {
            logger.writeError("$LOG_PREFIX command args were not provided.")
        }
        super.run()
    }

    /**
     * An empty body is refused before any context is added, so no run starts and the result fields
     * keep their defaults.
     */
    fun runWithArgs(body: String) {
        if (body.isEmpty()) {
            logger.writeError("$LOG_PREFIX command contained empty body")
            return
        }
        contexts.add(Context())
        requestBody = StringHelper.toBytes(body)
        run()
    }

    override fun onResponse(context: Context) {
        val parser = context.parser
        // Only a reply with contentType 0 is parsed as JSON; anything else is recorded as
        // unrecognized server content.
        if (parser != null && parser.contentType == 0) {
            try {
                val json = JSONObject(StringUtils.emptyIfNull(parser.bodyString))
                // A missing error key yields an empty string, which counts as success below.
                errorInfo = json.optString("error", "")

                // Success clears errorSource and errorType, so it can be told apart from a failure
                // that left the defaults in place.
                if (errorInfo.isNullOrEmpty()) {
                    succeeded = true
                    errorSource = null
                    errorType = null

                    summary = json.optString("summary", "")

                    // Stays null when the reply has no display_names array; otherwise the list is
                    // sized up front and filled in array order.
                    displayNames =
                        json.optJSONArray("display_names")?.let { nameArray ->
                            ArrayList<String>(nameArray.length()).apply {
                                for (index in 0 until nameArray.length()) {
                                    add(nameArray.getString(index))
                                }
                            }
                        }

                    summaryId = json.optString("id")
                    logger.write("$LOG_PREFIX Sent summary request")
                    return
                } else {
                    errorSource = ORIGIN_SERVER
                    // Only the exact text in RATE_LIMIT_MESSAGE maps to RATE_LIMITED; any other
                    // server error keeps the current errorType, which is GENERIC unless changed
                    // earlier.
                    if (errorInfo == RATE_LIMIT_MESSAGE) {
                        errorType = ErrorType.RATE_LIMITED
                    }
                }
            } catch (ex: Throwable) {
                errorInfo = "can't parse"
                errorSource = ORIGIN_SERVER
            }
        } else {
            errorInfo = "unrecognized content"
            errorSource = ORIGIN_SERVER
        }

        logger.writeError("$LOG_PREFIX Failed to send summary request (${context.address}, error: $errorInfo)")
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        logger.writeError("$LOG_PREFIX Failed to send summary command (${context.address}, $errorInfo)")
        super.onSendFailed(context)
    }

    override fun createPacket(context: Context): ByteArray? {
        val c = context.connection
        if (c != null) {
            // With TLS the packet is built unsigned and needs no supernode key; without it, the
            // current supernode public key is required and OAEP follows the account setting alone.
            if (environment.supernodes.tls) {
                return Protocol.getEncryptedUnsignedPacket(
                    false, requestBody, username, c.connectionId, c.confirmationId, network, null,
                    null, null, null, null, false, environment.rsaKeyPair, false, environment.crypto
                )
            } else {
                val key = environment.supernodes.currentPublicKey
                if (key != null) {
                    val canUseOaep = environment.account.rsaOaepPaddingSupported
                    return Protocol.getEncryptedSignedPacket(
                        false, requestBody, username, c.connectionId, c.confirmationId,
                        network, null, null, null, null, key, false, environment.rsaKeyPair, canUseOaep,
                        environment.crypto
                    )
                } else {
                    setError("can't encrypt data")
                }
            }
        } else {
            setError("can't create connection")
        }
        // Null is returned after setError when there is no connection or no key to encrypt with.
        return null
    }

    var summary: String? = null

    var displayNames: List<String>? = null

    var summaryId: String? = null

    /**
     * These defaults describe a client-side failure, so they still hold if no reply is ever
     * parsed.
     */
    var errorType: ErrorType? = ErrorType.GENERIC
    var errorSource: String? = ORIGIN_CLIENT

    enum class ErrorType(val textKey: String) {
        GENERIC("ai_summaries_error_generic"),
        RATE_LIMITED("ai_summaries_error_rate_limit")
    }

    companion object {
        private const val ORIGIN_CLIENT = "client"
        private const val ORIGIN_SERVER = "server"

        private const val RATE_LIMIT_MESSAGE = "rate limit exceeded"
        private const val LOG_PREFIX = "(SUMMARIES)"
    }
}
