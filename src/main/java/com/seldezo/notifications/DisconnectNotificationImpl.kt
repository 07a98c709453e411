package com.seldezo.notifications

import android.app.PendingIntent
import android.content.Context
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.di.IoDispatcher
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.notifications.NotificationIcon
import com.seldezo.util.Time
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * While the service runs, a connection lost for 30 seconds posts a notification (when the setting
 * allows it); the connection coming back removes it.
 */
class DisconnectNotificationImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoDispatcher ioDispatcher: CoroutineDispatcher,
    private val uiManager: Provider<UiManager>,
    private val languageManager: LanguageManager,
    private val config: Config,
    private val time: Time,
    private val logger: Logger,
    private val accounts: Accounts
) : DisconnectNotification {

    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)
    private var started = false
    private var pending: Job? = null
    private var disconnectedAt = 0L
    private var icon: NotificationIcon? = null

    @Synchronized
    override fun start() {
        started = true
    }

    @Synchronized
    override fun stop() {
        started = false
        reset()
    }

    @Synchronized
    override fun onConnectivityChanged(connected: Boolean) {
        if (connected) {
            reset()
            return
        }
        // The first loss starts the wait; later reports of the same loss don't restart it.
        if (!started || pending != null || icon != null) {
            return
        }
        disconnectedAt = time.getServerSystemTime()
        pending = scope.launch {
            delay(DELAY_MS)
            synchronized(this@DisconnectNotificationImpl) {
                if (pending === coroutineContext[Job]) show()
            }
        }
    }

    @Synchronized
    override fun reset() {
        pending?.cancel()
        pending = null
        icon?.hide()
        icon = null
    }

    @Synchronized
    private fun show() {
        pending = null
        if (!started || !config.notifyAfterThirtySecondNetworkDisconnect.value || !accounts.getCurrent().valid) {
            return
        }
        val seconds = (time.getServerSystemTime() - disconnectedAt) / 1000
        logger.write("(NETWORK) Posting disconnect notification (disconnected for $seconds s)")
        val ui = uiManager.get()
        val intent = PendingIntent.getActivity(
            context, NotificationType.APP_DISCONNECT.id, ui.createUiIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        icon = NotificationIcon.create(context, logger, NotificationType.APP_DISCONNECT.id, ui.notificationAppConnectivityId)
            .setSmallIcon2(R.drawable.ic_logo_small)
            .setContentTitle2(languageManager.optString("disconnected_notification_title"))
            .setText(languageManager.optString("disconnected_notification_text"))
            .setAutoCancel(true)
            .setContentIntent2(intent)
            .also { it.show() }
    }

    private companion object {
        const val DELAY_MS = 30_000L
    }
}
