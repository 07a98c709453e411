package com.seldezo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldezo.core.UiManager

/**
 * Keeps the UI's screen-locked state: the screen turning off locks it; turning on it stays locked
 * until the keyguard is gone.
 */
class ScreenReceiver(private val uiManager: UiManager) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SCREEN_OFF -> uiManager.setScreenLocked(true)
            Intent.ACTION_SCREEN_ON -> uiManager.setScreenLocked(uiManager.isDeviceLockedOrKeyguardLocked())
            Intent.ACTION_USER_PRESENT -> uiManager.setScreenLocked(false)
        }
    }
}
