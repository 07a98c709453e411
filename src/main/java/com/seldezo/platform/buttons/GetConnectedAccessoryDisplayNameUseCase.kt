package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.core.usb.UsbDataSource
import com.seldezo.pttbuttons.PttButtons
import javax.inject.Inject
import javax.inject.Provider

/**
 * Names of the accessories connected now, for analytics: connected PTT accessories (not the
 * device's own keys), the bluetooth headset and the USB accessory, joined by ", ". Empty when
 * there are none.
 */
class GetConnectedAccessoryDisplayNameUseCase @Inject constructor(
    private val pttButtons: PttButtons,
    private val audioManager: Provider<AudioManager>,
    private val usbDataSource: Provider<UsbDataSource>,
) {
    fun execute(): String {
        val names = LinkedHashSet<String>()
        val builtIn = pttButtons.hardwareButtons.orEmpty().map { it.id }.toSet()
        pttButtons.buttons
            .filter { it.isConnected && it.id !in builtIn }
            .forEach { names.add(it.displayName) }
        val manager = audioManager.get()
        if (manager.isBluetoothAvailable) {
            manager.bluetoothAudio?.deviceName?.let { names.add(it) }
        }
        usbDataSource.get().getSelectedDevice()?.second?.name?.let { names.add(it) }
        return names.filter { it.isNotEmpty() }.joinToString(", ")
    }

    operator fun invoke(): String = execute()

    fun getDisplayName(): String = execute()

    fun getDisplayNames(): String = execute()
}
