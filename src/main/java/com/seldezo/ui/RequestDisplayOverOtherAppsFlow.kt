package com.seldezo.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager

/**
 * Asks the user to let the app draw over other apps: opens the system screen through the attached
 * activity and calls back when the user comes back from it. When the permission is granted
 * already, the callback runs at once.
 */
open class RequestDisplayOverOtherAppsFlow(
    protected val uiManager: UiManager,
    protected val languageManager: LanguageManager,
) {
    protected var activity: ComponentActivity? = null
    protected var launcher: ActivityResultLauncher<Intent>? = null
    protected var onEnded: (() -> Unit)? = null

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

    open fun start(onEnded: () -> Unit) {
        val activity = activity
        val launcher = launcher
        if (activity == null || launcher == null || Settings.canDrawOverlays(activity)) {
            onEnded()
            return
        }
        this.onEnded = onEnded
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        try {
            launcher.launch(intent)
        } catch (t: Throwable) {
            // No screen for this intent on the device: the general overlay screen of the app is
            // shown instead.
            this.onEnded = null
            uiManager.showOverlayPermissionScreen(activity)
            uiManager.showToast(languageManager.optString("overlay_permission_request_failed"))
            onEnded()
        }
    }

    /** Same as [start]. */
    operator fun invoke(onEnded: () -> Unit) = start(onEnded)

    /** Same as [start]; the caller waits for the request screen to end. */
    fun onRequestEnded(onEnded: () -> Unit) = start(onEnded)
}
