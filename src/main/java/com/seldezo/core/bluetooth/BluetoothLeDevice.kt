/*
 * Describes one Bluetooth LE button device as a Moshi-serialisable data class, with checks and
 * orderings for matching it. containsService and matchesCharacteristic parse its stored UUID
 * strings through BluetoothLeHelper and compare them with discovered GATT services and
 * characteristics. Four Compare objects order devices or plain strings by name; the loose ones
 * also treat a prefix match as equal.
 */
package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothGattService
import com.squareup.moshi.JsonClass
import com.seldezo.util.Compare
import com.seldezo.util.StringUtils
import java.util.UUID

@JsonClass(generateAdapter = true)
data class BluetoothLeDevice(
    val name: String,
    val audioDeviceName: String?,
    val buttonService: String,
    val buttonCharacteristic: String,
    val buttonMode: BluetoothLeButtonMode,
    val preferSpp: Boolean,
    val automaticallyAddButton: Boolean,
    val createBond: Boolean,
    val profile: BluetoothLeProfile,
    val rawButtonStringList: String?,
) {

    /**
     * This is declared in the body rather than the constructor, so it is left out of the data
     * class equals, hashCode, copy and toString.
     */
    var buttonState = 0

    /**
     * An unparseable buttonService gives false before any service is checked, and an empty service
     * list also gives false.
     */
    fun containsService(services: List<BluetoothGattService>): Boolean {
        val commandUuid =
            BluetoothLeHelper.parseUuid(buttonService) ?: return false
        return services.any { service ->
            val uuid = service.uuid.toString()
            // The battery service never counts as the button service
            if (!uuid.equals("0000180F-0000-1000-8000-00805F9B34FB", true) &&
                commandUuid.toString().equals(uuid, true)
            ) {
                // Because any is inline, this return leaves containsService itself with true at
                // the first match.
                return true
            }
            false
        }
    }

    /**
     * This needs both the listed service UUID and "APTT" in the name, each compared ignoring case.
     */
    val ainaPtt: Boolean
        get() = buttonService.equals("127FACE1-CB21-11E5-93D0-0002A5D5C51B", true) &&
            name.contains("APTT", true)

    val blueSkyPtt: Boolean
        get() = buttonService.equals("a8b04d9d-d612-4c3f-9d7c-ab1dc07ec0e5", true)

    val shokzPtt: Boolean
        get() = buttonService.equals("0000FDF0-8AD4-4015-AF50-66794E3EDE7F", true) &&
            name.contains("shokz", true)

    /**
     * Returns false for a null characteristic, and also when buttonCharacteristic does not parse,
     * since a non-null UUID never equals null.
     */
    fun matchesCharacteristic(characteristic: UUID?): Boolean =
        characteristic != null &&
            characteristic == BluetoothLeHelper.parseUuid(buttonCharacteristic)

    object StrictNameCompare : Compare {
        override fun compare(object1: Any?, object2: Any?): Int {
            val name1 = getName(object1)
            val name2 = getName(object2)
            return StringUtils.compareCaseInsensitive(name1, name2)
        }

        // An object that is neither a device nor a String is compared as an empty name.
        private fun getName(object1: Any?): String = when (object1) {
            is BluetoothLeDevice -> object1.name
            is String -> object1
            else -> ""
        }
    }

    object LooseNameCompare : Compare {
        override fun compare(object1: Any?, object2: Any?): Int {
            val name1 = getName(object1)
            val name2 = getName(object2)
            // The longer name is passed first and the shorter second, with name1 first on equal
            // lengths, so "Headset" against "headset pro" becomes ("headset pro", "Headset"). On a
            // match this returns 0; otherwise the strict case-insensitive order applies.
            return if (StringUtils.startsWithCaseInsensitive(
                    if (name1.length >= name2.length) name1 else name2,
                    if (name1.length >= name2.length) name2 else name1
                )
            ) {
                0
            } else {
                StringUtils.compareCaseInsensitive(name1, name2)
            }
        }

        private fun getName(object1: Any?): String = when (object1) {
            is BluetoothLeDevice -> object1.name
            is String -> object1
            else -> ""
        }
    }

    object StrictDeviceNameCompare : Compare {
        override fun compare(object1: Any?, object2: Any?): Int {
            val name1 = getName(object1)
            val name2 = getName(object2)
            return StringUtils.compareCaseInsensitive(name1, name2)
        }

        /**
         * Uses the audio device name and falls back to the LE name when it is null.
         */
        private fun getName(object1: Any?): String = when (object1) {
            is BluetoothLeDevice -> object1.audioDeviceName ?: object1.name
            is String -> object1
            else -> ""
        }
    }

    object LooseDeviceNameCompare : Compare {
        override fun compare(object1: Any?, object2: Any?): Int {
            val name1 = getName(object1)
            val name2 = getName(object2)
            // This is the same prefix rule as LooseNameCompare, applied to the audio-device-or-LE
            // name.
            return if (StringUtils.startsWithCaseInsensitive(
                    if (name1.length >= name2.length) name1 else name2,
                    if (name1.length >= name2.length) name2 else name1
                )
            ) {
                0
            } else {
                StringUtils.compareCaseInsensitive(name1, name2)
            }
        }

        private fun getName(object1: Any?): String = when (object1) {
            is BluetoothLeDevice -> object1.audioDeviceName ?: object1.name
            is String -> object1
            else -> ""
        }
    }
}
