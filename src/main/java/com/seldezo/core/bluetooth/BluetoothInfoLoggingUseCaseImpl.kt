package com.seldezo.core.bluetooth

import com.seldezo.audio.AudioManager
import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Logs the bluetooth audio state: the headset, its SCO state and where audio goes.
 */
class BluetoothInfoLoggingUseCaseImpl @Inject constructor(
    private val logger: Logger,
    private val audioManager: AudioManager,
) : BluetoothInfoLoggingUseCase {
    override fun invoke() {
        val audio = audioManager.bluetoothAudio
        val device = audioManager.connectedBluetoothDevice
        logger.write(
            "(BLUETOOTH) Headset ${BluetoothDeviceWrapper.toString(device)}, " +
                "sco ${audio?.state ?: ScoState.UNKNOWN}, handsfree ${audio?.isHandsfree ?: false}, " +
                "mode ${audioManager.mode}, wired ${audioManager.isWiredHeadsetOn}"
        )
    }
}
