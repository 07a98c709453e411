package com.seldezo.ui.profile

import android.os.Handler
import android.os.Looper
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.status.NetworkStatusUpdater
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.NetworkProfileUpdateEvents
import com.seldezo.contacts.NetworkProfileUpdater
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.CommandRunner
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.UiManager
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import javax.inject.Provider

/**
 * Uploads profiles on the command thread. The reply's profile reaches the contact list through
 * the client, which also announces the change. After the user's own profile changed, the status
 * is sent again so contacts learn the new profile timestamp.
 *
 * The events of an update that ran are called on the main thread; onSuccess once the client has
 * applied the reply's profile and its profile event has gone there before it (a shift start is
 * stamped from that event before the shift's second sign-in checks it).
 */
class NetworkProfileUpdaterImpl @Inject constructor(
    private val accounts: Accounts,
    private val onlineStateManager: OnlineStateManager,
    private val networkStatusUpdater: NetworkStatusUpdater,
    private val pttBus: PttBus,
    private val logger: Logger,
    private val uiManager: UiManager,
    private val contactList: ContactList,
    private val networkProfileUpdateFactory: NetworkProfileUpdateFactory,
    private val commandRunner: CommandRunner,
    private val analytics: Provider<AnalyticsController>,
) : NetworkProfileUpdater {
    private val main = Handler(Looper.getMainLooper())

    override fun updateProfile(
        profile: Profile,
        largeImage: ByteArray?,
        smallImage: ByteArray?,
        imageRemoved: Boolean,
        events: NetworkProfileUpdateEvents?,
    ) {
        if (onlineStateManager.isSignedOut) {
            logger.writeError("$TAG Can't update the profile of ${profile.name} while signed out")
            events?.onFailure()
            return
        }
        commandRunner.queueCommand {
            val request = networkProfileUpdateFactory.create(profile, largeImage, smallImage, imageRemoved)
            try {
                request.run()
            } catch (e: Throwable) {
                logger.writeError("$TAG Profile update of ${profile.name} failed", e)
                main.post { events?.onFailure() }
                return@queueCommand
            }
            if (!request.isSuccess) {
                logger.writeError("$TAG Profile update of ${profile.name} failed: ${request.errorInfo}")
                main.post { events?.onFailure() }
                return@queueCommand
            }
            logger.write("$TAG Updated the profile of ${profile.name}")
            if (!profile.isChannel) {
                networkStatusUpdater.sendStatus()
            }
            commandRunner.queueCommand { main.post { events?.onSuccess(profile) } }
        }
    }

    private companion object {
        const val TAG = "(PROFILE)"
    }
}
