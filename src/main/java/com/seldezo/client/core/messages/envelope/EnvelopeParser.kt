/*
 * Turns an incoming JSON envelope into an EnvelopePayload, and returns null with a debug log when
 * type, uid or usable data is missing. parse checks the required strings first, then
 * decryptPayload takes one of two paths. When a non-empty "key" is present, the RSA private key
 * unwraps an AES key, "data" is Base64-decoded and AES-decrypted, and the plaintext is cut to the
 * "ocl" length before being parsed as JSON. Otherwise "data" must already be a JSON object. Any
 * failure or exception on the encrypted path ends in null rather than propagating.
 */
package com.seldezo.client.core.messages.envelope

import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.crypto.RsaKeyPair
import org.json.JSONObject

internal object EnvelopeParser {
    private const val LOG_PREFIX = "(ENVELOPE)"

    /**
     * Optional fields fall back to defaults when absent, so a missing "ts" gives serverTimeMs 0
     * and a missing "ephemeral" gives false.
     */
    fun parse(
        json: JSONObject,
        contact: Contact,
        author: ChannelUser?,
        fromSupernode: Boolean,
        accountSupportsOaep: Boolean,
        crypto: Crypto,
        rsaKeyPair: RsaKeyPair?,
        logger: Logger
    ): EnvelopePayload? {
        val type = json.optString("type")
        if (type.isEmpty()) {
            logger.writeDebug("$LOG_PREFIX Missing type")
            return null
        }

        val uid = json.optString("uid")
        if (uid.isEmpty()) {
            logger.writeDebug("$LOG_PREFIX Missing uid")
            return null
        }

        val dataResult = decryptPayload(json, accountSupportsOaep, crypto, rsaKeyPair, contact, logger) ?: return null

        val ephemeral = json.optBoolean("ephemeral", false)
        // optString gives an empty string for a missing key, so takeIf turns both absent and empty
        // values into null.
        val pushText = json.optString("push_text").takeIf { !it.isNullOrEmpty() }
        val uumid = json.optString("uumid").takeIf { !it.isNullOrEmpty() }
        val ts = json.optLong("ts", 0L)
        // Only channels report a recipient count; direct messages always have one recipient
        val recipients = if (contact is Channel) {
            json.optInt("recipients", 0)
        } else {
            1
        }

        return EnvelopePayload(
            type = type,
            data = dataResult.json,
            raw = dataResult.raw,
            uid = uid,
            ephemeral = ephemeral,
            pushText = pushText,
            uumid = uumid,
            author = author,
            targetContact = contact,
            serverTimeMs = ts,
            recipients = recipients,
            fromSupernode = fromSupernode
        )
    }

    private fun decryptPayload(
        json: JSONObject,
        accountSupportsOaep: Boolean,
        crypto: Crypto,
        rsaKeyPair: RsaKeyPair?,
        contact: Contact,
        logger: Logger
    ): DataResult? {
        val encryptedKey = json.optString("key")
        if (!encryptedKey.isNullOrEmpty()) {
            val privateKey = rsaKeyPair?.keyPrivate
            if (privateKey == null) {
                logger.writeDebug("$LOG_PREFIX Encrypted payload but no RSA key pair")
                return null
            }
            try {
                // OAEP padding is requested only when both this account and the contact support
                // it; otherwise decrypt is called with false.
                val useOaep = accountSupportsOaep && contact.supportsRsaOaepPadding
                val keyBytes = privateKey.decrypt(crypto.decodeBase64(encryptedKey), useOaep)
                val aesKey = crypto.createAesKey(keyBytes)
                if (aesKey == null) {
                    logger.writeDebug("$LOG_PREFIX Failed to create AES key")
                    return null
                }
                if (!aesKey.isValid()) {
                    logger.writeDebug("$LOG_PREFIX Invalid AES key")
                    return null
                }
                // The length is validated before any AES work, so a missing or malformed "ocl"
                // rejects the envelope early.
                val originalLength = getOriginalContentLength(json, logger)
                if (originalLength == null) {
                    return null
                }
                val dataBytes = crypto.decodeBase64(json.optString("data"))
                val decrypted = aesKey.decrypt(dataBytes, 0, dataBytes.size)
                if (decrypted == null) {
                    logger.writeDebug("$LOG_PREFIX AES decryption failed")
                    return null
                }
                val truncated = truncateContent(decrypted, originalLength, logger) ?: return null
                // Plaintext that is not valid JSON still succeeds with an empty JSONObject, while
                // the truncated bytes are kept as raw.
                return DataResult(parseJson(truncated) ?: JSONObject(), truncated)
            } catch (e: Throwable) {
                logger.writeDebug("$LOG_PREFIX Decrypt error: ${e.message}")
                return null
            }
        }

        val data = json.optJSONObject("data")
        if (data == null) {
            logger.writeDebug("$LOG_PREFIX Missing data")
            return null
        }
        // Unencrypted payloads carry no raw bytes, so raw is null only on this path.
        return DataResult(data, null)
    }

    /**
     * Has and opt are checked separately so that the log tells a missing "ocl" apart from an
     * unusable one.
     */
    private fun getOriginalContentLength(json: JSONObject, logger: Logger): Int? {
        if (!json.has("ocl")) {
            logger.writeDebug("$LOG_PREFIX Encrypted payload missing original content length")
            return null
        }
        // Accept only non-negative whole numbers that fit into an Int
        val value = when (val raw = json.opt("ocl")) {
            is Int -> raw
            is Long -> if (raw in 0..Int.MAX_VALUE) raw.toInt() else null
            is Number -> {
                val doubleValue = raw.toDouble()
                // For example, 42.0 becomes 42, but 42.5 fails the remainder test and -1.0 fails
                // the sign test; NaN fails every comparison and is rejected too.
                if (doubleValue >= 0 && doubleValue <= Int.MAX_VALUE && doubleValue % 1.0 == 0.0) {
                    doubleValue.toInt()
                } else {
                    null
                }
            }
            else -> null
        }
        if (value == null) {
            logger.writeDebug("$LOG_PREFIX Invalid original content length")
            return null
        }
        return value
    }

    /**
     * Checks the range itself because it is callable directly. With 32 decrypted bytes and a
     * length of 20 it returns the first 20 bytes; with a length of 40 it returns null.
     */
    fun truncateContent(decrypted: ByteArray, originalContentLength: Int, logger: Logger): ByteArray? {
        if (originalContentLength < 0 || originalContentLength > decrypted.size) {
            logger.writeDebug("$LOG_PREFIX Original content length $originalContentLength out of range ${decrypted.size}")
            return null
        }
        return decrypted.copyOfRange(0, originalContentLength)
    }

    private fun parseJson(raw: ByteArray): JSONObject? {
        return try {
            // JSONObject throws when the text is not a JSON object, and that exception becomes
            // null here.
            JSONObject(String(raw, Charsets.UTF_8))
        } catch (e: Throwable) {
            null
        }
    }

    data class DataResult(
        val json: JSONObject,
        val raw: ByteArray?
    )
}
