package com.seldezo.util

import android.app.Activity

object SecurityUtils {
    /**
     * Runs the back action unless the activity is already finishing or destroyed, so a late
     * back press can't act on a screen that is going away.
     */
    fun handleBackSafely(activity: Activity, action: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        action()
    }
}
