/*
 * Shows an emergency countdown dialog over the lock screen, waking the screen, but only while an
 * emergency countdown is running; otherwise the activity closes at once. The dialog comes from an
 * EmergencySendHandler built from the base activity's providers and is stored with setDialog so
 * that onDestroy can dismiss it.
 */
package com.seldezo.ui

import android.os.Bundle
import android.view.MenuItem
import com.seldezo.R

/**
 * Activity that sends an emergency alert.
 */
class SendEmergencyAlertActivity : SeldezoActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(if (isLightTheme()) R.style.Invisible_White else R.style.Invisible_Black)
        super.onCreate(savedInstanceState)
        // There is nothing to show unless a countdown is in progress.
        if (!_emergencyProvider.get().inEmergencyCountdown) {
            finish()
            return
        }

        // Allow UI to be drawn over lock screen and wake the screen up.
        setShowOnLockScreen(
            true,
            true,
            true,
            true
        )
        UiHelper.unlockScreen(this, "emergency")
        val dialogHandler = EmergencySendHandler(_pttBusProvider.get(), _inactivityTimerProvider.get(),
            _signInManager, _emergencyProvider, _analyticsProvider.get(), _locale, _imageLoader)
        val dialog = dialogHandler.showCountdown(this) { finish() }
        setDialog(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialogIfNotPersistent()
        setDialog(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> false
        }
    }
}
