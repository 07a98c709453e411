package com.seldezo.pttbuttons

/**
 * Where a PTT press comes from. Buttons sort in this order.
 *
 * @property analyticsName How analytics names the kind of accessory, or null when it is no
 * accessory.
 * @property canTriggerVoiceCommands Whether a click of this button may start a voice command.
 */
enum class PttButtonType(val analyticsName: String? = null, val canTriggerVoiceCommands: Boolean = false) {
    Screen,
    Hardware,
    Emergency,
    Headset1("wired", true),
    Headset2("wired", true),
    Headset3("wired", true),
    Media("wired", true),
    Usb("wired", true),
    BluetoothSpp("spp", true),
    BluetoothLe("ble", true),
    BlueParrott("blueparrott", true),
    Plantronics("plantronics", true),
    Dellking("dellking", true),
    CodaWheel("codawheel", true),
    Wearable("wearable"),
    Vox,
    VoiceCommand,
    Overlay,
    RecentOverlay,
    HomeScreenWidget,
    CarMode,
    Notification,
    History,
    Sdk,
    Blacklist;

    /**
     * Buttons that talk from outside the talk screen: the device's own keys, every accessory type
     * and the screen overlays.
     */
    val belongsToHardwareAccessory: Boolean
        get() = analyticsName != null || this == Hardware || this == Emergency || this == Overlay || this == RecentOverlay

    companion object {
        /**
         * The type saved under [name], or null for a missing or unknown name.
         */
        @JvmStatic
        fun lookup(name: String?): PttButtonType? = entries.firstOrNull { it.name == name }
    }
}
