package com.seldezo.ui.signin.usecase

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.localization.LanguageManager
import com.seldezo.notifications.NotificationType
import com.seldezo.platform.PowerStateManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.notifications.NotificationIcon
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reminds a user who installed the app but never signed in: while the service runs without any
 * account, a notification on the "notifyToSignIn" channel asks to sign in after a while. It is
 * posted once per installation, and removed as soon as a sign-in succeeds.
 */
@Singleton
class SendLocalNotificationToSignInUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val powerStateManager: PowerStateManager,
    private val logger: Logger,
    private val signInManager: SignInManager,
    private val languageManager: LanguageManager,
    private val uiManager: UiManager,
    private val crypto: Crypto,
    private val accounts: Accounts,
    private val onlineStateManager: OnlineStateManager,
    private val pttBus: PttBus,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @MainDispatcher private val coroutineMain: CoroutineDispatcher,
    private val config: Config,
) : ServiceLifecycleObserver {

    private var reminderJob: Job? = null
    private var notificationIcon: NotificationIcon? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // 1: signed in.
        pttBus.collect(owner.lifecycleScope, SIGNED_IN) {
            onSignedIn()
        }
        scheduleReminder(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        reminderJob?.cancel()
        reminderJob = null
        super.onDestroy(owner)
    }

    private fun scheduleReminder(owner: LifecycleOwner) {
        if (uiManager.sdkMode || !needsReminder()) {
            return
        }
        reminderJob?.cancel()
        reminderJob = owner.lifecycleScope.launch(coroutineMain) {
            delay(REMINDER_DELAY_MS)
            // The state is read again: the user may have signed in meanwhile.
            val shown = withContext(ioDispatcher) { config.optBoolean(SHOWN_ENTRY, false) }
            if (shown || !needsReminder()) {
                return@launch
            }
            showNotification()
            withContext(ioDispatcher) { config.putBoolean(SHOWN_ENTRY, true) }
        }
    }

    /** Nobody has ever signed in on this device and no sign-in is running. */
    private fun needsReminder(): Boolean {
        if (signInManager.isSignedIn || signInManager.isSigningIn || !onlineStateManager.isSignedOut) {
            return false
        }
        if (accounts.getAccounts().isNotEmpty() || accounts.current.username.isNotEmpty()) {
            return false
        }
        return !config.optBoolean(SHOWN_ENTRY, false)
    }

    private fun onSignedIn() {
        reminderJob?.cancel()
        reminderJob = null
        notificationIcon?.hide()
        notificationIcon = null
        NotificationManagerCompat.from(context).cancel(NotificationType.SIGN_IN.id)
    }

    private fun showNotification() {
        logger.write("$LOG_PREFIX Posting the sign-in reminder")
        val intent = PendingIntent.getActivity(
            context,
            crypto.rand(),
            uiManager.createUiIntent(),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val icon = NotificationIcon.create(context, logger, NotificationType.SIGN_IN.id, CHANNEL_ID)
            .setSmallIcon2(R.drawable.ic_logo_small)
            .setColor2(context.getColor(com.seldezo.core.R.color.ic_orange_light))
            .setTitle(languageManager.optString("notification_sign_in_reminder_title"))
            .setText(languageManager.optString("notification_sign_in_reminder_text"))
            .setOngoing2(false)
            .setAutoCancel(true)
            .setSilent(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent2(intent)
        notificationIcon?.hide()
        notificationIcon = icon
        icon.show()
    }

    private companion object {
        const val LOG_PREFIX = "(SIGN IN)"
        const val CHANNEL_ID = "notifyToSignIn"
        const val SHOWN_ENTRY = "signInReminderShown"
        const val SIGNED_IN = 1
        const val REMINDER_DELAY_MS = 60L * 60L * 1000L
    }
}
