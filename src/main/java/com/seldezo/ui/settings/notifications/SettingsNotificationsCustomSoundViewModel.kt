/*
 * Represents one installed custom sound file in the list: its name, whether it is selected, an
 * error message for a bad file, and a two-step delete. Equality and hashing use only fileInfo, so
 * two models for the same file info compare equal. play selects and tests the sound through the
 * setting, but skips files that carry an error. deleteFile clears the confirmation and asks the
 * file loader to remove the file.
 */
package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel

/**
 * View model for an installed custom sound.
 */
class SettingsNotificationsCustomSoundViewModel(
        environment: SettingsEnvironment,
        val fileInfo: SettingsNotificationsFileLoader.Info,
        private val setting: SettingsSoundItem,
        lastItem: Boolean = false
) : SettingsViewModel<SettingsEnvironment>(environment) {

    val fileName: String = fileInfo.name
    val enabled = MutableLiveData<Boolean>()
    val errorText = MutableLiveData<String?>()
    /**
     * When the model is built for the last item, deletable is false.
     */
    val deletable = !lastItem
    val confirmingDelete = MutableLiveData<Boolean>()

    val deleteLabel = getString("button_delete")

    init {
        loadValues()
    }

    private fun getErrorMessage(error: SettingsNotificationsFileLoader.FileError?): String? {
        return when (error) {
            // Only TOO_LARGE and INVALID produce text. A null error or any other error leaves
            // errorText null.
            SettingsNotificationsFileLoader.FileError.TOO_LARGE ->
                getString("options_alert_error_size")

            SettingsNotificationsFileLoader.FileError.INVALID ->
                getString("options_alert_error_format")

            else -> null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SettingsNotificationsCustomSoundViewModel) {
            return false
        }
        return fileInfo == other.fileInfo
    }

    override fun hashCode(): Int {
        return fileInfo.hashCode()
    }

    override fun loadValues() {
        // Every reload resets a pending delete confirmation, so the confirm state does not survive
        // a refresh.
        setIfChanged(confirmingDelete, false)
        setIfChanged(enabled, setting.isSelected)
        bindValues()
    }

    override fun bindValues() {
        setIfChanged(errorText, getErrorMessage(fileInfo.error))
    }

    fun requestDelete(): Boolean {
        // Only raises the confirmation; the file is removed by deleteFile.
        confirmingDelete.value = true
        return true
    }

    fun play() {
        if (fileInfo.error != null) {
            return
        }
        setting.selectAndTest(environment.alerter)
    }

    fun deleteFile() {
        // The confirmation is cleared before the file loader call.
        setIfChanged(confirmingDelete, false)
        environment.fileLoader.deleteFile(fileInfo.filePath)
    }
}
