/*
 * Builds the custom sound help text and starts file picks. pathText is fixed at construction and
 * depends on the Android version, while bindValues substitutes it and a formatted size into the
 * text. requestFilePick records a refused permission check instead of picking, and
 * onPermissionGranted repeats the pick only if such a refusal was recorded.
 */
package com.seldezo.ui.settings.notifications

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.seldezo.ui.FilePickEvents
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel

/**
 * View model for information about custom sound support.
 *
 * Remembers a file pick request that had to wait for a permission,
 * so that it can be repeated once the permission is granted.
 */
class SettingsNotificationsCustomSoundInfoViewModel (
    environment: SettingsEnvironment,
    private val textKey: String,
    private val filePickEvents: FilePickEvents
) : SettingsViewModel<SettingsEnvironment>(environment) {

    val text = MutableLiveData<String>()
    /**
     * Before Android P the legacy path string is used as is. From P on, the %package% placeholder
     * in the path string is replaced with the package name.
     */
    val pathText: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        getString("options_alert_sounds_path_legacy")
    } else {
        getString("options_alert_sounds_path")
            .replace("%package%", environment.packageName)
    }

    private var permissionDenied = false

    init {
        loadValues()
    }

    /**
     * The check runs on every call, and a true result starts the pick right away without touching
     * the flag.
     */
    fun requestFilePick(checkPermission: () -> Boolean) {
        if (!checkPermission()) {
            permissionDenied = true
        } else {
            environment.pickFile(filePickEvents)
        }
    }

    override fun loadValues() {
        bindValues()
    }

    override fun bindValues() {
        // The %size% placeholder becomes an empty string when the environment has no language
        // manager.
        setIfChanged(text,
            getString(textKey)
                .replace("%link%", pathText)
                .replace("%size%",
                    environment.languageManager?.getDataSizeString(
                            1048576L, 0) ?: ""))
    }

    fun onPermissionGranted() {
        if (!permissionDenied) {
            return
        }
        // Clearing the flag first means a second grant does nothing until another refused check.
        permissionDenied = false
        environment.pickFile(filePickEvents)
    }
}
