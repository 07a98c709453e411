/*
 * Shows a confirmation dialog for leaving emergency mode and passes the choice to the client's
 * emergency component. show builds a PopupDialog, sets the labels and shows it. On show, subscribe
 * focuses the exit button and collects a bus event to refresh the labels. On dismiss, the caller's
 * callback runs, then release drops the view references and cancels that collection. The exit
 * button ends emergency mode with the stored method, contact, subchannel, channel user and target.
 * Cancel reports the cancellation. Both buttons dismiss the dialog.
 */
package com.seldezo.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.seldezo.R
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.emergency.EmergencyButtonExitMethod
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class EmergencyExitHandler(private val pttBus: PttBus,
                           private val languageManager: LanguageManager,
                           private val exitMethod: EmergencyButtonExitMethod,
                           val contact: Contact?,
                           val subchannel: String?,
                           val channelUser: ChannelUser?,
                           private val target: ContactSelectionTarget?) {
    /**
     * These references are set by show and createView and cleared in release, so they are non-null
     * only while a dialog is alive.
     */
    private var dialog: Dialog? = null
    private var exitButton: Button? = null
    private var cancelButton: Button? = null
    private var scope: CoroutineScope? = null

    private fun release() {
        dialog = null
        exitButton = null
        cancelButton = null
        scope?.cancel()
        scope = null
    }

    private fun subscribe() {
        exitButton?.requestFocus()
        // The scope is kept so that release can cancel the collection when the dialog is
        // dismissed.
        scope = ScopeHelper.supervisorMain().also {
            // Refresh the labels whenever event 179 is posted
            pttBus.collect(it, 179) {
                refreshLabels()
            }
        }
    }

    private fun refreshLabels() {
        dialog?.setTitle(languageManager.optString("emergency_mode_exit_subtitle"))
        exitButton?.setText(languageManager.optString("emergency_mode_exit"))
        cancelButton?.setText(languageManager.optString("button_cancel"))
    }

    fun show(activity: SeldezoActivityBase, onDismiss: (() -> Unit)?): Dialog {
        val popupDialog = object : PopupDialog(false, true, true) {
            override fun onDismiss() {
                onDismiss?.invoke()
                release()
            }

            override fun onShow() {
                subscribe()
            }
        }

        val dlg = popupDialog.create(activity, null, createView(activity))
        dialog = dlg

        // Labels are filled before showing, so the dialog never appears with empty text.
        refreshLabels()
        popupDialog.setShowThroughLockScreen()
        popupDialog.show()
        // This throws if PopupDialog.create returned no dialog.
        return dlg!!
    }

    private fun createView(context: Context): View {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.dialog_emergency_exit, null)
        // Only the title and the two buttons are used; the layout's message view is hidden.
        rootView.findViewById<View>(R.id.message)?.visibility = View.GONE
        exitButton = rootView.findViewById<Button?>(R.id.exitButton)?.apply {
            setOnClickListener {
                // With no client or no emergency component, nothing is ended, but the dialog is
                // still dismissed.
                val emergency = Environment.getClient()?.emergency
                emergency?.endEmergencyMode(exitMethod, contact, subchannel, channelUser, target)
                // Dismissing runs the popup's onDismiss, which invokes the caller's callback and
                // then release.
                dialog?.dismiss()
            }
        }
        cancelButton = rootView.findViewById<Button?>(R.id.cancelButton)?.apply {
            setOnClickListener {
                val emergency = Environment.getClient()?.emergency
                emergency?.didCancelConfirmEmergencyExit(exitMethod)
                dialog?.dismiss()
            }
        }
        return rootView
    }
}
