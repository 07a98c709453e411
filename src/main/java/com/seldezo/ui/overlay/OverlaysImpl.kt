/*
 * Implements Overlays by checking overlay requests and passing the accepted ones to
 * OverlayManager, and by running one-time prompts that promote overlays. Creating an overlay
 * checks the contact, then the draw-over-apps permission, then shows a tip dialog once, and only
 * then asks OverlayManager to add it by contact id. The try-overlay notification and tooltip each
 * show once, only for eligible accounts, and record that in the current account's settings, so
 * every flag is kept per account. Lazy and Provider dependencies are fetched through get() at each
 * use rather than at construction.
 */
package com.seldezo.ui.overlay

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import com.seldezo.accounts.AccountSettings
import com.seldezo.accounts.Accounts
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactActions
import com.seldezo.contacts.OutgoingMessageContact
import com.seldezo.contacts.PttContactType
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.notifications.NotificationType
import com.seldezo.platform.SystemInformation
import com.seldezo.ui.Balloon
import com.seldezo.ui.TryOverlaysBroadcastReceiver
import com.seldezo.ui.notifications.NotificationIcon
import com.seldezo.ui.notifications.PrimaryNotificationHelper
import com.seldezo.util.ThemeHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider

class OverlaysImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val accounts: Accounts,
    private val logger: Logger,
    private val languageManager: LanguageManager,
    private val uiManager: Provider<UiManager>,
    private val permissions: Lazy<Permissions>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val firebaseConfig: Lazy<FirebaseConfig>,
    private val notificationHelper: PrimaryNotificationHelper,
    private val overlayManager: Lazy<OverlayManager>,
    private val imageLoader: ImageLoader
) : Overlays {
    /**
     * Refuses a contact that is not authorized, or a Channel whose password is marked invalid. For
     * a non-channel the as? cast gives null and the elvis turns it into false, so only
     * authorization decides. Example: an authorized Channel with passwordInvalid true gives !(true
     * || false) = false.
     */
    override fun canCreateOverlay(contact: Contact): Boolean =
        !(
            (contact as? Channel)?.passwordInvalid ?: false ||
                !contact.isAuthorized
            )

    override val hasPermission: Boolean
        get() = overlayManager.get().hasPermission

    override val overlaysCount: Int
        get() = overlayManager.get().overlaysCount

    override fun cancelTryOverlayNotification() {
        NotificationManagerCompat.from(context).cancel(NotificationType.TRY_OVERLAYS.id)
    }

    /**
     * Matches by contact id, so any Contact object with the same id counts.
     */
    override fun contactHasActiveOverlay(contact: Contact) = overlayManager.get().hasOverlay(contact.id)

    /**
     * Every early return leaves no overlay behind. A missing permission only opens the permission
     * screen, so the caller must call again once it is granted. The tip flag is set as soon as the
     * dialog is shown, and the overlay is added without waiting for the dialog to close.
     */
    override fun createOverlay(context: Context, contact: Contact) {
        logger.write("$logPrefix Create overlay")
        if (!canCreateOverlay(contact)) {
            return
        }
        if (!permissions.get().canDisplayOverOtherApps) {
            getPermission(context)
            return
        }
        if (!isOverlayTipShown) {
            showOverlayTipDialog(context)
            isOverlayTipShown = true
        }
        overlayManager.get().addOverlay(contact.id)
    }

    override fun getPermission(context: Context) {
        uiManager.get().showOverlayPermissionScreen(context)
    }

    override fun onTaskResumed() {
        overlayManager.get().onTaskResumed()
    }

    override fun removeAllOverlays(analyticsMethod: String) {
        overlayManager.get().removeAllOverlays(analyticsMethod)
    }

    override fun removeOverlay(contact: Contact) {
        overlayManager.get().removeOverlay(contact.id)
    }

    /**
     * The menu item needs all four: contact overlays enabled in OverlayManager, a touchscreen,
     * voice messages enabled for the contact, and no restriction on direct voice messages for it.
     */
    override fun shouldShowOverlayMenuItem(contact: Contact) =
        (overlayManager.get().areContactOverlaysEnabled()) &&
            SystemInformation.hasTouchscreen(context) &&
            messageEnvironment.get().getVoicesEnabled(contact, false) &&
            !contact.restrictContactActions.contains(ContactActions.DIRECT_VOICE_MESSAGE)

    override fun showTryOverlayNotification(contact: Contact) {
        // Don't show prompt when there are at least one overlay,
        if (overlayManager.get().overlaysCount != 0) return
        // Don't show prompt unless the user is eligible for it
        if (!isTryOverlayEligible()) return
        // Don't show notification if it was already shown somewhere,
        if (isTryOverlayNotificationShown) return

        // The flag is written before the notification is built, so if building or showing it
        // fails, the prompt still counts as shown and is not retried for this account.
        isTryOverlayNotificationShown = true

        val notificationTitle = languageManager.optString("try_overlay_notification_title")
        val notificationText = languageManager.optString("try_overlay_notification_text")
        val notificationActionTryNow = languageManager.optString("try_overlay_notification_try_now")
        val notificationActionLater = languageManager.optString("try_overlay_notification_later")

        // "Try now" action differs for devices with or without overlay permission
        // If we have the permission, we let TryOverlaysBroadcastReceiver handle it.
        // If not, we just open app's talking screen.
        val tryNotificationIntent = if (permissions.get().canDisplayOverOtherApps) {
            // Only the contact's name and channel flag travel in the extras, not the contact
            // itself.
            val intent = Intent(context, TryOverlaysBroadcastReceiver::class.java)
            intent.putExtra("action_type", TryOverlaysBroadcastReceiver.ActionType.TRY_NOW)
            intent.putExtra("contact_name", contact.name)
            intent.putExtra("is_channel", contact.isChannel)
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so it
            // carries this call's contact.
            PendingIntent.getBroadcast(
                context,
                tryNowRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
        } else {
            // Without the permission, Try now opens the talk screen for this contact instead, with
            // TryOverlayNotification set as the contact selection source.
            val sender = OutgoingMessageContact(PttContactType.OutgoingMessage, null, contact, null, null)
            notificationHelper.createOpenTalkScreenIntent(sender).apply {
                putExtra("com.seldezo.contactSelectionSource", ContactSelectionSource.TryOverlayNotification)
            }.let {
                PendingIntent.getActivity(
                    context,
                    tryNowRequestCode,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
                )
            }
        }

        val laterNotificationIntent = Intent(context, TryOverlaysBroadcastReceiver::class.java)
        laterNotificationIntent.putExtra("action_type", TryOverlaysBroadcastReceiver.ActionType.LATER)
        // Both broadcasts target the same receiver class and differ only in extras, which
        // PendingIntent matching ignores, so request code 2 here against 1 for Try now keeps the
        // Later intent from replacing the Try now one.
        val laterActionIntent = PendingIntent.getBroadcast(
            context,
            laterRequestCode,
            laterNotificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
        val action = NotificationCompat.Action(null, notificationActionTryNow, tryNotificationIntent)
        val laterAction = NotificationCompat.Action(null, notificationActionLater, laterActionIntent)

        // Posted under the TRY_OVERLAYS id, the same id that cancelTryOverlayNotification cancels;
        // auto-cancel removes it when tapped.
        NotificationIcon.create(context, logger, NotificationType.TRY_OVERLAYS.id, uiManager.get().getNotificationAppFeaturesId())
            .setSmallIcon(com.seldezo.R.drawable.ic_logo_small)
            .setColor(context.getColor(com.seldezo.core.R.color.ic_orange_light))
            .setTitle(notificationTitle)
            .setText(notificationText)
            .setInboxStyle(true)
            .setOngoing(false)
            .setAutoCancel(true)
            .setActions(listOf(action, laterAction))
            .show()
    }

    /**
     * Eligibility is checked first, then whether this contact already has an overlay, then the
     * per-account flag; the flag is set before the balloon is shown.
     */
    override fun showTryOverlayPopup(contact: Contact, anchor: View, lifecycleOwner: LifecycleOwner?) {
        if (!isTryOverlayEligible()) return
        // Don't show tooltip for contacts that already have an active overlay
        if (contactHasActiveOverlay(contact)) return
        // Don't show tooltip if it was already shown somewhere
        if (isTryOverlayTooltipShown) return

        isTryOverlayTooltipShown = true

        val tooltipTitle = languageManager.optString("try_overlay_tooltip_title")
        val tooltipText = languageManager.optString("try_overlay_tooltip_text")
        Balloon.showAlignTop(tooltipTitle, tooltipText, 0L, imageLoader, anchor, context, lifecycleOwner)
    }

    /**
     * An existing overlay for this contact's id is removed; otherwise createOverlay runs with the
     * activity as context, so a first-time tip takes the AlertDialog path.
     */
    override fun toggleOverlay(activity: Activity, contact: Contact) {
        if (contactHasActiveOverlay(contact)) {
            removeOverlay(contact)
            return
        }
        createOverlay(activity, contact)
    }

    /**
     * The && chain stops early, so the Lazy FirebaseConfig is resolved only when the account is
     * both mesh and on a trial network.
     */
    private fun isTryOverlayEligible(): Boolean {
        val current = accounts.getCurrent()
        return current.mesh &&
            current.trialNetwork &&
            firebaseConfig.get().enableOverlayPromptWork
    }

    /**
     * Read through accounts.getCurrent() on each access, so the flags below follow whichever
     * account is current at that moment.
     */
    private val currentSettings: AccountSettings
        get() = accounts.getCurrent().settings

    /**
     * Each flag reads false while its key is absent, so an account sees each prompt once.
     */
    private var isTryOverlayNotificationShown: Boolean
        get() = currentSettings.optBoolean("key_try_overlay_notification_shown", false)
        set(isShown) {
            currentSettings.putBoolean("key_try_overlay_notification_shown", isShown)
        }

    private var isTryOverlayTooltipShown: Boolean
        get() = currentSettings.optBoolean("key_try_overlay_tooltip_shown", false)
        set(isShown) {
            currentSettings.putBoolean("key_try_overlay_tooltip_shown", isShown)
        }

    private var isOverlayTipShown: Boolean
        get() = currentSettings.optBoolean("key_overlay_tip_shown", false)
        set(isShown) {
            currentSettings.putBoolean("key_overlay_tip_shown", isShown)
        }

    /**
     * AlertDialog needs an Activity to attach its window, so any other context falls back to
     * UiManager's dialog activity with the same three texts.
     */
    private fun showOverlayTipDialog(context: Context) {
        val title = languageManager.optString("overlay_tips_title")
        val explain = languageManager.optString("overlay_tips_explain")
        val button = languageManager.optString("overlay_tips_ok")

        if (context is Activity) {
            // The dialog style follows the activity's light or dark theme.
            val theme = if (ThemeHelper.isLightTheme(context)) {
                R.style.Dialog_White
            } else {
                R.style.Dialog_Black
            }
            AlertDialog.Builder(context, theme)
                .setTitle(title)
                .setMessage(explain)
                .setPositiveButton(button, Companion::onTipDialogClick)
                .create()
                .show()
            return
        }
        uiManager.get().showDialogActivity(context, title, explain, button)
    }

    companion object {
        // This is the beginning of the overlays message on logs
        const val logPrefix = "(OVERLAYS)"

        private const val keyOverlayTipShown = "key_overlay_tip_shown"

        private const val keyTryOverlayTooltipShown = "key_try_overlay_tooltip_shown"

        private const val keyTryOverlayNotificationShown = "key_try_overlay_notification_shown"

        private const val tryNowRequestCode = 1

        private const val laterRequestCode = 2

        /**
         * Serves only as the positive-button listener; AlertDialog dismisses itself after the
         * click, so nothing more is needed.
         */
        private fun onTipDialogClick(dialog: DialogInterface, which: Int) {
            // Do nothing
        }
    }
}
