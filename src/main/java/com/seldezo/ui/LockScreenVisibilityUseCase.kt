package com.seldezo.ui

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.seldezo.config.Config
import com.seldezo.contacts.ContactSelector
import com.seldezo.util.SystemUtils
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps a temporary lock-screen suppression flag for the main activity.
 */
class LockScreenVisibilityUseCase @Inject constructor(
    context: Context,
    private val config: Config,
    private val contactSelector: ContactSelector,
) {

    /**
     * Throws ClassCastException unless the injected context is a MainActivity; the cast supplies
     * the lifecycle scope for the auto-clear timer.
     */
    private val activity: MainActivity = context as MainActivity
    private val _suppressed = MutableStateFlow(false)
    val suppressed: StateFlow<Boolean> = _suppressed.asStateFlow()

    private var suppressJob: Job? = null

    /** Clears the suppression state immediately. */
    fun clearSuppression() {
        // Does nothing when the flag is already false. Otherwise it cancels any pending timer so
        // it cannot fire later.
        if (_suppressed.value) {
            suppressJob?.cancel()
            suppressJob = null
            _suppressed.value = false
        }
    }

    /**
     * Returns true when a contact is selected, showing on the lock screen is enabled in config,
     * and the suppression flag is not already set.
     */
    fun shouldSuppress(): Boolean {
        // False while suppression is active, so a caller checking this first will not start
        // another suppression window.
        return contactSelector.selectedContact.contact != null &&
            config.showOnLockScreen.value &&
            _suppressed.value == false
    }

    private fun getActivityScope(): LifecycleCoroutineScope = activity.lifecycleScope

    /**
     * Attempts to set the suppression flag. Returns true if the flag was set (i.e., the
     * device was locked and suppression was actually applied). Schedules a 10-second timer
     * that auto-clears the flag.
     *
     * @param context Any context; only used to check whether the device is locked.
     */
    fun trySuppressLockScreen(context: Context): Boolean {
        // When the device is unlocked, the flag and any running timer are left untouched.
        if (SystemUtils.isDeviceLocked(context)) {
            _suppressed.value = true
            // Cancelling the previous timer restarts the 10-second window, so an older timer
            // cannot clear the new suppression early.
            suppressJob?.cancel()
            // Runs in the activity's lifecycleScope. If that scope ends before the delay, the job
            // is cancelled and this timer never resets the flag.
            suppressJob = getActivityScope().launch {
                delay(SUPPRESS_DELAY_MS)
                _suppressed.value = false
            }
            return true
        }
        return false
    }

    companion object {
        private const val SUPPRESS_DELAY_MS = 10_000L
    }
}
