package com.seldezo.core

/**
 * The device's vibrator; see VibratorImpl.
 */
interface Vibrator {
    fun cancelVibration()

    fun vibrateBluetoothDisconnection()

    fun vibrateLong()

    fun vibrateOnPttPressWithNoMicrophone()

    fun vibratePatternWithAmplitudes(effect: SeldezoHapticEffect, pattern: LongArray, repeat: Boolean)

    fun vibrateShort()

    fun vibrateStaccato()
}
