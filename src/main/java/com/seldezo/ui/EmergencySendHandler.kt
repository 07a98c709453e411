/*
 * Shows a countdown dialog while the Emergency reports a pending emergency countdown, and turns
 * its end into a countdown result. showCountdown reads the confirmation flag, builds the view and
 * texts, and shows the popup. The popup's onShow starts collecting PttBus events that update the
 * seconds or close the dialog. Every dismissal, whether by button, expiry or sign-out, runs reset
 * through onDismiss. reset clears view references, cancels the event scope, re-enables the
 * inactivity timer and, unless send was pressed, stops the countdown with a result chosen from the
 * flags. With requireConfirmation the dialog shows a reverse message; otherwise it shows an icon
 * and a number.
 */
package com.seldezo.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.events.EmergencySenderCountdownEvent
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.emergency.Emergency
import com.seldezo.emergency.EmergencyButtonInitiateResult
import com.seldezo.emergency.EmergencyButtonType
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Creates and manages UI to display during emergency countdown.
 */
class EmergencySendHandler(
    private val pttBus: PttBus,
    private val inactivityTimer: InactivityTimer?,
    private val signInManager: Lazy<SignInManager>,
    private val emergencyProvider: Lazy<Emergency>,
    private val analytics: AnalyticsController,
    private val languageManager: LanguageManager,
    private val imageLoader: ImageLoader
) {
    private var dialog: Dialog? = null
    private var iconView: ImageView? = null
    private var timerTextView: TextView? = null
    private var reverseTextView: TextView? = null
    private var sendButton: Button? = null
    private var cancelButton: Button? = null
    private var countdownExpired = false
    private var buttonType: EmergencyButtonType? = null
    private var requireConfirmation = false
    private var secondsLeft = 0L
    private var sendStarted = false
    private var lightTheme = false
    private var scope: CoroutineScope? = null

    fun showCountdown(activity: SeldezoActivityBase, onDismissed: (() -> Unit)?): Dialog? {
        val e = emergencyProvider.get()
        // Returns null and shows nothing when no countdown is running.
        if (!e.inEmergencyCountdown) return null
        buttonType = e.countdownEmergencyButtonType
        requireConfirmation = e.requireConfirmation
        // Starting value until the first countdown event arrives; it matches the five timer icons,
        // so the first icon drawn is the first in the array.
        secondsLeft = 5
        val popup = object : PopupDialog(false, true, true) {
            override fun onShow() {
                startListening(activity)
            }
            override fun onDismiss() {
                onDismissed?.invoke()
                reset()
            }
        }
        // Read before the view and texts are built, because updateCountdown picks icon type and
        // tint from it.
        lightTheme = popup.lightTheme
        // createView must run after requireConfirmation is set, since that flag decides which
        // sections are visible.
        val dialog = popup.create(activity, null, createView(activity))
        this.dialog = dialog
        // Runs after this.dialog is assigned because the title is set through that field.
        updateTexts(activity)
        popup.setShowThroughLockScreen()
        popup.show()
        return dialog
    }

    private fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_emergency_countdown, null)
        // The numeric countdown group is hidden when confirmation is required and shown otherwise;
        // visibility is written only when it differs.
        val countdownView = view?.findViewById<ViewGroup>(R.id.countdownView)?.also { v ->
            val hide = requireConfirmation
            if (v.visibility != View.GONE && hide) {
                v.visibility = View.GONE
            } else if (v.visibility != View.VISIBLE && !hide) {
                v.visibility = View.VISIBLE
            }
        }
        iconView = countdownView?.findViewById(R.id.countdownIcon)
        timerTextView = countdownView?.findViewById(R.id.countdownTextView)
        // Visibility is the opposite of the countdown group, so exactly one of the two countdown
        // displays is shown.
        reverseTextView = view?.findViewById<TextView>(R.id.countdownReverseTextView)?.let { v ->
            val show = requireConfirmation
            if (v.visibility != View.VISIBLE && show) {
                v.visibility = View.VISIBLE
            } else if (v.visibility != View.GONE && !show) {
                v.visibility = View.GONE
            }
            v
        }
        sendButton = view?.findViewById<Button>(R.id.sendButton)?.also { v -> v.setOnClickListener(::onSendClicked) }
        cancelButton = view?.findViewById<Button>(R.id.cancelButton)?.also { v -> v.setOnClickListener(::onCancelClicked) }
        return view
    }

    private fun onSendClicked(view: View) {
        // Set before dismiss so that reset, run from onDismiss, skips stopping the countdown after
        // a send.
        sendStarted = true
        emergencyProvider.get().startEmergencyMode(EmergencyButtonInitiateResult.SEND)
        dialog?.dismiss()
    }

    private fun onCancelClicked(view: View) {
        // Leaves sendStarted and countdownExpired false, so reset stops the countdown with CANCEL.
        dialog?.dismiss()
    }

    private fun updateTexts(context: Context) {
        dialog?.setTitle(
            languageManager.optString(
                if (requireConfirmation)
                    "emergency_send_emergency_reverse_alert_title"
                else
                    "emergency_send_emergency_alert_title"
            )
        )
        sendButton?.text = languageManager.optString(
            if (requireConfirmation)
                "emergency_send_emergency_confirm"
            else
                "emergency_send_emergency_send"
        )
        cancelButton?.text = languageManager.optString("button_cancel")
        updateCountdown(context)
    }

    private fun updateCountdown(context: Context) {
        if (requireConfirmation) {
            // Below 2 seconds (1 or 0), the singular string is used; otherwise %n% is replaced by
            // the locale-formatted count, so 3 becomes "3" inside the plural text.
            val seconds = if (secondsLeft < 2L) {
                languageManager.optString("time_second_ex")
            } else {
                languageManager.optString("time_seconds_ex").replace("%n%", NumberFormat.getInstance().format(secondsLeft))
            }
            reverseTextView?.text = languageManager.optString("emergency_send_emergency_reverse_alert_message").replace("%time%", seconds)
        } else {
            iconView?.also { v ->
                val size = TIMER_ICONS.size
                // Maps seconds to an icon index that counts up as time runs down. With 5 icons: 5
                // gives (5-0)%5=0, 4 gives 1, 1 gives 4, and 0 wraps back to 0.
                val id = ((size - (secondsLeft % size)) % size).toInt()
                val iconSize = UiHelper.getDimensionPixelSize(context, R.dimen.emergency_countdown_icon_size)
                val minIconSize = UiHelper.getDimensionPixelSize(context, R.dimen.emergency_countdown_icon_size_min)
                // The larger of the two dimensions is used both to request the drawable and to
                // size the view.
                val minSize = maxOf(iconSize, minIconSize)
                val drawable = imageLoader.getDrawable(
                    TIMER_ICONS[id],
                    if (lightTheme) ImageType.DARK else ImageType.LIGHT,
                    minSize,
                    v.context.resources.getColor(
                        if (lightTheme) com.seldezo.core.R.color.emergency_countdown_light else com.seldezo.core.R.color.emergency_countdown_dark
                    )
                )
                v.setImageDrawable(drawable)
                timerTextView?.text = secondsLeft.toString()
                UiHelper.setSize(v, minSize, minSize)
            }
        }
    }

    private fun startListening(context: Context) {
        // Disabled while the dialog is up; reset turns it back on.
        inactivityTimer?.allowInactivityTimer(false)
        analytics.setUserScreen("AlertMessage")
        // The null check keeps a repeated onShow from adding a second collector; reset nulls the
        // scope so the next dialog can start one.
        if (scope == null) {
            scope = ScopeHelper.supervisorMain().also { s ->
                pttBus.collect(s) { event -> handleEvent(context, event) }
            }
        }
    }

    private fun handleEvent(context: Context, event: Event) {
        when (event.type) {
            72 -> {
                // For this event type, the dialog closes when the user is no longer signed in;
                // countdownExpired stays false, so reset stops with CANCEL.
                if (!signInManager.get().isSignedIn) {
                    dialog?.dismiss()
                }
            }
            151 -> {
                if (event !is EmergencySenderCountdownEvent) return
                // The event's remaining seconds replace the local value on every tick. At zero or
                // below, the expiry flag is set before dismissing so reset can pick the result.
                secondsLeft = event.remainingSeconds()
                updateCountdown(context)
                if (secondsLeft <= 0L) {
                    countdownExpired = true
                    dialog?.dismiss()
                }
            }
            179 -> {
                // Re-applies title, button labels and countdown text from languageManager.
                updateTexts(context)
            }
        }
    }

    private fun reset() {
        dialog = null
        iconView = null
        timerTextView = null
        reverseTextView = null
        sendButton = null
        cancelButton = null
        // Cancelling the scope ends the PttBus collection started in startListening.
        scope?.cancel()
        scope = null
        inactivityTimer?.allowInactivityTimer(true)
        // Outcomes are as follows: send pressed stops nothing here. Expired with confirmation
        // gives AUTOMATIC_CANCEL. Expired without confirmation stops nothing. Any other dismissal
        // gives CANCEL.
        if (!sendStarted) {
            val e = emergencyProvider.get()
            if (countdownExpired) {
                if (requireConfirmation) {
                    e.stopEmergencyCountdown(EmergencyButtonInitiateResult.AUTOMATIC_CANCEL)
                }
            } else {
                e.stopEmergencyCountdown(EmergencyButtonInitiateResult.CANCEL)
            }
        }
        // Both flags are cleared so the same handler can serve the next showCountdown.
        sendStarted = false
        countdownExpired = false
    }

    companion object {
        private val TIMER_ICONS = arrayOf("emergency_timer_1", "emergency_timer_2", "emergency_timer_3", "emergency_timer_4", "emergency_timer_5")
    }
}
