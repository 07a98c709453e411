package com.seldezo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager

/**
 * Asks the user to exempt the app from battery optimizations: opens the system request through
 * the attached activity and calls back when the user comes back from it. When the app is exempt
 * already, the callback runs at once. Attaching and calling back are the overlay flow's.
 */
class RequestIgnoreBatteryOptimizationsFlow(
    uiManager: UiManager,
    languageManager: LanguageManager,
) : RequestDisplayOverOtherAppsFlow(uiManager, languageManager) {

    @SuppressLint("BatteryLife")
    override fun start(onEnded: () -> Unit) {
        val activity = activity
        val launcher = launcher
        val powerManager = activity?.getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (activity == null || launcher == null || powerManager == null ||
            powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
            onEnded()
            return
        }
        this.onEnded = onEnded
        try {
            launcher.launch(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName)))
        } catch (t: Throwable) {
            // No direct request on this device: the list of exemptions is opened instead.
            try {
                launcher.launch(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (t2: Throwable) {
                this.onEnded = null
                uiManager.showToast(languageManager.optString("battery_optimizations_request_failed"))
                onEnded()
            }
        }
    }
}
