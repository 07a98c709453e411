package com.seldezo.plugins

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.seldezo.util.ThemeHelper
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt injects plugInNotificationManagerProvider while super.onCreate runs, so it can only be read
 * after that call in onCreate.
 */
@AndroidEntryPoint
class PlugInNotificationDialogActivity : Hilt_PlugInNotificationDialogActivity() {
    companion object {
        /**
         * start() writes this extra and onCreate reads it back. The ID must belong to a
         * PlugInNotificationDialog the manager currently holds, or the activity finishes at once.
         */
        private const val dialogIdExtra = "com.seldezo.plugins.DIALOG_ID"

        fun start(context: Context, dialogId: String) {
            // Start the activity
            Intent(context, PlugInNotificationDialogActivity::class.java).also {
                it.putExtra(dialogIdExtra, dialogId)
                context.startActivity(it)
            }
        }

        /**
         * The action always runs first. The notification is dismissed and the activity finished
         * only when dismissOnTap is set.
         */
        private fun onNegativeAction(
            action: PlugInNotificationAction,
            activity: PlugInNotificationDialogActivity,
            di: DialogInterface,
        ) {
            // Trigger the action
            action.tapAction.invoke()

            // Dismiss the dialog if required
            if (action.dismissOnTap) {
                activity.notification.dismiss(PlugInNotification.Dismissal.VIA_SELDEZO)
                activity.finish()
            }
        }

        private fun onPositiveAction(
            action: PlugInNotificationAction,
            activity: PlugInNotificationDialogActivity,
            di: DialogInterface,
        ) {
            // Trigger the action
            action.tapAction.invoke()

            // Dismiss the dialog if required
            if (action.dismissOnTap) {
                activity.notification.dismiss(PlugInNotification.Dismissal.VIA_SELDEZO)
                activity.finish()
            }
        }

        /**
         * Reached through back or an outside tap, because the dialog is cancelable. It reports
         * VIA_SYSTEM, unlike the buttons, which report VIA_SELDEZO.
         */
        private fun onCancelled(
            activity: PlugInNotificationDialogActivity,
            di: DialogInterface,
        ) {
            // Dismiss the dialog on cancel
            activity.notification.dismiss(PlugInNotification.Dismissal.VIA_SYSTEM)
            activity.finish()
        }
    }

    @Inject
    lateinit var plugInNotificationManagerProvider: Lazy<PlugInNotificationManager>

    private lateinit var notification: PlugInNotificationDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the theme for the dialog
        when {
            // The theme has to be set before super.onCreate so the window is created with it.
            isLightTheme() -> setTheme(com.seldezo.R.style.Invisible_White)
            else -> setTheme(com.seldezo.R.style.Invisible_Black)
        }

        // Create the activity
        super.onCreate(savedInstanceState)

        // Grab the dialog common ID that our client has provided, and load the dialog notification
        // from it
        val dialogId = intent?.getStringExtra(dialogIdExtra)
        // This is null for a missing extra, an unknown ID, or a notification that is not a
        // PlugInNotificationDialog.
        val dialogInstance = (dialogId?.let { plugInNotificationManagerProvider.get()
            .findById(it) } as? PlugInNotificationDialog)

        // If this is null then the client has done something wrong. Log an error and
        // gracefully backout of the dialog
        if (dialogInstance == null) {
            logger.write(
                "(DIALOG) Unable to launch dialog, attempted to create activity without" +
                    " providing a dialog notification instance"
            )
            // This returns before notification is assigned, so no dialog is built and no flow is
            // collected.
            finish()
            return
        }

        // Otherwise our dialog instance is set, we're able to build up the dialog at this point.
        // Build up our dialog and then show it
        notification = dialogInstance
        // The dialog is built before the flow collection starts, so the emission of a hide closes
        // an already shown dialog.
        buildAndShowDialog()

        // Collect the notification's flow so that the activity closes when the notification
        // asks for it. The flow's initial value and each refresh come while it is still visible
        // and leave the dialog shown.
        lifecycleScope.launch { notification.flow.collect { if (!notification.visible) finish() } }
    }

    private fun buildAndShowDialog() {
        // Create the builder
        val builder = AlertDialog.Builder(
            this,
            if (ThemeHelper.isLightTheme(this))
                com.seldezo.core.R.style.Dialog_White
            else
                com.seldezo.core.R.style.Dialog_Black
        )
        // setCancelable(true) lets back and outside taps reach the cancel listener below.
        builder
            .setTitle(notification.primaryLabel)
            .setMessage(notification.primaryText)
            .setCancelable(true)

        // Add the negative action button if we have one
        notification.additionalActions.getOrNull(0)?.let {
            // Index 0 is the negative button and index 1 the positive one; further actions are
            // ignored. With an empty list the dialog has no buttons and closes only by cancel.
            builder.setNegativeButton(it.text) {
                di,
                _ ->
                onNegativeAction(it, this, di)
            }
        }

        // Add the positive action button if we have one
        notification.additionalActions.getOrNull(1)?.let {
            builder.setPositiveButton(it.text) {
                di,
                _ ->
                onPositiveAction(it, this, di)
            }
        }

        // Ensure a dismiss action when the dialog is cancelled. This handles backing the
        // dialog out etc
        builder.setOnCancelListener {
            onCancelled(this, it)
        }

        // Create and show the dialog
        builder.show().also { onDialogShown(it) }
    }

    /**
     * Refreshes the notification content along with the UI
     */
    override fun onRefreshUi() {
        super.onRefreshUi()
        // This refreshes the notification after the base UI refresh.
        notification.refresh()
    }

    /**
     * Called when a home tap action occurs. This is handled in the toolbar by finishing the
     * activity
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Home finishes without dismissing the notification, unlike onBack.
        android.R.id.home -> {
            finish()
            true
        }

        else -> false
    }

    /**
     * Dismisses the notification via Seldezo and closes the activity
     */
    override fun onBack() {
        // Dismiss and finalize the activity
        notification.dismiss(PlugInNotification.Dismissal.VIA_SELDEZO)
        // The dismissal is reported before the back handling and finish, while the activity is
        // still alive.
        super.onBack()
        finish()
    }
}
