/*
 * Shows an end-of-shift popup, visible over the lock screen, that counts down and then posts a
 * sign-out event whose id depends on whether the sign-out is manual or automatic. onCreate
 * inflates the dialog view, starts a coroutine on a MainScope that rewrites the countdown text
 * once a second, and then shows the popup. The coroutine's finally block dismisses the dialog
 * whether the countdown finishes or is cancelled. The cancel button and a power-disconnect
 * broadcast both cancel the job. The popup's onDismiss override clears the dialog and finishes the
 * activity.
 */
package com.seldezo.ui.shareddevicesplugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.seldezo.R
import com.seldezo.client.core.events.EventImpl
import com.seldezo.core.Localizer
import com.seldezo.ui.PopupDialog
import com.seldezo.ui.PopupDialogDelegate
import com.seldezo.ui.UiHelper
import com.seldezo.util.ContextUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Activity for showing countdown before completing shift and logging out.
 */
@AndroidEntryPoint
class ShiftCountdownActivity : Hilt_ShiftCountdownActivity(), PopupDialogDelegate {

    companion object {

        /**
         * Constant for sign out reason is manual.
         */
        const val SIGN_OUT_TYPE_MANUAL = 1

        /**
         * Constant for sign out reason is automatic.
         */
        const val SIGN_OUT_TYPE_AUTO = 2

        /**
         * Create an intent for the activity.
         * @param context Context.
         * @param signOutType Reason for sign out.
         * @return New intent.
         */
        fun createIntent(context: Context, signOutType: Int): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the
            // sign-out type travels as an int extra read by signOutType.
            return Intent(context, ShiftCountdownActivity::class.java)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(SIGN_OUT_TYPE_EXTRA, signOutType)
        }

        private const val SIGN_OUT_TYPE_EXTRA = "sign_out_type"
        /**
         * The loop shows every value from this down to 0, so 10 gives eleven displayed values and
         * about eleven seconds before the event is posted.
         */
        private const val countdownSeconds = 10
    }

    private var dialogView: View? = null
    private var countdownJob: Job? = null
    private var countdownScope: CoroutineScope? = null

    @Inject
    lateinit var localizer: Localizer

    /**
     * Read lazily from the launching intent; falls back to the manual type when the intent or
     * extra is missing.
     */
    private val signOutType: Int by lazy {
        intent?.getIntExtra(SIGN_OUT_TYPE_EXTRA, SIGN_OUT_TYPE_MANUAL) ?: SIGN_OUT_TYPE_MANUAL
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    private val disconnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dismissCountdown()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate for the window to pick it up.
        setTheme(if (isLightTheme()) R.style.Invisible_White else R.style.Invisible_Black)
        super.onCreate(savedInstanceState)
        setStopped(false)
        setShowOnLockScreen(true, true, true, true)

        // Dismiss countdown dialog if power disconnected
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        ContextUtils.registerExportedReceiver(this, disconnectReceiver, filter, logger)
        dialogView = localizer.inflate(this, _locale, R.layout.dialog_end_shift, null, false)
        dialogView?.let {
            val subtitle = it.findViewById<TextView>(R.id.subtitle)
            subtitle?.text = _locale.optString(
                if (signOutType == SIGN_OUT_TYPE_AUTO) "end_shift_auto_sign_out_subtitle" else "end_shift_subtitle")
        }
        val icon = ContextCompat.getDrawable(this, R.mipmap.ic_launcher)
        dialogView?.findViewById<ImageView>(R.id.logo)?.setImageDrawable(icon)
        var formattedSeconds = formatSeconds(countdownSeconds)
        val countdownText = dialogView?.findViewById<TextView>(R.id.countdown)
        countdownText?.text = formattedSeconds
        countdownScope?.cancel()
        countdownScope = MainScope()
        dialogView?.findViewById<Button>(R.id.cancel)?.setOnClickListener {
            dismissCountdown()
        }
        countdownJob?.cancel()
        val job = countdownScope?.launch {
            try {
                for (i in 0..countdownSeconds) {
                    // MainScope dispatches asynchronously on the main thread, so this body first
                    // runs after countdownJob is assigned; if the body ran before that assignment,
                    // this check would see null and break at once.
                    if (countdownJob?.isActive != true) {
                        break
                    }
                    // Worked example: i = 0 shows 10 and i = 10 shows 0, after which one more
                    // one-second delay runs before the loop ends.
                    val seconds = countdownSeconds - i

                    formattedSeconds = formatSeconds(seconds)
                    countdownText?.text = formattedSeconds

                    yield()

                    // Delay this inside the try/finally above so if it is cancelled,
                    // the finally block will be executed and dismiss the dialog.
                    delay(1000)

                    // Give the job another chance to be cancelled before looping
                    yield()
                }

                // Countdown finished. Perform the sign out operation.
                val id = if (signOutType == SIGN_OUT_TYPE_MANUAL) {
                    168
                } else {
                    169
                }
                // This is reached only when the loop ends without delay or yield throwing a
                // cancellation exception.
                _pttBusProvider.get().post(EventImpl(id))
            } finally {
                // Runs on completion and on cancellation alike, so the popup never outlives the
                // countdown.
                getDialog()?.dismiss()
            }
        }
        countdownJob = job

        // Unlocks the screen so the popup can be seen and used without unlocking first.
        UiHelper.unlockScreen(this, "emergency")
        showEndShiftDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the countdown, so no sign-out event is posted after the
        // activity is destroyed.
        countdownScope?.cancel()
        cleanUp()
        dialogView = null
        setDialog(null)
        ContextUtils.unregisterReceiver(this, disconnectReceiver, logger)
    }

    override fun onPopupCancel() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        _analyticsProvider.get().setUserScreen("ShiftCountdown")
    }

    override fun onStop() {
        super.onStop()
        setStopped(true)
    }

    override fun dismissDialog() {
        getDialog()?.dismiss()
        setDialog(null)
    }

    override fun localizeViews() {
        super.localizeViews()
        localizer.localizeText(dialogView, _locale)
    }

    /**
     * Cancelling the job already reaches the finally dismissal; the direct dismiss also covers a
     * job that has already ended.
     */
    private fun dismissCountdown() {
        countdownJob?.cancel()
        getDialog()?.dismiss()
    }

    private fun formatSeconds(seconds: Int): String {
        return _locale.getSecondsString(seconds, "%02d")
    }

    private fun showEndShiftDialog() {
        // Prevents a second popup when one is already showing or the activity is closing.
        if (isFinishing || getDialog() != null) {
            return
        }
        getDialog()?.dismiss()
        setDialog(null)

        val dialog = object : PopupDialog(false, true, true) {
            override fun onDismiss() {
                setDialog(null)
                finish()
            }
        }
        // The dialog is created with an empty title and the inflated countdown view as its
        // content.
        this.setDialog(dialog.create(this, "", dialogView, true))
        dialog.setShowThroughLockScreen()
        getDialog()?.let {
            it.show()
            return
        }

        // Reached only when create returned no dialog, so the otherwise invisible activity does
        // not linger.
        finish()
    }
}
