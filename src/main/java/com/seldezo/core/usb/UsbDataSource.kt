package com.seldezo.core.usb

import android.hardware.usb.UsbDevice
import com.seldezo.lifecycle.ServiceLifecycleObserver

/**
 * The connection to a USB accessory with PTT buttons; see UsbDataSourceImpl.
 */
interface UsbDataSource : ServiceLifecycleObserver {
    /**
     * True while the user has been asked for the permission to use the device (or refused it), so
     * that it isn't asked again.
     */
    fun isPermissionRequested(): Boolean

    fun setPermissionRequested(value: Boolean)

    fun getAttachedDevices(): List<UsbDevice>

    /**
     * The connected device and the accessory it was recognized as.
     */
    fun getSelectedDevice(): Pair<UsbDevice, UsbCdcAccessoryDetails>?

    suspend fun isConnected(): Boolean

    suspend fun closeConnection()

    /**
     * Reads up to size bytes, opening the connection first when needed; null when there is no
     * device or no data within timeout ms.
     */
    suspend fun readChunk(size: Int, timeout: Int): ByteArray?
}
