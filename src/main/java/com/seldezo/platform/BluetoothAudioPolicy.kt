/*
 * Base for policies that pick a Bluetooth audio mode for one headset and may react to reset and
 * SCO state changes.
 */
package com.seldezo.platform

import com.seldezo.audio.AudioManager
import com.seldezo.core.bluetooth.BluetoothAudio
import com.seldezo.core.bluetooth.ScoState
import java.lang.ref.WeakReference

abstract class BluetoothAudioPolicy(
    val headset: BluetoothAudio,
    manager: AudioManager
) {
    /**
     * Held weakly, so manager returns null once the audio manager has been collected.
     */
    val managerRef = WeakReference(manager)
    val manager: AudioManager?
        get() = managerRef.get()
        
    abstract fun getMode(): BluetoothAudioMode
    
    open fun reset() {}
    
    open fun onScoStateChanged(new: ScoState, previous: ScoState) {}
}
