/*
 * Requests chat suggestions in one language from every location of a user and keeps the returned
 * list in suggestions. Factory supplies the environment, the logger and the current locale from
 * LanguageManager, so callers pass only the user. The request body is fixed at construction and
 * one context is added per user location. createPacket encrypts and signs the body for each
 * connection with the user's key, fetching that key and caching it on the user when it is missing.
 * onResponse replaces suggestions only on a reply whose error is empty.
 */
package com.seldezo.client.core

import com.seldezo.contacts.User
import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import javax.inject.Inject
import org.json.JSONObject

/** Requests chat suggestions from a user in the given language. */
class NetworkChatSuggestions(
    environment: NetworkCoreEnvironment,
    private val user: User,
    private val language: String,
    private val logger: Logger
) : NetworkDialogueImpl(environment) {
    private val environment3 = environment
    private var succeeded = false
    private val requestBody = buildRequestBody()
    /**
     * Readable by callers but replaced only by onResponse; it stays empty until a successful
     * reply.
     */
    var suggestions: List<String> = emptyList()
        private set

    init {
        for (address in user.locations) {
            contexts.add(Context(address))
        }
    }

    private fun buildRequestBody(): ByteArray {
        val json = JSONObject()
        json.put("command", "get_suggestions")
        json.put("language", language)
        return StringHelper.toBytes(json.toString())
    }

    override fun createConnection(context: Context): Connection {
        return createUdpConnection(3)
    }

    override fun getMaxDuration(): Int = 5000

    override fun onResponse(context: Context) {
        val parser = context.parser
        if (parser != null && parser.contentType == 0) {
            try {
                val json = JSONObject(StringUtils.emptyIfNull(parser.bodyString))
                errorInfo = json.optString("error", "")
                // An empty or missing error means success; a non-empty error falls through to the
                // log below without touching suggestions.
                if (errorInfo.isNullOrEmpty()) {
                    succeeded = true
                    logger.write("Sent get_suggestions request")

                    val suggestionsArray = json.optJSONArray("suggestions")
                    // The list is built locally and assigned only after every element is read, so
                    // a getString failure leaves the previous suggestions in place and is caught
                    // as can't parse. A reply without a suggestions array yields an empty list.
                    val newSuggestions = if (suggestionsArray != null) {
                        ArrayList<String>(suggestionsArray.length()).also {
                            for (i in 0 until suggestionsArray.length()) {
                                it.add(suggestionsArray.getString(i))
                            }
                        }
                    } else {
                        emptyList()
                    }

                    suggestions = newSuggestions
                    return
                }
            } catch (ex: Throwable) {
                errorInfo = "can't parse"
            }
        } else {
            errorInfo = "unrecognized content"
        }
        logger.writeError("Failed to send get_suggestions request (${context.address}, error: $errorInfo)")
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        logger.writeError("Failed to send get_suggestions command to $user (${context.address}, $errorInfo)")
        super.onReadFailed(context)
    }

    override fun isSuccess(): Boolean = succeeded

    override fun createPacket(context: Context): ByteArray? {
        val c = context.connection ?: return null
        var key = user.publicKey
        // The lookup runs only when the user holds no key, and its result, even null, is written
        // back to the user.
        if (key == null) {
            key = environment3.loginServerConnector.getContactPublicKey(user)
            user.publicKey = key
        }
        if (key == null) {
            logger.writeError("Failed to send get_suggestions command to $user (${context.address}, no public key)")
            return null
        }

        // OAEP requires support from both this account and the user.
        val canUseOaep = environment.account.rsaOaepPaddingSupported && user.supportsRsaOaepPadding
        return Protocol.getEncryptedSignedPacket(
            false, requestBody, username, c.connectionId, c.confirmationId, network,
            null, null, null, null, key, false, environment.rsaKeyPair,
            canUseOaep, environment3.crypto
        )
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        logger.writeError("Failed to send get_suggestions command to $user (${context.address}, $errorInfo)")
        super.onSendFailed(context)
    }

    class Factory @Inject constructor(
        private val environment: NetworkCoreEnvironment,
        private val logger: Logger,
        private val languageManager: LanguageManager,
    ) {
        /**
         * Each call builds a new dialogue that reads languageManager.locale at that moment.
         */
        fun create(user: User): NetworkChatSuggestions {
            return NetworkChatSuggestions(
                environment = environment,
                user = user,
                language = languageManager.locale,
                logger = logger
            )
        }
    }
}
