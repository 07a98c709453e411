package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import com.seldezo.audio.AudioManager
import com.seldezo.core.Logger
import javax.inject.Inject
import javax.inject.Provider

/**
 * When the headset the user picked is bonded and its services are known, bluetooth audio is
 * restarted so it connects to that headset.
 */
class CompleteBluetoothConnectionUseCaseImpl @Inject constructor(
    private val audioManager: Provider<AudioManager>,
    private val logger: Logger,
) : CompleteBluetoothConnectionUseCase {
    override fun invoke(device: BluetoothDevice) {
        val manager = audioManager.get()
        if (device.address != manager.preparedHeadsetAddress) return
        logger.write("(BLUETOOTH) Paired ${BluetoothDeviceWrapper.toString(device)}, connecting audio")
        manager.restartBluetoothAudio()
    }
}
