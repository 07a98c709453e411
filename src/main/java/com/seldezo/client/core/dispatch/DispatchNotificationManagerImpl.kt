/*
 * Shows a status-bar notification, keyed by channel id, for each dispatcher channel that has
 * pending calls, and hides it when no pending calls remain. visibleCount counts the visible
 * notifications, so the shared profile image helper runs only while at least one is shown. The
 * helper is started when a notification is created or shown again from zero, and released when the
 * count drops back to zero or clearAll runs. Image updates arrive through
 * onProfileImageHelperUpdate and replace the large icon of the matching notification.
 */
package com.seldezo.client.core.dispatch

import android.content.Context
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.DisplayNames
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.dispatch.notifications.DispatchNotificationManager
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.LocationMessage
import com.seldezo.messages.PictureMessage
import com.seldezo.messages.TextMessage
import com.seldezo.messages.VoiceMessage
import com.seldezo.plugins.PlugInNotification
import com.seldezo.plugins.PlugInNotificationAction
import com.seldezo.plugins.PlugInNotificationManager
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.ui.CoreUiHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class DispatchNotificationManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val plugInNotificationManager: Lazy<PlugInNotificationManager>,
    private val displayNames: DisplayNames,
    private val languageManager: LanguageManager,
    private val profileImageHelper: ProfileImageHelper,
    private val config: Config,
    private val foregroundTracker: ForegroundActivityTracker,
    private val uiManager: UiManager,
    private val activeAccount: GetActiveAccountUseCase,
): DispatchNotificationManager, ProfileImageHelperEvents {
    /**
     * Hidden entries stay in the map, so a later pending call reuses the same notification.
     */
    private val notifications = HashMap<String, PlugInNotification>()
    private var visibleCount = 0
    private val notificationManager: PlugInNotificationManager
        get() = plugInNotificationManager.get()

    override fun clearAll() {
        synchronized(this) {
            notifications.values.forEach {
                it.visible = false
            }
            notifications.clear()
            // Resetting the counter makes the next show count as the first, which restarts the
            // image helper.
            visibleCount = 0
            profileImageHelper.release()
        }
    }

    override fun onDispatchInfoChange(channel: DispatchChannel) {
        // Channels without dispatch info, or where this user is not the dispatcher, are ignored.
        if (channel.dispatchInfo?.dispatcher != true) {
            return
        }
        synchronized(this) {
            var notification = notifications[channel.id]
            val calls = channel.dispatchInfo?.filterCalls { call -> call.status == DispatchCallStatus.PENDING }
            if (calls.isNullOrEmpty()) {
                if (notification == null || !notification.visible) {
                    return
                }
                notification.visible = false
                // For example, with two visible channels the first hide leaves 1 and keeps the
                // helper; the second hide reaches 0 and releases it.
                if (--visibleCount == 0) {
                    profileImageHelper.release()
                }
                return
            }
            else if (notification == null) {
                // Creation is refused while the app is in the foreground, so nothing is shown
                // then. A successful creation also counts the notification as visible.
                notification = createNotification(channel) ?: return
            }
            else if (!notification.visible) {
                // Showing again after the last hide restarts the image helper that hide released.
                if (visibleCount++ == 0) {
                    profileImageHelper.start(this, CoreUiHelper.getDimensionPixelSize(context, R.dimen.grid27))
                    notification.largeIcon = profileImageHelper.get(channel, config.lightTheme.value.isLight, true, 0f, 0f)
                }
            }

            // Rebuilt on every change, so the action text follows the current display name; a
            // missing name gives empty text.
            val name = displayNames.getContactDisplayName(channel) ?: ""
            notification.primaryAction = PlugInNotificationAction(
                id = "primary",
                text = name,
                opensUi = true,
            ) {
                openTalkScreen(channel.id)
            }
            val pendingCalls =
                calls.map { call ->
                    val preview = call.messages.lastOrNull()

                    // %name% is replaced by the latest message's sender name, or by the call's
                    // user when there is no message or no sender name.
                    val info = languageManager.optString("dispatch_notification_call_info").replace("%name%", preview?.senderDisplayName ?: call.user, false)
                    // Non-text messages show a localized label; unknown message types add nothing
                    // after the info text.
                    val previewText = when (preview) {
                        is TextMessage -> preview.text
                        is PictureMessage -> languageManager.optString("notification_image_message")
                        is VoiceMessage -> languageManager.optString("notification_audio_message")
                        is LocationMessage -> languageManager.optString("notification_location_message")
                        else -> ""
                    }
                    "$info$previewText"
                }
            // One line per pending call, in the order filterCalls returned them.
            notification.multiLineItems = pendingCalls
            notification.visible = true
            // Needed for newly created notifications; existing ones are already stored under this
            // key.
            notifications[channel.id] = notification
        }
    }

    override fun onProfileImageHelperUpdate(
        image: ReferencedImage,
        contact: Contact,
    ) {
        // Does nothing when there is no notification for this contact id.
        notifications[contact.id]?.largeIcon = image
    }

    // Opens the talk screen for the contact with this id in the active account's contact list
    private fun openTalkScreen(channelId: String) {
        // Does nothing if there is no active account or the channel is no longer in its contact
        // list.
        val contact = activeAccount.invoke()?.contactList?.findById(channelId) ?: return
        uiManager.openTalkScreen(contact, null, null, ContactSelectionSource.None)
    }

    private fun createNotification(channel: DispatchChannel): PlugInNotification? {
        if (foregroundTracker.inForeground) {
            return null
        }
        val notification = notificationManager.createStatusBarNotification(true)
        // Same grid27 size as the show-again path, so icons from both paths match.
        val size = CoreUiHelper.getDimensionPixelSize(context, R.dimen.grid27)
        profileImageHelper.start(this, size)
        notification.largeIcon = profileImageHelper.get(channel, config.lightTheme.value.isLight, true, 0f, 0f)
        notification.smallIcon = R.drawable.ic_text
        synchronized(this) {
            visibleCount++
        }
        return notification
    }
}
