/*
 * Maps server-provided names to USB headset modes. Matching is exact, and any unknown name falls
 * back to NOT_SET, as does "notSet" itself.
 */
package com.seldezo.pttbuttons

enum class UsbHeadsetModeConfig(val serverName: String) {
    USB_HEADSET("usbHeadset"),
    USB_PTT_HEADSET_LEGACY("usbPttHeadsetLegacy"),
    USB_PTT_HEADSET("usbPttHeadset"),
    NOT_SET("notSet");

    companion object {
        fun fromServerName(serverName: String): UsbHeadsetModeConfig =
            when (serverName) {
                USB_HEADSET.serverName -> USB_HEADSET
                USB_PTT_HEADSET_LEGACY.serverName -> USB_PTT_HEADSET_LEGACY
                USB_PTT_HEADSET.serverName -> USB_PTT_HEADSET
                else -> NOT_SET
            }
    }
}
