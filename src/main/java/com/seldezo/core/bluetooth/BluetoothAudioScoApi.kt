package com.seldezo.core.bluetooth

/**
 * The platform calls through which bluetooth SCO audio can be started.
 */
enum class BluetoothAudioScoApi {
    StartBluetoothSco,
    StartVoiceRecognition,
    SetCommunicationDevice,
}
