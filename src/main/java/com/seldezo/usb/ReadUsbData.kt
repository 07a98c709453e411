package com.seldezo.usb

import android.hardware.usb.UsbDevice
import com.seldezo.lifecycle.ServiceLifecycleObserver

/**
 * Reads the PTT buttons of USB accessories while the client service runs.
 */
interface ReadUsbData : ServiceLifecycleObserver {
    /**
     * Handles a USB device being attached, detached or refused; a null device means whichever
     * accessory is attached.
     */
    fun handleEvent(device: UsbDevice?, params: Params)

    sealed class Params {
        object Connect : Params()
        object Disconnect : Params()

        /**
         * The user did not allow the app to use the device.
         */
        object DeniedPermission : Params()
    }
}
