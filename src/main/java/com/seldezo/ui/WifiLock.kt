package com.seldezo.ui

import com.seldezo.core.PowerManager

/**
 * Keeps Wi-Fi awake while the app is connected over it; tracks whether the lock is held, so each
 * acquire is matched by one release.
 */
class WifiLock(private val powerManager: PowerManager) {
    private var held = false

    fun isHeld(): Boolean = held

    fun acquire() {
        if (!held) {
            powerManager.acquireWifiLock()
            held = true
        }
    }

    fun release() {
        if (held) {
            powerManager.releaseWifiLock()
            held = false
        }
    }
}
