package com.seldezo.platform

/**
 * How the bluetooth headset audio link is used: held open while the headset is connected
 * (IMMEDIATE), opened only for messages (ONDEMAND), or left to the media profile (HQ).
 */
enum class BluetoothAudioMode {
    IMMEDIATE,
    ONDEMAND,
    HQ,
}
