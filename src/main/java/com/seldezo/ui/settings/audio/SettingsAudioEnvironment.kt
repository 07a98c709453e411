package com.seldezo.ui.settings.audio

import com.seldezo.ui.settings.SettingsEnvironment

/** What the audio settings need besides the common settings environment. */
interface SettingsAudioEnvironment : SettingsEnvironment {
    val currentVolume: Int
    val maxVolume: Int

    /** The value that stands for a volume that is turned off. */
    val disabledVolume: Int
    val defaultVolume: Int
    val isMesh: Boolean
    val isAutoVolumeEnabled: Boolean
}
