/*
 * Shows a single informational popup about anonymous listeners over an invisible-themed activity.
 * The activity finishes when there is no active account, when the account's mesh flag is set, when
 * the popup is cancelled, or when the popup cannot be shown. The popup is rebuilt on each resume
 * and on refreshUi, and dismissed when the activity stops.
 */
package com.seldezo.ui

import android.os.Bundle
import android.view.MenuItem
import com.seldezo.R
import com.seldezo.accounts.GetActiveAccountUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AllowAnonymousListenersInfoActivity : Hilt_AllowAnonymousListenersInfoActivity(), PopupDialogDelegate {
    @Inject lateinit var activeAccount: GetActiveAccountUseCase

    override fun onPopupCancel() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate to apply; together with the cleared window
        // backgrounds, it leaves only the dialog visible.
        setTheme(if (isLightTheme()) R.style.Invisible_White else R.style.Invisible_Black)
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        window.decorView.setBackgroundDrawable(null)
        // Stays open only for an active account whose mesh flag is false; a null account or a mesh
        // account finishes at once.
        activeAccount()?.also {
            if (!it.mesh) {
                setStopped(false)
                return
            }
        }
        finish()
    }

    override fun refreshUi() {
        super.refreshUi()
        dismissDialog()
        showAllowAnonymousListenersPopup()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        _analyticsProvider.get().setUserScreen("AllowAnonymousListenersInfo")
        showAllowAnonymousListenersPopup()
    }

    override fun onStop() {
        super.onStop()
        setStopped(true)
        dismissDialog()
    }
    
    private fun showAllowAnonymousListenersPopup() {
        if (isActivityVisible() && !isFinishing) {
            // Other popups are cleared first, so only this dialog remains on screen.
            dismissPopups()
            AllowAnonymousListenersDialog(this).also { dialog ->
                dialog.setMessage(_locale.optString("channel_anonymous_listener_info"))
                setDialog(dialog.create(this, null, null))
                dialog.setupButtonPositive(_locale.optString("button_close"), null) { _, _ ->
                    dialog.dismiss()
                }
                // A null from show() means the dialog was not shown, so the activity closes
                // instead of staying empty.
                if (dialog.show() == null) {
                    finish()
                }
            }
        }
    }
}
