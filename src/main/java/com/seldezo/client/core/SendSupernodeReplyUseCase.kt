package com.seldezo.client.core

import com.seldezo.core.CommandRunner
import com.seldezo.crypto.Crypto
import com.seldezo.network.ConnectionUdp
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.utils.StringHelper
import dagger.Lazy
import javax.inject.Inject

/**
 * Answers a push of the supernode on the connection id it came with.
 */
class SendSupernodeReplyUseCase @Inject constructor(
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val commandRunner: CommandRunner,
    private val crypto: Crypto,
) {
    fun execute(connectionId: String, reply: String) {
        commandRunner.queueCommand {
            val environment = networkEnvironment.get()
            val connection = ConnectionUdp(environment.server)
            connection.attach(null, connectionId)
            connection.createConfirmationId()
            val data = StringHelper.toBytes(reply)
            val packet = if (environment.supernodes.tls) {
                Protocol.getEncryptedUnsignedPacket(
                    false, data, environment.username, connection.connectionId, connection.confirmationId,
                    environment.network, null, null, null, null, null, false, environment.rsaKeyPair, false, crypto
                )
            } else {
                Protocol.getEncryptedSignedPacket(
                    false, data, environment.username, connection.connectionId, connection.confirmationId,
                    environment.network, null, null, null, null, environment.supernodes.currentPublicKey, false,
                    environment.rsaKeyPair, environment.account.rsaOaepPaddingSupported, crypto
                )
            }
            if (packet != null) {
                connection.send(packet)
            }
            connection.detach()
        }
    }
}
