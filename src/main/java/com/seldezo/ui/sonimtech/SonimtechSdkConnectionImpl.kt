/*
 * Connects the Sonim CSM service to the app's contact selection. onApplicationStart() gets the CSM
 * service provider and its manager, turns the manager's audio off, and listens for channel
 * changes. On each change it stores the channel number and selects the contact at that index. It
 * also collects PTT bus event 1 in its own supervisor scope to re-apply the stored index. clear()
 * drops the provider reference and cancels that scope, so later channel callbacks do nothing and
 * bus collection stops until the next start.
 */
package com.seldezo.ui.sonimtech

import android.content.Context
import com.sonimtech.csmlib.CSMEventListener
import com.sonimtech.csmlib.CSMServiceProvider
import com.seldezo.client.core.ManufacturerSdkConnection
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.events.Event
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class SonimtechSdkConnectionImpl(
    context: Context,
    private val logger: Logger,
    private val storage: PersistingStorage,
    private val pttBus: PttBus,
    private val contactSelectorProvider: Lazy<ContactSelector>,
) : ManufacturerSdkConnection {
    private val appContext = context.applicationContext
    /**
     * Set only by onApplicationStart() and nulled by clear(); the channel listener reads it to
     * tell whether the connection is still active.
     */
    private var serviceProvider: CSMServiceProvider? = null
    private var scope: CoroutineScope? = null

    private fun onProviderReady(isServiceAvailable: Boolean) {
        // Do nothing.
    }

    override fun onApplicationStart() {
        logger.write("(SONIM) Starting")
        // A null from either lookup aborts startup with a RuntimeException before any listener or
        // scope exists.
        @Suppress("DEPRECATION")
        val serviceProvider = CSMServiceProvider.get(appContext) { isServiceAvailable ->
            onProviderReady(isServiceAvailable)
        } ?: throw RuntimeException("null service provider")
        this.serviceProvider = serviceProvider

        @Suppress("DEPRECATION")
        val serviceManager = serviceProvider.get(appContext)
            ?: throw RuntimeException("null service manager")

        serviceManager.registerCSMEventListener(object : CSMEventListener() {
            override fun onCSMChannelChanged(channel: Int) {
                logger.write("(SONIM) Channel changed to $channel")
                // After clear() this is null, so channel events that still arrive neither write
                // storage nor change the selection.
                if (this@SonimtechSdkConnectionImpl.serviceProvider == null) {
                    return
                }

                /**
                 * Persist selected contact index value to restore it on startup.
                 */
                storage.put(SELECTED_CONTACT_KEY, channel)
                contactSelectorProvider.get().selectIndexedContact(
                    channel,
                    ContactSelectionSource.ChannelSelector,
                    true
                )
            }
        })

        serviceManager.setAudioEnabled(false)

        // Cancelling the earlier scope first leaves a single bus collector when start runs more
        // than once.
        scope?.cancel()
        scope = ScopeHelper.supervisorMain().also { scope ->
            pttBus.collect(scope, 1) {
                selectSavedContact(it)
            }
        }
    }

    override fun clear() {
        logger.write("(SONIM) Cleanup")
        serviceProvider = null
        scope?.cancel()
        scope = null
    }

    /**
     * Handler for PTT bus event 1: applies the saved contact index.
     */
    private fun selectSavedContact(event: Event) {
        // -1 when no contact index has been saved.
        val selectedContactIndex = storage.getInt(SELECTED_CONTACT_KEY, -1)
        // The stored index is passed on as is, including -1 when nothing was saved.
        contactSelectorProvider.get().selectIndexedContact(
            selectedContactIndex,
            ContactSelectionSource.ChannelSelector,
            true
        )
    }

    companion object {
        const val SELECTED_CONTACT_KEY = "selectedContact"
        private const val LOG_PREFIX = "(SONIM)"
    }
}
