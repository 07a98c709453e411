/*
 * Requests the emergencies list for one channel over a UDP connection and keeps the outcome for
 * the caller. The request body is a small hand-built JSON command. createPacket wraps it either in
 * an unsigned TLS-style packet or in an older signed packet keyed to the current supernode.
 * onResponse then fills the emergencies array and sets the success flag, or records an error
 * string through setError5, which every failure handler here shares.
 */
package com.seldezo.client.core

import com.seldezo.contacts.Contact
import com.seldezo.messages.NetworkGetEmergencies
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.platform.Utils
import com.seldezo.utils.StringHelper

import org.json.JSONArray
import org.json.JSONObject

internal class NetworkGetEmergenciesImpl(c: NetworkCoreEnvironment, private val channel: Contact) : NetworkDialogueImpl(c),
    NetworkGetEmergencies {

    /**
     * Set only after the emergencies array has been read; no path resets it to false.
     */
    private var success = false

    private var emergencies: JSONArray? = null

    /**
     * Holds the text of the last failure, returned by getErrorInfo; only setError5 writes it.
     */
    private var errorInfo2: String? = null

    init {
        contexts.add(Context())
    }

    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun createConnection(context: Context): Connection? {
        return createUdpConnection(0)
    }

    override fun onConnectError(context: Context) {
        setError5("connect error")
    }

    override fun onResponse(context: Context) {
        val p = context.parser
        // Only content type 0 is read as JSON; a missing parser or any other type falls through to
        // "unknown response". A null body becomes an empty string, which JSONObject rejects, so
        // that case is reported by the catch.
        if (p != null && p.contentType.toInt() == 0) {
            try {
                val res = JSONObject(p.bodyString ?: "")
                // A non-empty error field wins even when an emergencies array is also present.
                var err = res.optString("error", "")
                if (!Utils.isEmpty(err)) {
                    setError5(err)
                    return
                }
                // getJSONArray throws when the key is missing or is not an array, so such a reply
                // is reported by the catch as the exception class and message.
                emergencies = res.getJSONArray("emergencies")
                success = true
                finished = true
                return
            } catch (ex: Throwable) {
                setError5(ex.javaClass.name + "; " + ex.message)
                return
            }
        }
        setError5("unknown response")
    }

    override fun onReadFailed(context: Context) {
        setError5("read error")
    }

    override fun getEmergencies(): JSONArray? {
        return emergencies
    }

    override fun getErrorInfo(): String? {
        return errorInfo2
    }

    override fun onSendFailed(context: Context) {
        setError5("send error")
    }

    override fun isSuccess(): Boolean {
        return success
    }

    private fun setError5(errorInfo: String) {
        // errorOccurred belongs to the base dialogue; success and emergencies keep whatever values
        // they had.
        errorInfo2 = errorInfo
        errorOccurred = true
    }

    private fun buildRequestBody(): ByteArray {
        val sb = StringBuilder()
        sb.append('{')
        sb.append("\"command\":\"get_emergencies\"").append(',')
        sb.append("\"channel\":\"")
        // JSONObject.quote escapes the name and adds surrounding quotes, which substring strips
        // because this builder writes its own; for the name a"b the quoted form "a\"b" yields
        // "channel":"a\"b".
        sb.append(JSONObject.quote(channel.name).let { it.substring(1, it.length - 1) })
        sb.append("\"")
        sb.append('}')
        return StringHelper.toBytes(sb.toString())
    }

    override fun createPacket(context: Context): ByteArray? {
        val conn = context.connection ?: return null
        var location = network
        var e = environment

        // use new TLS format
        if (e.supernodes.tls) {
            // No supernode public key is passed on this path, and the packet is unsigned.
            return Protocol.getEncryptedUnsignedPacket(
                false,
                buildRequestBody(),
                username,
                conn.connectionId,
                conn.confirmationId,
                location,
                null,
                null,
                null,
                null,
                null,
                false,
                e.rsaKeyPair,
                false,
                e.crypto
            )
        }

        // use old protocol if TLS disabled
        val supernodePublicKey = e.supernodes.currentPublicKey ?: return null
        var rsaOaepPaddingSupported = e.account.rsaOaepPaddingSupported
        // This signed path uses the supernode public key read just above, where an unknown key
        // already ended with a null packet, and applies OAEP padding only if the account supports
        // it.
        return Protocol.getEncryptedSignedPacket(
            false,
            buildRequestBody(),
            username,
            conn.connectionId,
            conn.confirmationId,
            location,
            null,
            null,
            null,
            null,
            supernodePublicKey,
            false,
            e.rsaKeyPair,
            rsaOaepPaddingSupported,
            e.crypto
        )
    }
}
