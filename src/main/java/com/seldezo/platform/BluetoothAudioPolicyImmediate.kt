package com.seldezo.platform

import com.seldezo.audio.AudioManager
import com.seldezo.core.bluetooth.BluetoothAudio
import com.seldezo.core.bluetooth.ScoStartReason
import com.seldezo.core.bluetooth.ScoState

/**
 * SCO is held open while the headset is there. A link the headset drops is opened again once,
 * until the next successful connection.
 */
class BluetoothAudioPolicyImmediate(headset: BluetoothAudio, manager: AudioManager) :
    BluetoothAudioPolicy(headset, manager) {

    private var reopened = false

    override fun getMode(): BluetoothAudioMode = BluetoothAudioMode.IMMEDIATE

    override fun reset() {
        reopened = false
    }

    override fun onScoStateChanged(new: ScoState, previous: ScoState) {
        if (new == ScoState.CONNECTED) {
            reopened = false
        } else if (new == ScoState.DISCONNECTED && previous == ScoState.CONNECTED &&
            !reopened && manager != null && headset.isAvailable
        ) {
            reopened = true
            headset.start(ScoStartReason.OTHER)
        }
    }
}
