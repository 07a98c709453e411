/*
 * Serves audio settings by passing every general SettingsEnvironment member through to the
 * injected environment, and answering volume and account questions from fixed values, the current
 * client and the auto-volume plug-in.
 */
package com.seldezo.ui.settings.audio

import com.seldezo.platform.Environment
import com.seldezo.ui.AutoVolumePlugIn
import com.seldezo.ui.settings.SettingsEnvironment
import dagger.Lazy
import javax.inject.Inject

class SettingsAudioEnvironmentImpl @Inject constructor(
    private val environment: SettingsEnvironment,
    private val autoVolumePlugIn: Lazy<AutoVolumePlugIn>
) : SettingsAudioEnvironment,
    SettingsEnvironment by environment {

    private var m_CurrentVolume: Int = 0

    override val currentVolume get() = m_CurrentVolume

    private val m_MaxVolume: Int = 100

    override val maxVolume get() = m_MaxVolume

    /**
     * -1 lies outside the 0 to 100 range, so it cannot be mistaken for a real volume level.
     */
    private val m_DisabledVolume: Int = -1

    override val disabledVolume get() = m_DisabledVolume

    /**
     * Reads false when no client is available.
     */
    override val isMesh: Boolean get() = Environment.getClient()?.isMeshAccount() ?: false

    override val isAutoVolumeEnabled: Boolean get() = autoVolumePlugIn.get().isAutoVolumeEnabled

    private val m_DefaultVolume: Int = 80

    override val defaultVolume get() = m_DefaultVolume

    companion object {
        const val DEFAULT_CACHE_SIZE = 8
    }
}
