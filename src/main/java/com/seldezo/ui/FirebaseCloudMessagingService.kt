/*
 * Receives Firebase pushes and token refreshes and hands them on only once UiManager reports the
 * app initialized. Each callback posts its work to uiRunner. While appInitialized is false,
 * messages are queued in pendingMessages, the token is held in pendingToken, and observeAppInit
 * subscribes once to the bus. When that bus event arrives, onAppInitialized saves the token and
 * drains the queue through processMessage. processMessage turns the data map into a Bundle for
 * PushNotificationProcessor and releases the CPU lock taken for that message.
 */
package com.seldezo.ui

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.di.DaggerBridge
import com.seldezo.di.ForegroundScope
import com.seldezo.notifications.PushNotificationProcessor
import com.seldezo.notifications.PushNotifications
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Runner
import com.seldezo.util.SystemUtils
import com.seldezo.util.TestUtils
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

@AndroidEntryPoint
public class FirebaseCloudMessagingService: Hilt_FirebaseCloudMessagingService() {
    @Inject
    public lateinit var config: Lazy<Config>

    @Inject
    public lateinit var logger: Logger

    @Inject
    public lateinit var powerManager: Lazy<PowerManager>

    @Inject
    public lateinit var pttBusProvider: Lazy<PttBus>

    @Inject
    public lateinit var pushNotificationProcessorProvider: Lazy<PushNotificationProcessor>

    @Inject
    public lateinit var pushNotifications: Lazy<PushNotifications>

    @Inject
    public lateinit var uiManagerProvider: Lazy<UiManager>

    @Inject
    @ForegroundScope
    public lateinit var uiRunner: Lazy<Runner>

    private val pendingMessages = ArrayList<RemoteMessage>()
    private var pendingToken: String? = null
    private var scope: CoroutineScope? = null

    override fun onCreate() {
        super.onCreate()
        // Reading a lateinit field that Hilt did not inject throws, and the catch treats that as
        // the signal to inject through DaggerBridge instead.
        try {
            logger.write("(FCM) Service created with Hilt")
        } catch (ex: Throwable) {
            // Fields were not injected by Hilt, inject them manually
            DaggerBridge.obtain().inject(this)
            logger.write("(FCM) Service created with Dagger")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // These returns come before the CPU lock is acquired, so a dropped message owes no
        // release.
        if (SystemUtils.isNokiaX() || remoteMessage.data.isEmpty() || TestUtils.testing()) return
        powerManager.get().acquireCpuLock("process firebase message")

        // The appInitialized check and the queue update run inside the posted block, the same
        // place onNewToken changes pending state.
        uiRunner.get().post {
            if (!uiManagerProvider.get().appInitialized) {
                pendingMessages.add(remoteMessage)
                observeAppInit()
            } else {
                processMessage(remoteMessage)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        if (token.isEmpty()) return
        logger.write("(FCM) Refreshed token for ${SystemUtils.getAppVersion(applicationContext)}")

        uiRunner.get().post {
            // The token is stored before the check so savePendingToken finds it now or after init.
            // A newer token replaces an older one that was not yet saved.
            pendingToken = token
            if (uiManagerProvider.get().appInitialized) {
                savePendingToken()
            } else {
                logger.write("(FCM) Waiting for app to initialize to save the refreshed token")
                observeAppInit()
            }
        }
    }

    private fun observeAppInit() {
        // The null check keeps a single bus subscription however many messages or tokens arrive
        // before init.
        if (scope == null) {
            val newScope = ScopeHelper.supervisorMain()
            scope = newScope
            pttBusProvider.get().collect(newScope, *intArrayOf(175)) {
                logger.write("(FCM) App init complete")
                onAppInitialized()
            }
        }
    }

    private fun onAppInitialized() {
        // Cancelling first stops the collector after its first event, so the pending work is
        // drained once.
        scope?.cancel()
        // If the flag is still false, the token and queued messages are left in place.
        if (!uiManagerProvider.get().appInitialized) return

        savePendingToken()

        if (pendingMessages.isNotEmpty()) {
            // The queue is snapshotted and emptied before processing, so the loop never iterates
            // the list being cleared.
            val messages = pendingMessages.toList()
            pendingMessages.clear()
            messages.forEach { processMessage(it) }
        }
    }

    private fun savePendingToken() {
        pendingToken?.let {
            logger.write("(FCM) Saving the refreshed token")
            config.get().firebaseId.setValue(it)
        }
        // Cleared even when already null, so each token is written at most once.
        pendingToken = null
    }

    private fun processMessage(remoteMessage: RemoteMessage) {
        val pushNotifications = pushNotifications.get()
        // With notifications disabled the message is dropped, but the lock taken in
        // onMessageReceived is still released.
        if (!pushNotifications.enabled) {
            powerManager.get().releaseCpuLock("process firebase message")
            return
        }

        pushNotificationProcessorProvider.get().handleMessage(remoteMessage.data.toBundle())
        powerManager.get().releaseCpuLock("process firebase message")
    }

    /**
     * Copies each entry as a string extra. For example, a map of "type" to "call" gives a Bundle
     * whose getString("type") returns "call".
     */
    private fun Map<String, String>.toBundle(): Bundle {
        val bundle = Bundle()
        for (k in keys) {
            bundle.putString(k, this[k])
        }
        return bundle
    }
}
