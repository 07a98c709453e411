package com.seldezo.platform

import com.seldezo.audio.AudioManager
import com.seldezo.core.bluetooth.BluetoothAudio

/**
 * SCO is opened for each message by the audio manager and closed after it.
 */
class BluetoothAudioPolicyOnDemand(headset: BluetoothAudio, manager: AudioManager) :
    BluetoothAudioPolicy(headset, manager) {

    override fun getMode(): BluetoothAudioMode = BluetoothAudioMode.ONDEMAND
}
