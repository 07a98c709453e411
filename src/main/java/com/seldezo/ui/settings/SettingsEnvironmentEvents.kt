package com.seldezo.ui.settings

/** App events a settings screen may follow; each does nothing unless overridden. */
interface SettingsEnvironmentEvents {
    fun onNetworkChanged() {}
    fun onResetting() {}
    fun onConfigUpdatedLocally() {}
    fun onSignedIn() {}
    fun onChannelStatusUpdated() {}
    fun onEnvironmentChanged() {}
    fun onLanguagesChanged() {}
    fun onStorageChanged() {}
    fun onPermissionsChanged() {}
}
