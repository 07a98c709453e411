package com.seldezo.ui.talk.accessories

/**
 * Represents the current health state of a Bluetooth audio accessory.
 */
sealed interface AccessoryHealth {
    /**
     * Accessory is connected and everything is healthy.
     */
    data object Connected : AccessoryHealth

    /**
     * Accessory is disconnected.
     */
    data object Disconnected : AccessoryHealth

    /**
     * Accessory battery is low.
     * @param batteryPercent battery level in percent, or `null`.
     */
    data class LowBattery(val batteryPercent: Int?) : AccessoryHealth
}
