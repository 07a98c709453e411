/*
 * Holds a disconnected device's address, name and disconnection time, each exposed through a
 * read-only property.
 */
package com.seldezo.core.bluetooth

data class DisconnectedDeviceInfo(
    private val address: String?,
    private val name: String?,
    private val disconnectionTime: Long,
) {
    val deviceAddress: String?
        get() = address
    val deviceName: String?
        get() = name

    val disconnectionTimeMs: Long
        get() = disconnectionTime
}
