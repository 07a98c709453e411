package com.seldezo.core.bluetooth

/**
 * The platform calls through which bluetooth SCO audio can be started; the description names the
 * mode in the log.
 */
enum class BluetoothAudioScoApi(val description: String) {
    StartBluetoothSco("startBluetoothSco"),
    StartVoiceRecognition("startVoiceRecognition"),
    SetCommunicationDevice("setCommunicationDevice"),
}
