package com.seldezo.core.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.seldezo.core.Logger
import com.seldezo.usb.ReadUsbData
import com.seldezo.util.BundleUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * Hands USB accessories attached, detached, and the user's answer to the permission request to
 * the USB reader.
 */
class UsbReceiver @Inject constructor(
    private val readUsbData: Provider<ReadUsbData>,
    private val logger: Logger,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val device = BundleUtils.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
        val params = when (intent.action) {
            ACTION_USB_PERMISSION ->
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    ReadUsbData.Params.Connect
                } else {
                    ReadUsbData.Params.DeniedPermission
                }
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> ReadUsbData.Params.Connect
            UsbManager.ACTION_USB_DEVICE_DETACHED -> ReadUsbData.Params.Disconnect
            else -> return
        }
        logger.write("(USB) ${intent.action} (${device?.deviceName})")
        readUsbData.get().handleEvent(device, params)
    }

    companion object {
        const val ACTION_USB_PERMISSION = "com.seldezo.core.UsbReceiver.ACTION_USB_PERMISSION"
    }
}
