package com.seldezo.ui.settings.behavior

import com.seldezo.core.Permissions
import com.seldezo.platform.Environment
import com.seldezo.ui.overlay.Overlays
import com.seldezo.ui.settings.SettingsEnvironment
import javax.inject.Inject

/**
 * Coming to the front needs the permission to draw over other apps, which the overlays ask for.
 */
class SettingsBehaviorEnvironmentImpl @Inject constructor(
    private val overlays: Overlays,
    private val permissions: Permissions,
    private val settingsEnvironment: SettingsEnvironment,
) : SettingsBehaviorEnvironment, SettingsEnvironment by settingsEnvironment {

    override fun isForegroundAllowed(): Boolean = permissions.canDisplayOverOtherApps || overlays.hasPermission

    override fun resetForeground() {
        config.bringToForegroundOnIncoming.value = NEVER
    }

    override fun isConnected(): Boolean = Environment.getClient()?.isSignedIn == true

    override fun isAvailable(): Boolean = Environment.getClient()?.isOnline == true

    private companion object {
        const val NEVER = "never"
    }
}
