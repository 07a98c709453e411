/*
 * Handles Bluetooth connect and disconnect signals, but only on a Zebra TC22; any other device
 * returns at once. On connect it restarts Bluetooth audio between two fixed pauses, then tells the
 * BlueParrott connection the current headset connected, if that object handles wireless headset
 * events. On disconnect it fires the BlueParrott listener's disconnect, reports the headset as
 * disconnected, forces the headset off in the audio manager, waits, and posts an audio-off event
 * on the PTT bus.
 */
package com.seldezo.core.bluetooth

import com.blueparrott.blueparrottsdk.IBPHeadsetListener
import com.seldezo.audio.AudioManager
import com.seldezo.audio.WirelessHeadsetConnectionEvents
import com.seldezo.client.core.events.AudioChangedEvent
import com.seldezo.core.Logger
import com.seldezo.platform.buttons.ZebraKeyIdentifier
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.delay

class ZebraFaultyBluetoothConnectionUseCaseImpl @Inject constructor(
    private val audioManagerProvider: Provider<AudioManager>,
    private val blueParrottSdkConnectionProvider: Provider<BlueParrottSdkConnection>,
    private val pttBus: PttBus,
    private val logger: Logger,
    private val zebraKeyIdentifier: ZebraKeyIdentifier
) : ZebraFaultyBluetoothConnectionUseCase {

    override suspend fun invoke(isConnected: Boolean) {

        val isZebraTC22 =
            zebraKeyIdentifier
                .isZebraTc22()

        if (!isZebraTC22) {
            return
        }

        if (isConnected) {
            logger.write("(BLUETOOTH) Detected BT connection on Zebra TC22, restarting audio")
            delay(RESTART_DELAY_MS)
            audioManagerProvider.get().restartBluetoothAudio()
            delay(RESTART_DELAY_MS)

            // The device is read only after the second pause, so it comes from the restarted
            // audio; a null audio or device skips the notification.
            val audio = audioManagerProvider.get().bluetoothAudio
            val device = audio?.bluetoothDevice
            if (device != null) {
                (blueParrottSdkConnectionProvider.get() as? WirelessHeadsetConnectionEvents)
                    ?.onWirelessHeadsetConnectStateChange(device, true)
            }

        } else {
            logger.write("(BLUETOOTH) Detected BT disconnect on Zebra TC22")
            // Any exception from the listener is swallowed so the remaining disconnect steps still
            // run.
            try {
                (blueParrottSdkConnectionProvider.get() as? IBPHeadsetListener)?.onDisconnect()
            } catch (err: Throwable) {
                // ignored
            }

            // The device is read before the forced disconnect below, while the audio manager still
            // holds it.
            val audio = audioManagerProvider.get().bluetoothAudio
            val device = audio?.bluetoothDevice
            if (device != null) {
                (blueParrottSdkConnectionProvider.get() as? WirelessHeadsetConnectionEvents)
                    ?.onWirelessHeadsetConnectStateChange(device, false)
            }
            audioManagerProvider.get().forceHeadsetDisconnect()
            delay(RESTART_DELAY_MS)
            pttBus.post(AudioChangedEvent(false))
        }
    }

    companion object {
        /**
         * Connect waits twice, so 8000 ms pass before the connect notification; disconnect waits
         * once before posting.
         */
        private const val RESTART_DELAY_MS = 4000L
    }

}
