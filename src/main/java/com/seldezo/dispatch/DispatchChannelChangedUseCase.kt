package com.seldezo.dispatch

import com.seldezo.client.core.events.ContactListChangedEventImpl
import com.seldezo.dispatch.notifications.DispatchNotificationManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.plugins.dispatch.DispatchChannel
import javax.inject.Inject
import javax.inject.Provider

/**
 * Runs after the dispatch info of a channel changed: the dispatch notification follows the
 * channel's calls and the contact list hears that the channel changed.
 */
class DispatchChannelChangedUseCase @Inject constructor(
    private val dispatchNotificationManager: DispatchNotificationManager,
    private val networkCoreEnvironment: Provider<NetworkCoreEnvironment>,
) {
    operator fun invoke(channel: DispatchChannel) {
        dispatchNotificationManager.onDispatchInfoChange(channel)
        networkCoreEnvironment.get().pttBus.post(ContactListChangedEventImpl(false, channel, false, false))
    }
}
