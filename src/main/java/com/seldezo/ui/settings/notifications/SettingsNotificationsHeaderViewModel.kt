package com.seldezo.ui.settings.notifications

import androidx.lifecycle.MutableLiveData
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.SettingsViewModel

/** The title over a group of alert settings. */
class SettingsNotificationsHeaderViewModel(
    environment: SettingsEnvironment,
    private val titleKey: String
) : SettingsViewModel<SettingsEnvironment>(environment) {

    val title = MutableLiveData<String>()

    init {
        loadValues()
    }

    override fun loadValues() {
        bindValues()
    }

    override fun bindValues() {
        setIfChanged(title, getString(titleKey))
    }
}
