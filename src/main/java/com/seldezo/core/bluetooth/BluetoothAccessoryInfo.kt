package com.seldezo.core.bluetooth

data class BluetoothAccessoryInfo(
    /**
     * The address of the accessory.
     */
    val address: String,
    /**
     * The name of the accessory. Can be `null`.
     */
    val name: String?,
    /**
     * The type of the accessory.
     */
    val type: BluetoothAccessoryType,
    /**
     * `true` if the accessory is connected.
     */
    val connected: Boolean,
    /**
     * Battery level. Can be `null`.
     */
    val batteryLevel: Int?,
    /**
     * `true` if the accessory is an audio output device.
     */
    val isAudioOutputDevice: Boolean
) {
    /**
     * Hashes the same six properties the generated equals compares, so equal instances hash
     * equally; keep both in step.
     */
    override fun hashCode(): Int {
        var output: Int = address.hashCode()
        // Null name or battery level adds 0; overflow from multiplying by 31 wraps silently.
        output = output * 31 + (name?.hashCode() ?: 0)
        output = output * 31 + type.hashCode()
        output = output * 31 + connected.hashCode()
        output = output * 31 + (batteryLevel?.hashCode() ?: 0)
        output = output * 31 + isAudioOutputDevice.hashCode()
        return output
    }
}
