package com.seldezo.ui.settings

import com.seldezo.core.Permissions
import com.seldezo.core.PowerManager
import javax.inject.Inject

/**
 * Prepares what the settings rely on once the app is ready or the settings change: the custom
 * notification sounds are moved out of the legacy folder into the sounds folder, which is created
 * when storage may be written. The file work runs off the UI thread.
 */
class SettingsSetupUseCase @Inject constructor(
    private val powerManager: PowerManager,
    private val permissions: Permissions,
    private val environment: SettingsEnvironment,
) {
    fun setup() {
        powerManager.runAsync({
            val fileLoader = environment.fileLoader
            fileLoader.migrateLegacyFiles()
            if (permissions.checkWriteExternalStorage()) {
                fileLoader.ensureSoundsDirectory()
            }
        }, "settings setup")
    }
}
