package com.seldezo.pttbuttons

/**
 * A press or release of one button of an accessory.
 */
interface AccessoryButtonEvent {
    val button: PttButton
    val state: AccessoryButtonState
    val subtype: PttButtonSubtype

    /**
     * Which of the accessory's buttons, 0 for the first.
     */
    val accessoryButton: Int

    /**
     * True when the accessory works only once bonded.
     */
    val deviceRequiresBond: Boolean

    /**
     * True when the accessory should rather be used over its serial port.
     */
    val preferSpp: Boolean
}
