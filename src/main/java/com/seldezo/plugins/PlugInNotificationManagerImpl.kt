package com.seldezo.plugins

import android.app.Activity
import android.content.Context
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class PlugInNotificationManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val uiManagerProvider: Lazy<UiManager>,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) : PlugInNotificationManager {

    /**
     * Lock for managing the [notifications] array
     */
    private val lock = Object()

    /**
     * The currently active notifications
     */
    private val notifications = HashSet<PlugInNotification>()

    /**
     * Flow for upstream callers to observe when our notification counter changes
     */
    override val notificationCountChanges = MutableStateFlow(0)

    /**
     * Returns the channel ID for status based notifications
     */
    private val statusChannelId: String
        get() = uiManagerProvider.get().notificationChannelStatusId

    /**
     * Returns the channel ID for call alert based notifications. For status notifications when
     * we want to play audio
     */
    private val callAlertChannelId: String
        get() = uiManagerProvider.get().notificationChannelCallAlertId

    /**
     * Only notifications that are visible and have appliesToNotificationCount set are counted, so
     * this can be lower than the set size. add and remove call it while holding the lock, which
     * works because synchronized is reentrant.
     */
    override fun getNotificationCount(): Int =
            synchronized(lock) {
                // Return a count of all notifications which have visibility AND permit appearing
                // in notification counters
                return@synchronized notifications.count {
                    it.visible && it.appliesToNotificationCount
                }
            }

    /**
     * This is a linear scan that returns the first notification with a matching uniqueId, or null.
     */
    override fun findById(id: String): PlugInNotification? =
        synchronized(lock) {
            notifications.find { it.uniqueId == id }
        }

    override fun createStatusBarNotification(playSound: Boolean): PlugInNotification =
        PlugInNotificationStatusBarImpl(
            context,
            this,
            when {
                // The channel is fixed when the notification is created. A sound request picks the
                // call alert channel.
                playSound -> callAlertChannelId
                else -> statusChannelId
            },
            languageManager,
            logger
        )

    override fun createDialog(activity: Activity): PlugInNotification =
        PlugInNotificationDialog(this, activity, languageManager)

    /**
     * Adds a notification
     */
    fun addNotification(notification: PlugInNotification) {
        synchronized(lock) {
            // A duplicate add leaves the set unchanged, but the counter is still republished.
            notifications.add(notification)

            // Update the counter
            notificationCountChanges.value = getNotificationCount()
        }
    }

    /**
     * Removes a notification
     */
    fun removeNotification(notification: PlugInNotification) {
        synchronized(lock) {
            // Removing an absent notification is a no-op apart from republishing the count.
            notifications.remove(notification)

            // Update the counter
            notificationCountChanges.value = getNotificationCount()
        }
    }

    /**
     * Clears all already visible notifications
     */
    override fun clearAllNotifications() {
        // Clear them all
        val checked = synchronized (lock) {
            // The set is copied so that dismiss can run without the lock. dismiss can call back
            // into removeNotification and change the set.
            notifications.toTypedArray()
        }
        // The counter is forced to 0 only after every dismiss has run.
        for (next in checked) {
            // Dismiss it with the through seldezo dismissal request. This ensures any dismiss
            // actions associated with it get propagated
            next.dismiss(PlugInNotification.Dismissal.VIA_SELDEZO)
        }

        // Reset the counter
        notificationCountChanges.value = 0
    }
}
