package com.seldezo.core

import com.seldezo.config.ConfigEntry

/**
 * A sound alert: the switch that enables it, the file it plays, and how it vibrates.
 *
 * @param sound the switch of the alert.
 * @param usePhoneVolume the alert follows the phone's ringer: it vibrates even when it can't sound.
 * @param fileName the sound the alert plays.
 * @param vibrate how the alert vibrates.
 * @param special the alert takes the audio focus while it plays.
 * @param allowInBackground the alert may play while an outgoing message is being sent.
 */
class Alert(
    sound: ConfigEntry<Boolean>,
    usePhoneVolume: Boolean,
    fileName: ConfigEntry<String>,
    vibrate: Alerter.Vibrate,
    special: Boolean,
    allowInBackground: Boolean,
) {
    val soundEntry: ConfigEntry<Boolean> = sound

    val soundFile: ConfigEntry<String> = fileName

    val vibrateStyle: Alerter.Vibrate = vibrate

    /**
     * True when the alert vibrates whether or not it sounds.
     */
    val vibrate: Boolean = usePhoneVolume

    val manageAudio: Boolean = special

    val checkOutgoingMessage: Boolean = !allowInBackground
}
