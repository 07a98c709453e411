package com.seldezo.ui.settings.audio

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.config.FirebaseConfig
import com.seldezo.ui.settings.SettingsViewModel
import javax.inject.Inject

/** The audio settings: the alert volume and whether the volume follows the surroundings. */
@HiltViewModel
class SettingsAudioViewModel @Inject constructor(
    environment: SettingsAudioEnvironment,
    private val firebaseConfig: FirebaseConfig,
) : SettingsViewModel<SettingsAudioEnvironment>(environment, true) {

    private val _volumeTitle = MutableLiveData<String>()
    private val _autoVolumeTitle = MutableLiveData<String>()
    private val _autoVolumeVisible = MutableLiveData<Boolean>()

    val volumeTitle: LiveData<String> = _volumeTitle
    val autoVolumeTitle: LiveData<String> = _autoVolumeTitle
    val autoVolumeVisible: LiveData<Boolean> = _autoVolumeVisible
    val volume = MutableLiveData<Int>()
    val volumeMax = MutableLiveData<Int>()
    val autoVolume = MutableLiveData<Boolean>()

    init {
        loadValues()
    }

    override fun loadValues() {
        volumeMax.value = environment.maxVolume
        val current = environment.currentVolume
        volume.value = if (current == environment.disabledVolume) environment.defaultVolume else current
        autoVolume.value = environment.isAutoVolumeEnabled
        _autoVolumeVisible.value = firebaseConfig.enableAutoVolume && !environment.isMesh
        bindValues()
    }

    override fun bindValues() {
        _volumeTitle.value = getString("options_alerts_volume")
        _autoVolumeTitle.value = getString("options_auto_volume")
    }
}
