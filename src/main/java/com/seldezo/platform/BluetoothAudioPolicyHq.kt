package com.seldezo.platform

import com.seldezo.audio.AudioManager
import com.seldezo.core.bluetooth.BluetoothAudio

/**
 * Playback stays on the headset's media profile; SCO is left to the audio manager.
 */
class BluetoothAudioPolicyHq(headset: BluetoothAudio, manager: AudioManager) :
    BluetoothAudioPolicy(headset, manager) {

    override fun getMode(): BluetoothAudioMode = BluetoothAudioMode.HQ
}
