/*
 * Sends a single verify_auth_token request carrying the given token over a UDP connection, and
 * marks the dialogue finished once the request is confirmed. The JSON request is built once in the
 * constructor and reused by every createPacket call. When the supernodes use TLS, the packet is
 * encrypted without a signature; otherwise it is signed using the current supernode public key. If
 * neither applies, an error is recorded and no packet is produced.
 */
package com.seldezo.client.core

import com.seldezo.crypto.RsaKeyPublic
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.network.Supernodes
import com.seldezo.util.StringUtils
import org.json.JSONObject

class NetworkVerifyAuthToken(
    environment: NetworkCoreEnvironment,
    private val supernodes: Supernodes,
    token: String
) : NetworkDialogueImpl(environment) {

    private val requestBytes: ByteArray

    init {
        // Only one context is registered, so this dialogue drives a single exchange.
        val context = NetworkDialogueImpl.Context()
        super.contexts.add(context)

        val obj = JSONObject()
        obj.put("command", "verify_auth_token")
        obj.put("token", token)
        val str = obj.toString()
        val bytes = StringUtils.toUtf8(str)
        // If the UTF-8 conversion yields null, an empty payload is used instead of failing
        // construction.
        this.requestBytes = bytes ?: ByteArray(0)
    }

    override fun createPacket(context: NetworkDialogueImpl.Context): ByteArray? {
        val connection = context.connection
        return if (connection != null) {
            // TLS is checked first, so the public key is never consulted while TLS is on.
            if (supernodes.tls) {
                return Protocol.getEncryptedUnsignedPacket(
                    false, requestBytes, username, connection.connectionId, connection.confirmationId,
                    network, null, null, null, null, null, false, environment.rsaKeyPair, false,
                    environment.crypto
                )
            }
            val currentPublicKey: RsaKeyPublic? = supernodes.currentPublicKey
            if (currentPublicKey != null) {
                val rsaOaepPaddingSupported = environment.account.rsaOaepPaddingSupported
                return Protocol.getEncryptedSignedPacket(
                    false, requestBytes, username, connection.connectionId, connection.confirmationId,
                    network, null, null, null, null, currentPublicKey, false, environment.rsaKeyPair,
                    rsaOaepPaddingSupported, environment.crypto
                )
            }
            // Reached only when TLS is off and no supernode public key is known.
            super.setError("can't encrypt data")
            null
        } else {
            super.setError("can't create connection")
            null
        }
    }

    override fun createConnection(context: NetworkDialogueImpl.Context): Connection? =
        createUdpConnection(0)

    override fun getMaxDuration(): Int = 5000

    override fun onConfirmed(context: NetworkDialogueImpl.Context) {
        // Confirmation alone ends the dialogue, and no reply contents are read here.
        this.finished = true
    }

    override fun onSendFailed(context: NetworkDialogueImpl.Context) {
        // The error is recorded before the base handling runs, so it is already set when the
        // parent reacts.
        super.setError("send error")
        super.onSendFailed(context)
    }
}
