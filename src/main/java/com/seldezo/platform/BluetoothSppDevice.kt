/*
 * Holds the address, display name and flags of one serial-port Bluetooth device, with helpers to
 * match and sort devices by address.
 */
package com.seldezo.platform

import com.seldezo.util.Compare
import kotlin.jvm.JvmStatic

class BluetoothSppDevice(public val address: String, public var name: String?) {
    public var state: Int = 0
    public var active: Boolean = false
    public var secureLink: Boolean = false

    public override fun toString(): String {
        val deviceName = name
        // The name is added in parentheses only when Utils.isEmpty reports that it is not empty.
        return address + (if (Utils.isEmpty(deviceName)) "" else " ($deviceName)")
    }

    public fun matchesAddress(address: String?): Boolean {
        // A null address is compared as an empty string.
        return this.address == (address ?: "")
    }

    companion object {
        @JvmStatic
        public fun comparator(): Compare =
            Compare { o1, o2 ->
                val device1 = if (o1 is String) o1 else if (o1 is BluetoothSppDevice) o1.address else ""
                val device2 = if (o2 is String) o2 else if (o2 is BluetoothSppDevice) o2.address else ""
                device1.compareTo(device2)
            }
    }
}
