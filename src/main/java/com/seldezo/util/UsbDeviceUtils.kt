package com.seldezo.util

import android.hardware.usb.UsbDevice

object UsbDeviceUtils {
    /**
     * The device's maker and product names with its vendor and product ids, for the log.
     */
    @JvmStatic
    fun createName(device: UsbDevice?): String {
        device ?: return "unknown device"
        val name = listOfNotNull(device.manufacturerName, device.productName).joinToString(" ")
        return String.format(java.util.Locale.ROOT, "%s (%04x:%04x)", name.ifEmpty { device.deviceName }, device.vendorId, device.productId)
    }
}
