/*
 * Shows a high-priority signed-out notification with a sign-in action when certain bus events
 * arrive, and removes it when another event arrives. onCreate subscribes handleEvent to five event
 * types on pttBus, and handleEvent sends each type to a handler. The notificationIcon field holds
 * the notification that is currently shown, and the show, clear and refresh paths all read or
 * replace it. Posting does nothing in SDK mode; otherwise it shows the notification and then calls
 * alerter.onSignedOut.
 */
package com.seldezo.ui.notifications.usecase

import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInType
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.UiManager
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.crypto.Crypto
import com.seldezo.events.Event
import com.seldezo.events.SignInFailedEvent
import com.seldezo.events.SignOutStartedEvent
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.localization.LanguageManager
import com.seldezo.notifications.NotificationType
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.notifications.NotificationIcon

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class responsible for checking and displaying sign-out notifications.
 */
@Singleton
class SignedOutNotificationUseCase @Inject constructor(
	@ApplicationContext private val context: Context,
	private val logger: Logger,
	private val languageManager: LanguageManager,
	private val uiManager: UiManager,
	private val accounts: Accounts,
	private val crypto: Crypto,
	private val pttBus: PttBus,
	private val alerter: Alerter,
	private val signInManager: SignInManager
) : ServiceLifecycleObserver {

	companion object {

		private const val LOG_PREFIX = "(NETWORK)"

	}

	/**
	 * Null when nothing is shown, so refreshNotification redraws only an existing notification.
	 */
	private var notificationIcon: NotificationIcon? = null

	/**
	 * Only these seven codes count as retryable; any other code, such as 3, means a failed sign-in
	 * posts nothing.
	 */
	private fun isRetryableError(errorCode: Int): Boolean =
		errorCode == 1 ||
			errorCode == 2 ||
			errorCode == 12 ||
			errorCode == 42 ||
			errorCode == 50 ||
			errorCode == 32 ||
			errorCode == 33

	/**
	 * Reconnect attempts count as automatic whatever their method; otherwise only the AUTO and MDM
	 * methods do.
	 */
	private fun isAutomaticSignIn(event: SignInFailedEvent) =
		(event.signInType == SignInType.RECONNECT) || when (event.signInMethod) {
			SignInMethod.AUTO, SignInMethod.MDM -> true
			else -> false
		}

	private fun onSignInFailed(event: SignInFailedEvent) {
		// Both checks must pass, so a manual sign-in failure or a non-retryable code leaves the
		// notification untouched.
		if (isAutomaticSignIn(event) && isRetryableError(event.errorCode)) {
			logger.write("$LOG_PREFIX Posting signed-out notification (sign-in failed, error=${event.errorCode})")
			postSignedOutNotification()
		}
	}

	private fun onSignOutStarted(event: SignOutStartedEvent) {
		// A null workflow makes the type check false, so nothing is posted.
		if (!event.reconnecting && event.workflow?.type is SignOutWorkflowType.MsalBroadcastTriggered) {
			logger.write("$LOG_PREFIX Posting signed-out notification (MSAL external sign-out)")
			postSignedOutNotification()
		}
	}

	private fun createSignInIntent(): PendingIntent {
		val intent = uiManager.createUiIntent()
		// Adds the auto-sign-in extra when stored accounts exist or the current username is
		// non-empty.
		if (accounts.getAccounts().isNotEmpty() || accounts.getCurrent().username.isNotEmpty()) {
			intent.putExtra("com.seldezo.autoSignIn", true)
		}
		// The request code comes from crypto.rand(), and FLAG_UPDATE_CURRENT replaces the extras
		// of any matching existing PendingIntent.
		return PendingIntent.getActivity(
			context,
			crypto.rand(),
			intent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
	}

	private fun clearNotification() {
		notificationIcon?.hide()
		notificationIcon = null
		// The cancel uses the SIGNED_OUT id even when the field is null, so an untracked
		// notification with that id is removed too.
		NotificationManagerCompat.from(context).cancel(NotificationType.SIGNED_OUT.id)
	}

	private fun refreshNotification() {
		// Update only if an active notification exists.
		if (notificationIcon != null) {
			logger.write("$LOG_PREFIX Refreshing signed-out notification after locale change")
			// Rebuilding the notification fetches the title, text and action strings from
			// languageManager again.
			showNotification()
		}
	}

	private fun showNotification() {
		val title = languageManager.optString("signed_out_notification_title")
		val text = languageManager.optString("signed_out_notification_text")
		val actionTitle = languageManager.optString("signed_out_notification_action_sign_in")
		val intent = createSignInIntent()
		val action = NotificationCompat.Action.Builder(
			R.drawable.ic_logo_small,
			actionTitle,
			intent
		).build()
		val newNotificationIcon = NotificationIcon.create(context, logger, NotificationType.SIGNED_OUT.id, uiManager.notificationAppConnectivityId)
			.setSmallIcon2(R.drawable.ic_logo_small)
			.setColor2(context.getColor(com.seldezo.core.R.color.ic_orange_light))
			.setTitle(title)
			.setText(text)
			.setOngoing2(false)
			.setAutoCancel(true)
			.setSilent(false)
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setContentIntent2(intent)
			.setActions(listOf(action))

		// Replace any existing disconnect or signed-out notification.
		NotificationManagerCompat.from(context).cancel(NotificationType.APP_DISCONNECT.id)
		// The old notification is hidden before the field is replaced, and the new one is shown
		// last.
		notificationIcon?.hide()
		notificationIcon = newNotificationIcon

		newNotificationIcon.show()
	}

	private fun postSignedOutNotification() {
		if (uiManager.sdkMode) {
			// No notification in SDK mode.
			return
		}

		showNotification()
		// Only posting triggers the alerter; a locale refresh only redraws.
		alerter.onSignedOut()
	}

	private fun handleEvent(event: Event) {
		when (event.type) {
			1 -> clearNotification()
			// These casts throw ClassCastException if an event of this type arrives as a different
			// class.
			2 -> onSignInFailed(event as SignInFailedEvent)
			21 -> onSignOutStarted(event as SignOutStartedEvent)
			23 -> {
				logger.write("$LOG_PREFIX Posting signed-out notification (kicked)")
				postSignedOutNotification()
			}
			179 -> refreshNotification()
		}
	}

	override fun onCreate(owner: LifecycleOwner) {
		super.onCreate(owner)
		// Collection runs in the owner's lifecycleScope and stops when that scope is cancelled;
		// this type list must match the branches in handleEvent.
		pttBus.collect(
			owner.lifecycleScope,
			*intArrayOf(2, 21, 1, 23, 179),
			cb = ::handleEvent
		)

		// Drop a stale notification if already signed in or signing in.
		if (signInManager.isSignedIn || signInManager.isSigningIn) {
			clearNotification()
		}
	}

}
