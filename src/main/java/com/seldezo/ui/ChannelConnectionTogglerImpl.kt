package com.seldezo.ui

import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Status 0 is a disconnected channel; 2 (connected) and 6 count as connected. A channel that is
 * connecting is left alone. The new state is announced.
 */
class ChannelConnectionTogglerImpl @Inject constructor(
    private val canManuallyDisconnect: CanManuallyDisconnectFromChannelUseCase,
    private val canManuallyConnect: CanManuallyConnectToChannelUseCase,
    private val contactManager: ContactManager,
    private val alerter: Alerter,
    private val logger: Logger,
) : ChannelConnectionToggler {

    override fun toggle(contact: Contact): Boolean {
        val channel = contact as? Channel ?: return false
        when (channel.status) {
            0 -> {
                if (!canManuallyConnect(channel)) {
                    logger.write("$LOG_PREFIX Can't connect ${channel.name}")
                    return false
                }
                logger.write("$LOG_PREFIX Connecting ${channel.name}")
                contactManager.connectChannel(channel, false, true)
                alerter.announceChannelConnectionChanged(channel, null, true)
            }
            2, 6 -> {
                if (!canManuallyDisconnect(channel)) {
                    logger.write("$LOG_PREFIX Can't disconnect ${channel.name}")
                    return false
                }
                logger.write("$LOG_PREFIX Disconnecting ${channel.name}")
                contactManager.disconnectChannel(channel, false, true)
                alerter.announceChannelConnectionChanged(channel, null, false)
            }
            else -> return false
        }
        return true
    }

    private companion object {
        const val LOG_PREFIX = "(CHANNELS)"
    }
}
