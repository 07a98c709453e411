/*
 * Posts and cancels the call notifications: a ringing incoming-call notification, a missed-call
 * card, and a silent ongoing controls notification for a call that is still ringing. The
 * constructor registers the three channels the builders refer to, so they exist before any post.
 * Each post method first checks areNotificationsEnabled. It then builds its PendingIntents with
 * fixed request codes plus FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE, and calls notify under a fixed
 * id, so a repeat post replaces the earlier one and the cancel methods remove it by that id.
 * Outgoing and incoming controls share one id, so posting one replaces the other.
 */
package com.seldezo.call.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import com.seldezo.call.ui.IncomingCallActivity
import com.seldezo.call.ui.OutgoingCallActivity
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Posts the system-tray notifications for a 1:1 video call:
 * * **Incoming** — a high-importance, ringing notification with a full-screen
 *   intent. Ringtone, vibration and audio attributes are set on the channel.
 * * **Missed** — a notification posted for a call that was not answered.
 * * **Controls** — an ongoing low-importance notification with call actions
 *   while an outgoing or incoming call is ringing.
 */
@Singleton
class CallNotifications @Inject constructor(
    @ApplicationContext private val context: Context,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) {

    /**
     * Compat manager used for notify, cancel and the enabled check; channel work uses the platform
     * NotificationManager fetched in init.
     */
    private val notificationManager = NotificationManagerCompat.from(context)

    init {
        // If the platform manager is unavailable, no channel is created. Each create method
        // returns early when its channel already exists, so an existing channel is left untouched.
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.let { nm ->
            createIncomingChannel(nm)
            createMissedChannel(nm)
            createRingingChannel(nm)
        }
    }

    /** Post the high-priority, ringing incoming-call notification. */
    @Suppress("CheckResult")
    fun postIncomingCall(peer: Contact, peerName: String): Boolean {
        // When notifications are off, nothing is posted and false is returned; the caller must
        // handle the call without a notification.
        if (!notificationManager.areNotificationsEnabled()) {
            logger.writeError(
                "(VIDEO CALL) CallNotifications cannot post incoming FSI; POST_NOTIFICATIONS denied",
            )
            return false
        }
        // This only logs: the notification is still posted, and the method can still return true
        // when the full-screen intent is not allowed.
        if (!isFullScreenIntentAllowed()) {
            logger.write(
                "(VIDEO CALL) CallNotifications USE_FULL_SCREEN_INTENT not granted; system will demote to heads-up",
            )
        }
        val notification = buildIncomingNotification(peer, peerName)
        try {
            // A fixed id means a second incoming call replaces the first notification rather than
            // stacking a new one.
            notificationManager.notify(INCOMING_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            reportIncomingDenied(e)
            return false
        } catch (e: IllegalArgumentException) {
            reportIncomingDenied(e)
            return false
        }
        return true
    }

    /** Log and swallow a denied incoming-call post. */
    private fun reportIncomingDenied(e: Exception) {
        // The exception is passed along with the message so the log keeps its stack trace.
        logger.writeError(
            "(VIDEO CALL) CallNotifications incoming notify denied by system: ${e.message}",
            e,
        )
    }

    /** Cancel the active incoming-call notification, if any. */
    fun cancelIncoming() {
        // Removes only the ringing notification; the controls notification has its own id and
        // needs cancelControls.
        notificationManager.cancel(INCOMING_NOTIFICATION_ID)
    }

    /** Post the missed-call card, with a call-back action when the peer is known. */
    fun postMissedCall(peer: Contact?, peerName: String) {
        // This method returns nothing, so a caller cannot tell whether the card was posted.
        if (!notificationManager.areNotificationsEnabled()) {
            logger.writeError("(VIDEO CALL) CallNotifications cannot post missed-call card; POST_NOTIFICATIONS denied")
            return
        }
        // A blank name (empty or only spaces) takes the generic text; for "Sam", the localized
        // template has %name% replaced with "Sam".
        val title = if (peerName.isNotBlank()) {
            languageManager.optString("call_missed_with_peer").replace("%name%", peerName)
        } else {
            languageManager.optString("call_missed")
        }

        // With a null peer there is no call-back intent, so the card gets neither a tap target nor
        // an action.
        val callBack: PendingIntent? = peer?.let { buildCallBackIntent(it) }

        // Auto-cancel removes the card when tapped. Only-alert-once lets a later missed call
        // update the same id without sounding again.
        val builder = NotificationCompat.Builder(context, MISSED_CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(android.R.drawable.sym_call_missed)
            .setCategory(NotificationCompat.CATEGORY_MISSED_CALL)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)

        // The same PendingIntent serves as both the tap target and the call-back button.
        if (callBack != null) {
            builder.setContentIntent(callBack)
            builder.addAction(
                android.R.drawable.sym_call_outgoing,
                languageManager.optString("call_missed_call_back"),
                callBack,
            )
        }

        // Only a SecurityException is caught here; it is logged and the card is simply absent.
        try {
            notificationManager.notify(MISSED_NOTIFICATION_ID, builder.build())
        } catch (e: SecurityException) {
            logger.writeError("(VIDEO CALL) CallNotifications missed-call notification denied: ${e.message}")
        }
    }

    /**
     * Post the ongoing controls notification for an outgoing call. Returns
     * `true` if it was actually posted.
     */
    @Suppress("CheckResult")
    fun postOutgoingControls(peer: Contact, peerName: String): Boolean {
        // Returns false without building anything when notifications are off.
        if (!notificationManager.areNotificationsEnabled()) {
            logger.writeError("(VIDEO CALL) CallNotifications cannot post outgoing controls; POST_NOTIFICATIONS denied")
            return false
        }

        // Tapping the notification brings the dialing screen back.
        val contentIntent = PendingIntent.getActivity(
            context,
            OUTGOING_CONTENT_REQUEST_CODE,
            OutgoingCallActivity.createIntent(context, peerName, peer.name, peer.type),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
        // The cancel button sends a broadcast with this action to CallActionReceiver instead of
        // opening an activity.
        val cancelIntent = PendingIntent.getBroadcast(
            context,
            CANCEL_REQUEST_CODE,
            Intent(context, CallActionReceiver::class.java).setAction("com.seldezo.call.action.CANCEL"),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )

        // Controls use the low-importance channel, are ongoing so the user cannot swipe them away,
        // and alert only once when reposted.
        val status = languageManager.optString("call_outgoing_calling")
        val notification = NotificationCompat.Builder(context, RINGING_CONTROLS_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_call_outgoing)
            .setContentTitle(status)
            .setContentText(peerName)
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(Notification.PRIORITY_LOW)
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                languageManager.optString("call_cancel"),
                cancelIntent,
            )
            .build()

        // notifyControls posts under the shared controls id and turns a SecurityException into
        // false.
        return notifyControls(notification, "outgoing controls")
    }

    /**
     * Post the same ongoing controls notification shape used by outgoing
     * dialing for an incoming call, with accept and decline actions.
     */
    @Suppress("CheckResult")
    fun postForegroundIncomingControls(peer: Contact, peerName: String): Boolean {
        // Same disabled-notifications guard as the outgoing variant.
        if (!notificationManager.areNotificationsEnabled()) {
            logger.writeError("(VIDEO CALL) CallNotifications cannot post foreground incoming controls; POST_NOTIFICATIONS denied")
            return false
        }

        // Targets the same activity as the incoming notification, but its own request code keeps
        // this PendingIntent separate from those two.
        val contentIntent = PendingIntent.getActivity(
            context,
            FOREGROUND_CONTENT_REQUEST_CODE,
            IncomingCallActivity.createIntent(context, peerName, peer.name, peer.type),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
        // ACCEPT_REQUEST_CODE and the same trampoline intent are also used by the incoming
        // notification. Both accept buttons therefore resolve to one PendingIntent, and its extras
        // carry the most recent peerName.
        val acceptIntent = PendingIntent.getActivity(
            context,
            ACCEPT_REQUEST_CODE,
            CallAcceptTrampolineActivity.createIntent(context, peerName),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
        // Matches the decline intent built for the incoming notification (same request code,
        // receiver and action), so both decline buttons share one PendingIntent.
        val declineIntent = PendingIntent.getBroadcast(
            context,
            DECLINE_REQUEST_CODE,
            Intent(context, CallActionReceiver::class.java).setAction("com.seldezo.call.action.DECLINE"),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )

        // The content text is the peer name as given; unlike the incoming notification, a blank
        // name gets no fallback here.
        val status = languageManager.optString("call_incoming_label")
        val notification = NotificationCompat.Builder(context, RINGING_CONTROLS_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(status)
            .setContentText(peerName)
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(Notification.PRIORITY_LOW)
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .addAction(
                android.R.drawable.sym_call_incoming,
                languageManager.optString("call_accept"),
                acceptIntent,
            )
            .addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                languageManager.optString("call_decline"),
                declineIntent,
            )
            .build()

        // Uses the same id as postOutgoingControls, so an incoming-controls post replaces any
        // outgoing controls.
        return notifyControls(notification, "foreground incoming controls")
    }

    /**
     * label only changes the log text; true means notify returned without throwing.
     */
    private fun notifyControls(notification: Notification, label: String): Boolean {
        try {
            notificationManager.notify(CONTROLS_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            logger.writeError("(VIDEO CALL) CallNotifications $label notification denied: ${e.message}")
            return false
        }
        return true
    }

    /** Cancel the ongoing call-controls notification. */
    fun cancelControls() {
        // Removes whichever controls notification, outgoing or incoming, was posted last.
        notificationManager.cancel(CONTROLS_NOTIFICATION_ID)
    }

    /**
     * Builds a CallStyle notification whose answer and decline buttons are drawn by the system.
     */
    private fun buildIncomingNotification(
        peer: Contact,
        peerName: String,
    ): Notification {
        // One intent backs two PendingIntents; their different request codes stop the system from
        // merging them into one.
        val callIntent = IncomingCallActivity.createIntent(context, peerName, peer.name, peer.type)
        // The true argument marks the full-screen intent as high priority; it is shown only where
        // the full-screen permission allows.
        val fullScreenIntent = PendingIntent.getActivity(
            context,
            INCOMING_REQUEST_CODE,
            callIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
        // Tapping the notification body opens the same call screen as the full-screen intent.
        val openCallIntent = PendingIntent.getActivity(
            context,
            INCOMING_DETAILS_REQUEST_CODE,
            callIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
        // Accept goes through a trampoline activity rather than a broadcast receiver.
        val acceptIntent = PendingIntent.getActivity(
            context,
            ACCEPT_REQUEST_CODE,
            CallAcceptTrampolineActivity.createIntent(context, peerName),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
        // Decline goes to CallActionReceiver as a broadcast, not to an activity.
        val declineIntent = PendingIntent.getBroadcast(
            context,
            DECLINE_REQUEST_CODE,
            Intent(context, CallActionReceiver::class.java).setAction("com.seldezo.call.action.DECLINE"),
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )

        // A blank peerName falls back to the generic incoming label, so the caller Person always
        // has a visible name.
        val displayName = peerName.ifBlank { languageManager.optString("call_incoming_label") }

        // peer.name may be null; orEmpty keeps setKey from getting null.
        val caller = Person.Builder()
            .setName(displayName)
            .setKey(peer.name.orEmpty())
            .setImportant(true)
            .build()

        // forIncomingCall takes the decline intent before the answer intent; swapping these
        // arguments would swap what the buttons do.
        val style = NotificationCompat.CallStyle.forIncomingCall(caller, declineIntent, acceptIntent)

        // PRIORITY_MAX affects devices before Android 8; from then on the channel's high
        // importance decides how it interrupts.
        return NotificationCompat.Builder(context, INCOMING_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setStyle(style)
            .setContentIntent(openCallIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setAutoCancel(false)
            .setFullScreenIntent(fullScreenIntent, true)
            .build()
    }

    /**
     * Pending intent that opens the call-back trampoline activity for [peer]
     * from the missed-call notification.
     */
    private fun buildCallBackIntent(peer: Contact): PendingIntent {
        // CLEAR_TOP with NEW_TASK reuses an existing trampoline instance in its task instead of
        // stacking another.
        val intent = Intent(context, CallBackTrampolineActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("peer_contact_name", peer.name)
            putExtra("peer_contact_type", peer.type)
        }
        // One request code for every call-back. With FLAG_UPDATE_CURRENT the latest peer's extras
        // replace earlier ones, which fits the single missed-call notification id.
        return PendingIntent.getActivity(
            context,
            CALL_BACK_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or pendingIntentFlags,
        )
    }

    private fun createIncomingChannel(notificationManager: NotificationManager) {
        // Sound, vibration and visibility below are applied only on first creation; editing them
        // here leaves existing installs unchanged.
        if (notificationManager.getNotificationChannel(INCOMING_CHANNEL_ID) != null) return
        val audioAttrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // The device's default ringtone, played with ringtone usage so it follows the ring volume.
        val ringtone: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val channel = NotificationChannel(
            INCOMING_CHANNEL_ID,
            languageManager.optString("call_incoming_channel_name"),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = languageManager.optString("call_incoming_channel_desc")
            setSound(ringtone, audioAttrs)
            enableVibration(true)
            // Vibration starts at once, vibrates for 1000 ms and pauses for 1000 ms.
            vibrationPattern = VIBRATION_PATTERN
            // The channel does not ask to override Do Not Disturb.
            setBypassDnd(false)
            // Full content shows on the lock screen, so the caller is visible without unlocking.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        notificationManager.createNotificationChannel(channel)
    }

    private fun createRingingChannel(notificationManager: NotificationManager) {
        // Low importance with no sound, no vibration and no badge keeps the controls silent.
        if (notificationManager.getNotificationChannel(RINGING_CONTROLS_CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            RINGING_CONTROLS_CHANNEL_ID,
            languageManager.optString("call_notification_channel_name"),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = languageManager.optString("call_notification_channel_desc")
            setShowBadge(false)
            enableVibration(false)
            // Passing null for both sound and attributes silences the channel.
            setSound(null, null)
            // On a secure lock screen the content of the controls is hidden.
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        notificationManager.createNotificationChannel(channel)
    }

    private fun createMissedChannel(notificationManager: NotificationManager) {
        // Default importance lets the missed-call card make the standard alert.
        if (notificationManager.getNotificationChannel(MISSED_CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            MISSED_CHANNEL_ID,
            languageManager.optString("call_missed_channel_name"),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = languageManager.optString("call_missed_channel_desc")
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        notificationManager.createNotificationChannel(channel)
    }

    private fun isFullScreenIntentAllowed(): Boolean {
        // Below API 34 full-screen intents need no runtime check, so this returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?: return true
        return manager.canUseFullScreenIntent()
    }

    /**
     * FLAG_IMMUTABLE is OR'ed into every PendingIntent here, which Android 12 and later require to
     * state mutability.
     */
    private val pendingIntentFlags: Int
        get() = PendingIntent.FLAG_IMMUTABLE

    companion object {
        /**
         * Channel ids are fixed strings; renaming one creates a new channel and leaves the old one
         * registered.
         */
        const val INCOMING_CHANNEL_ID = "seldezo.call.incoming"
        const val MISSED_CHANNEL_ID = "seldezo.call.missed"
        /** Low-importance channel for the ongoing call-controls notifications. */
        private const val RINGING_CONTROLS_CHANNEL_ID = "seldezo.call.ringing_controls"
        /**
         * Fixed ids let each cancel method find its own notification.
         */
        const val INCOMING_NOTIFICATION_ID = 8_016_131
        const val MISSED_NOTIFICATION_ID = 8_016_132
        /** Ongoing notification id for the call controls. */
        private const val CONTROLS_NOTIFICATION_ID = 8_016_133

        /**
         * Request codes are separate from notification ids, so sharing a value with
         * INCOMING_NOTIFICATION_ID does not make them collide.
         */
        private const val INCOMING_REQUEST_CODE = 8_016_131
        private const val INCOMING_DETAILS_REQUEST_CODE = 8_016_147
        private const val CALL_BACK_REQUEST_CODE = 8_016_163
        private const val ACCEPT_REQUEST_CODE = 8_016_179
        private const val DECLINE_REQUEST_CODE = 8_016_195
        private const val OUTGOING_CONTENT_REQUEST_CODE = 8_016_211
        private const val CANCEL_REQUEST_CODE = 8_016_227
        private const val FOREGROUND_CONTENT_REQUEST_CODE = 8_016_243

        /**
         * Alternating off/on durations in milliseconds, beginning with the initial delay.
         */
        private val VIBRATION_PATTERN = longArrayOf(0L, 1_000L, 1_000L)
    }
}
