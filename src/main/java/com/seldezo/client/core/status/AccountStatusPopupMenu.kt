/*
 * Shows a popup with one row per account status and applies the chosen status through the
 * selector. Silencing, the online statuses and going offline each take their own path, and every
 * click is reported to analytics. onUpdate binds each row's label, icon and radio state, checking
 * the row that matches the saved status. While the menu is shown, the inactivity timer is held off
 * and a scope collects selector events to refresh the rows or dismiss the menu. onDismiss releases
 * both.
 */
package com.seldezo.client.core.status

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.seldezo.R
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.events.Event
import com.seldezo.ui.InactivityTimer
import com.seldezo.ui.PopupMenu
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class AccountStatusPopupMenu(
    private val statuses: List<AccountStatus>,
    private val selector: AccountStatusSelector,
    private val timer: InactivityTimer?
) : PopupMenu(true, true, true, true) {
    private var scope: CoroutineScope? = null

    override fun onClick(button: View, index: Int) {
        // Negative indexes have no matching status, so they are ignored.
        if (index < 0) return

        val status = statuses[index]
        // The solo flag goes both to setOnlineStatus and to the analytics event.
        val solo = status == AccountStatus.SOLO
        when(status) {
            AccountStatus.SILENCE_MESSAGES -> selector.silenceMessages()

            AccountStatus.AVAILABLE,
            AccountStatus.SOLO,
            AccountStatus.BUSY -> {
                val signIn = selector.signInManager()
                signIn.setOnlineStatus(
                    status.clientStatus, solo)
                // The status is set first, so the same click also signs in a user who is signed
                // out.
                if (!signIn.isSignedIn) signIn.signIn()
            }

            AccountStatus.OFFLINE -> {
                selector.logger().write("Menu > Status > Offline")
                // Signing out happens only if checkSignOutPreconditions invokes this callback.
                selector.uiManagerProvider().get().checkSignOutPreconditions {
                    signOutAndGoOffline(selector)
                }
            }
        }

        // This is tracked for every status, including OFFLINE, even when the sign-out callback has
        // not run.
        selector.analytics().trackEvent(UserActionAnalyticsEvent.statusChanged(status.clientStatus, solo))
    }

    override fun onCount(): Int = statuses.size

    override fun onDismiss() {
        timer?.allowInactivityTimer(true)

        scope?.cancel()
        scope = null
    }

    override fun onShow() {
        timer?.allowInactivityTimer(false)

        // The null check keeps a repeated onShow from adding a second event collector.
        if (scope == null) {
            scope = ScopeHelper.supervisorMain().also { scope ->
                selector.events().collect(scope) { event ->
                    onStatusEvent(selector, event)
                }
            }
        }

        selector.analytics().setUserScreen("CustomStatus")
    }

    override fun onUpdate(view: View, index: Int) {
        if (index < 0) return

        val info = view.findViewById<ImageView>(R.id.info_icon)
        val text = view.findViewById<TextView>(R.id.name_text)
        val radio = view.findViewById<View>(R.id.radio_parent)
        val radioButton = radio.findViewById<RadioButton>(R.id.radio)

        // The saved status is resolved for each row, so exactly the row equal to it gets a checked
        // radio.
        val savedStatus = AccountStatus.from(
            selector.signInManager(),
            selector.savedStatus()
        )

        val status = statuses[index]
        radioButton.isChecked = savedStatus == status

        val locale = selector.localeStrings()
        text.text = locale.optString(status.localeKey)

        val drawableLoader = selector.drawableLoader()
        drawableLoader.setDrawable(info, status.iconName, status.imageType)
        // Both views are made visible on every bind instead of relying on the row's previous
        // state.
        info.visibility = View.VISIBLE
        radio.visibility = View.VISIBLE
    }

    private fun signOutAndGoOffline(selector: AccountStatusSelector) {
        val signIn = selector.signInManager()
        // Nothing happens unless the user is signed in. After sign-out, the last error is cleared
        // and the offline flag is set.
        if (signIn.isSignedIn) {
            signIn.signOut()
            signIn.resetLastError()
            signIn.setOffline(true)
        }
    }

    private fun onStatusEvent(selector: AccountStatusSelector, e: Event) {
        val type = e.type
        val signIn = selector.signInManager()
        when(type) {
            0,
            1,
            54 -> {
                refresh()
                // The negative button is enabled only while the user is online and not signed out.
                enableButtonNegative(signIn.isOnline && !signIn.isSignedOut)
            }

            21,
            22,
            23,
            24 -> {
                refresh()
                enableButtonNegative(signIn.isOnline && !signIn.isSignedOut)
            }

            100 -> {
                // When the status is locked down, the menu closes rather than refreshing.
                if (signIn.statusLockdown) {
                    dismiss()
                }
            }
        }
    }
}
