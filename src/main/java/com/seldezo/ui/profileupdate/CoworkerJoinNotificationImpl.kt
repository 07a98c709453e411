package com.seldezo.ui.profileupdate

import com.seldezo.client.core.NetworkSendJoin
import com.seldezo.core.Logger
import com.seldezo.invitecoworker.CoworkerJoinNotification
import com.seldezo.network.NetworkCoreEnvironment
import dagger.Lazy
import javax.inject.Inject

/**
 * Tells the coworkers on the network that a new user joined, with the name they will see. The
 * request runs in the background and its outcome is only logged.
 */
class CoworkerJoinNotificationImpl @Inject constructor(
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val logger: Logger,
) : CoworkerJoinNotification {

    override fun sendJoinNotification(name: String) {
        if (name.isBlank()) {
            logger.writeError("$LOG_PREFIX No name to announce")
            return
        }
        val request = NetworkSendJoin(networkEnvironment.get(), name) { result ->
            logger.write("$LOG_PREFIX Join notification sent ($result)")
        }
        request.runAsync {
            if (!request.isSuccess) {
                logger.writeError("$LOG_PREFIX Join notification failed: ${request.errorInfo}")
            }
        }
    }

    private companion object {
        const val LOG_PREFIX = "(JOIN)"
    }
}
