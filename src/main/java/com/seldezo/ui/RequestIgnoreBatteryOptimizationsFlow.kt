package com.seldezo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager

/**
 * Asks the user to exempt the app from battery optimizations: opens the system request through
 * the attached activity and calls back when the user comes back from it. When the app is exempt
 * already, the callback runs at once.
 */
class RequestIgnoreBatteryOptimizationsFlow(
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
) {
    private var activity: ComponentActivity? = null
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var onEnded: (() -> Unit)? = null

    /**
     * Must run in the activity's onCreate, before it is started.
     */
    fun attach(activity: ComponentActivity) {
        this.activity = activity
        launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val callback = onEnded
            onEnded = null
            callback?.invoke()
        }
    }

    /** Same as [attach]. */
    fun register(activity: ComponentActivity) = attach(activity)

    @SuppressLint("BatteryLife")
    fun start(onEnded: () -> Unit) {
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

    /** Same as [start]. */
    operator fun invoke(onEnded: () -> Unit) = start(onEnded)

    /** Same as [start]; the caller waits for the request screen to end. */
    fun onRequestEnded(onEnded: () -> Unit) = start(onEnded)
}
