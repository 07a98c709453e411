package com.seldezo.ui.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import com.seldezo.util.IntentActionFilter
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Receives the notification actions that don't open the UI: the status and message toggles, the
 * dismiss and claim actions of message notifications, and the actions registered on
 * [ACTION_FILTER].
 */
@AndroidEntryPoint
class NotificationIconReceiver : Hilt_NotificationIconReceiver() {
    @Inject
    lateinit var _messageNotificationHelperProvider: Lazy<MessageNotificationHelper>

    @Inject
    lateinit var _helperProvider: Lazy<PrimaryNotificationHelper>

    @Inject
    lateinit var _logger: Logger

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        val handled = (action != null && ACTION_FILTER.handleAction(action, context, intent)) ||
            _helperProvider.get().handleAction(context, intent) ||
            _messageNotificationHelperProvider.get().handleAction(context, intent)
        if (!handled) {
            _logger.write("(NOTIFICATION) Unknown action $action")
        }
    }

    companion object {
        @JvmField
        val ACTION_FILTER: IntentActionFilter = object : IntentActionFilter("(NOTIFICATION1)") {
            override fun createIntent(context: Context): Intent = Intent(context, NotificationIconReceiver::class.java)

            // Equal intents share one pending intent and the latest extras win, as with the proxy
            // activity's filter.
            override fun createPendingIntent(context: Context, intent: Intent): PendingIntent =
                PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
