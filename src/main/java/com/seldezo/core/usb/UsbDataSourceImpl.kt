/*
 * Reads raw bytes from an attached USB CDC device, picking the device by matching its vendor and
 * product IDs against the known accessory list. When the app comes to the foreground, it may ask
 * the user for USB permission for the first matching device. readChunk opens a connection on first
 * use: it selects a permitted device, claims its first usable CDC data interface and keeps that
 * interface's IN endpoint, then does one bulk transfer per call. connectionLock makes connection
 * checks, opening, reading and closing run one at a time. closeConnection clears the connection,
 * the selection and the permission flag, so the next read scans again.
 */
package com.seldezo.core.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import androidx.lifecycle.LifecycleOwner
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.lifecycle.ForegroundBackgroundHandler
import com.seldezo.lifecycle.ForegroundMode
import com.seldezo.ui.ProxyActivity
import com.seldezo.util.UsbDeviceUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UsbDataSourceImpl @Inject constructor(
    private val usbManagerProvider: Provider<UsbManager?>,
    private val logger: Logger,
    private val deviceListManager: UsbCdcDeviceListManager,
    private val activityTracker: ForegroundActivityTracker,
    @param:BackgroundScope private val backgroundScope: CoroutineScope,
    @param:ApplicationContext private val context: Context
) : UsbDataSource, ForegroundBackgroundHandler {

    /**
     * Only connection is always read and written under this lock; selectedDevice and
     * permissionRequested also change through their setters outside it.
     */
    private val connectionLock = Mutex()

    private var connection: UsbDeviceConnection? = null
    /**
     * The attached device paired with the accessory entry whose vendor and product IDs it matched.
     */
    private var selectedDevice: Pair<UsbDevice, UsbCdcAccessoryDetails>? = null
    /**
     * Source endpoint for every bulk transfer; overwritten each time a CDC data interface is
     * checked while no connection is open.
     */
    private var inEndpoint: UsbEndpoint? = null
    /**
     * While true, foreground events skip the permission prompt; readChunk resets it once a
     * permitted device is selected.
     */
    private var permissionRequested: Boolean = false

    override fun isPermissionRequested(): Boolean = permissionRequested

    /**
     * The foreground subscription lasts from onCreate until onDestroy of the observed lifecycle.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        activityTracker.subscribeToForegroundBackgroundEvents(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        activityTracker.unsubscribeFromForegroundBackgroundEvents(this)
    }

    override fun onForegroundModeChanged(foreground: ForegroundMode) {
        backgroundScope.launch {
            // Each guard ends the coroutine without prompting.
            if (activityTracker.lastResumedActivity is ProxyActivity) return@launch
            if (foreground != ForegroundMode.Foreground) return@launch
            if (isPermissionRequested()) return@launch

            val usbManager = usbManagerProvider.get() ?: return@launch

            val accessories = deviceListManager.getAccessoryList()

            // Takes the first matching device whether or not it has permission; if that device is
            // already permitted, the next check returns, so later matching devices are not
            // prompted for.
            val unpermittedDevice = usbManager.deviceList.values.firstOrNull { usbDevice ->
                accessories.any { accessory ->
                    accessory.vendorId == usbDevice.vendorId &&
                            accessory.productId == usbDevice.productId
                }
            } ?: return@launch

            if (usbManager.hasPermission(unpermittedDevice)) return@launch

            // The explicit package limits the broadcast to this app, and FLAG_MUTABLE lets the
            // system add the device and grant result as extras when it fires.
            val intent = Intent("com.seldezo.core.UsbReceiver.ACTION_USB_PERMISSION").apply {
                setPackage(context.packageName)
            }

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
            )

            usbManager.requestPermission(unpermittedDevice, pendingIntent)
        }
    }

    override fun setPermissionRequested(value: Boolean) {
        permissionRequested = value
    }

    /**
     * Unfiltered, so non-accessory devices are included; empty when no UsbManager is available.
     */
    override fun getAttachedDevices(): List<UsbDevice> {
        val usbManager = usbManagerProvider.get() ?: return emptyList()
        return usbManager.deviceList.map { device ->
            device.value
        }
    }

    override fun getSelectedDevice(): Pair<UsbDevice, UsbCdcAccessoryDetails>? = selectedDevice

    fun setSelectedDevice(pair: Pair<UsbDevice, UsbCdcAccessoryDetails>?) {
        selectedDevice = pair
    }

    override suspend fun isConnected(): Boolean = connectionLock.withLock { connection != null }

    /**
     * Clearing the selection makes the next readChunk scan the attached devices again.
     */
    override suspend fun closeConnection() {
        connectionLock.withLock {
            setPermissionRequested(false)
            connection?.close()
            connection = null
            setSelectedDevice(null)
        }
    }

    /**
     * Returns null if there is no manager, no device, revoked permission, no open connection, or a
     * transfer of zero or fewer bytes. The array always has length size, so reading 10 bytes into
     * a 64-byte request leaves the last 54 bytes zero.
     */
    override suspend fun readChunk(size: Int, timeout: Int): ByteArray? = connectionLock.withLock {
        val usbManager = usbManagerProvider.get() ?: return@withLock null

        if (connection == null) {
            val accessories = deviceListManager.getAccessoryList()

            // Select the first attached device that matches a known accessory
            for (usbDevice in usbManager.deviceList.values) {
                val accessory = accessories.firstOrNull { accessory ->
                    accessory.vendorId == usbDevice.vendorId &&
                            accessory.productId == usbDevice.productId
                } ?: continue

                // A matching device without permission stops the scan, so later matching devices
                // are not tried on this call.
                if (!usbManager.hasPermission(usbDevice)) {
                    logger.write("(USB) No permission granted for device ${usbDevice.productName}")
                    break
                }

                // Store the selected device
                setSelectedDevice(Pair(usbDevice, accessory))
                setPermissionRequested(false)

                break
            }

            val scannedDevice = getSelectedDevice()
            val usbDevice = scannedDevice?.first
            if (usbDevice != null) {
                // Open a connection on each CDC data interface
                for (i in 0 until usbDevice.interfaceCount) {
                    // Look for the IN endpoint on the CDC data interface
                    val usbInterface = usbDevice.getInterface(i)

                    // The connection == null check means the first interface that is claimed
                    // successfully wins; if a claim fails, later CDC data interfaces still get a
                    // try.
                    if (usbInterface.interfaceClass == UsbConstants.USB_CLASS_CDC_DATA && connection == null) {
                        inEndpoint = findInEndpoint(usbInterface)
                        if (inEndpoint != null) {
                            openConnection(usbDevice, usbInterface, usbManager)
                        }
                    }
                }

                logger.write("(USB) Connected to ${UsbDeviceUtils.createName(usbDevice)}")
            } else {
                logger.write("(USB) No device found")
                return@withLock null
            }
        }

        val scannedDevice = getSelectedDevice() ?: return@withLock null
        val usbDevice = scannedDevice.first ?: return@withLock null

        // Make sure permission has not been revoked
        val isUsbDevicePresent = usbManager.deviceList.any { device ->
            device.value == usbDevice
        }

        val hasUsbPermission = usbManager.hasPermission(usbDevice)
        if (isUsbDevicePresent && !hasUsbPermission) {
            val deviceName = scannedDevice.second?.name

            logger.write("(USB) Permission denied by the user for device $deviceName")
            return@withLock null
        }

        val usbConnection = connection ?: return@withLock null

        // bulkTransfer returns the byte count, or a negative value on error.
        val buffer = ByteArray(size)
        usbConnection
            .bulkTransfer(inEndpoint, buffer, size, timeout)
            .takeIf { it > 0 }
            ?: return@withLock null

        return@withLock buffer
    }

    /**
     * Returns the first IN endpoint whatever its transfer type, or null if the interface has none.
     */
    private fun findInEndpoint(usbInterface: UsbInterface): UsbEndpoint? {
        for (i in 0 until usbInterface.endpointCount) {
            val endpoint = usbInterface.getEndpoint(i)

            if (endpoint.direction == UsbConstants.USB_DIR_IN) {
                return endpoint
            }
        }
        return null
    }

    private fun openConnection(
        usbDevice: UsbDevice,
        usbInterface: UsbInterface,
        usbManager: UsbManager
    ): UsbDeviceConnection? {
        // Permission is checked again, because it can change between selection and opening.
        val usbConnection = if (usbManager.hasPermission(usbDevice)) {
            usbManager.openDevice(usbDevice)
        } else {
            null
        }

        // Passing true to claimInterface detaches a kernel driver if needed; on success the
        // connection is stored for later reads.
        return if (usbConnection?.claimInterface(usbInterface, true) == true) {
            connection = usbConnection
            return connection
        } else {
            // Only a failure to open is logged; a failed claim closes the connection without a
            // message.
            if (usbConnection == null) logger.write("(USB) Unable to open device ${usbDevice.productName}")
            usbConnection?.close()
            connection = null
            null
        }
    }
}
