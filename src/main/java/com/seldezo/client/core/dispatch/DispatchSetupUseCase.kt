package com.seldezo.client.core.dispatch

import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.messages.MessageEnvironment
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.pttbus.PttBus
import dagger.Lazy
import javax.inject.Inject

/**
 * Ties dispatch to the client's events: the dispatch channels are reloaded with the contact list,
 * the calls are fetched after each sign-in, and everything is dropped when the account signs out.
 */
class DispatchSetupUseCase @Inject constructor(
    private val networkCoreEnvironment: Lazy<NetworkCoreEnvironment>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val foregroundActivityTracker: ForegroundActivityTracker,
    private val pttBus: PttBus,
    private val dispatch: Dispatch,
    private val dispatchNotificationManager: DispatchNotificationManagerImpl,
) {
    fun setup() {
        pttBus.collect(intArrayOf(SIGNED_IN, CONTACT_LIST_CHANGED, SIGNED_OUT)) { event ->
            when (event.type) {
                SIGNED_IN -> {
                    dispatch.reloadDispatchChannels()
                    dispatch.updateCallStatusFromNetwork()
                }
                CONTACT_LIST_CHANGED -> dispatch.reloadDispatchChannels()
                SIGNED_OUT -> {
                    dispatch.handleAccountLeft(false)
                    dispatchNotificationManager.clearAll()
                }
            }
        }
    }

    private companion object {
        const val SIGNED_IN = 1
        const val CONTACT_LIST_CHANGED = 7
        const val SIGNED_OUT = 22
    }
}
