/*
 * Provides window helpers: a flag set for showing a window over the lock screen, and a
 * manufacturer-specific setting on a window's decor view.
 */
package com.seldezo.util

import android.os.Build
import android.view.Window
import android.view.WindowManager

class WindowUtils {
    companion object {
        @JvmStatic
        fun getShowThroughLockScreenWindowFlags(
            turnScreenOn: Boolean, keepScreenOn: Boolean, dismissGuard: Boolean): Int
        {
            var v = 0

            if (keepScreenOn) {
                v = v or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            }

            // From API 27 (O_MR1) only the keep-screen-on flag can be returned, and the other two
            // arguments are ignored. Below it, show-when-locked is always added, plus
            // turn-screen-on and dismiss-keyguard when asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                return v

            v = v or if (turnScreenOn) {
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            } else {
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            }

            if (dismissGuard) {
                v = v or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            }

            return v
        }

        @JvmStatic
        fun setupWindow(window: Window?) {
            if (window == null) return

            val lowerCaseManufacturer = SystemUtils.getManufacturer().lowercase()

            // The manufacturer is lower-cased first, so this match ignores case.
            if (lowerCaseManufacturer.contentEquals("realwear")) {
                // peekDecorView returns null while the decor view does not exist yet, so an early
                // call leaves the window unchanged.
                val mainActionBar = window.peekDecorView()
                mainActionBar?.contentDescription = "hf_no_ptt_home"
            }
        }
    }
}
