/*
 * Builds a BluetoothLeDevice from a JSON description of a Bluetooth LE button device. It also
 * chooses the BluetoothLeProfile that device uses for characteristic changes, based on the
 * "profile" string. The injected lazy BlueParrott connection goes only to the VXI profile, and the
 * logger only to the Seldezo profile. Missing or mistyped required keys make parseDevice return
 * null. The "buttons" array is flattened into one comma-separated string by the private
 * joinButtons extension.
 */
package com.seldezo.platform.buttons

import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothLeButtonMode
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.core.bluetooth.BluetoothLeProfile
import com.seldezo.util.StringUtils
import dagger.Lazy
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BluetoothLeDeviceHelper @Inject constructor(
        private val blueParrottProvider: Lazy<BlueParrottSdkConnection>,
        private val logger: Logger
) {
    /**
     * Required keys are name, buttonService, buttonCharacteristic and buttonMode; any absent or
     * mistyped one throws JSONException and leads to the null return at the end.
     */
    fun parseDevice(json: JSONObject?): BluetoothLeDevice? {
        json ?: return null

        try {
            // required fields
            val name = json.getString(NAME_KEY)
            val buttonService = json.getString(BUTTON_SERVICE_KEY)
            val buttonCharacteristic = json.getString(BUTTON_CHARACTERISTIC_KEY)
            val buttonMode = json.getInt(BUTTON_MODE_KEY)

            // nullable fields
            val audioDeviceName = StringUtils.nullIfEmpty(json.optString(AUDIO_DEVICE_NAME_KEY))
            // optJSONArray gives null when the key is absent, and joinButtons passes that null
            // through to the device.
            val buttons = json.optJSONArray(BUTTONS_KEY)

            // fields with defaults
            val preferSPP = json.optBoolean(PREFER_SPP_KEY, true)
            // preferSPP and automaticallyAddButton default to true, and createBond defaults to
            // false.
            val automaticallyAddButton = json.optBoolean(AUTO_ADD_BUTTON_KEY, true)
            val createBond = json.optBoolean(CREATE_BOND_KEY, false)
            // The name is matched case-sensitively, so an absent or unrecognised value such as
            // "VXI" falls through to BluetoothLeProfileEmpty.
            val profileName = json.optString(PROFILE_KEY)

            // A new profile instance is created for every parsed device, so no profile object is
            // shared between devices.
            val profile: BluetoothLeProfile = when(profileName) {
                PROFILE_CROSSCALL -> BluetoothLeProfileCrosscall()
                PROFILE_HERDA -> BluetoothLeProfileHerda()
                PROFILE_APTT -> BluetoothLeProfileAptt()
                PROFILE_PROTAC -> BluetoothLeProfileProtac()
                PROFILE_BLUSKYE -> BluetoothLeProfileBluskye()
                PROFILE_VXI -> BluetoothLeProfileVxi(blueParrottProvider)
                // The Seldezo profile is the only one given the logger.
                PROFILE_SELDEZO -> BluetoothLeProfileSeldezo().apply {
                    this.logger = this@BluetoothLeDeviceHelper.logger
                }
                else -> BluetoothLeProfileEmpty()
            }

            // The !! means a mode number that fromInt cannot map ends parsing with a
            // NullPointerException, which the JSONException handler does not catch.
            return BluetoothLeDevice(
                    name,
                    audioDeviceName,
                    buttonService,
                    buttonCharacteristic,
                    BluetoothLeButtonMode.fromInt(buttonMode)!!,
                    preferSPP,
                    automaticallyAddButton,
                    createBond,
                    profile,
                    buttons.joinButtons())
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * Returns a string in which all the array contents have been joined with commas
     * If the array is null, returns null
     */
    private fun JSONArray?.joinButtons(): String? {
        if (this == null) {
            return null
        }

        val builder = StringBuilder()
        // For ["a","b","c"] the loop appends "a", ",", "b", ",", "c", giving "a,b,c"; an empty
        // array gives an empty string.
        for (n in 0 until length()) {
            builder.append(getString(n))
            // intentionally not putting a comma after the last one
            if (n < length() - 1) {
                builder.append(",")
            }
        }

        return builder.toString()
    }

    companion object {
        const val BLUETOOTH_LE_TYPE = "bluetoothle"

        private const val NAME_KEY = "name"
        private const val AUDIO_DEVICE_NAME_KEY = "audioDeviceName"
        private const val BUTTON_SERVICE_KEY = "buttonService"
        private const val BUTTON_CHARACTERISTIC_KEY = "buttonCharacteristic"
        private const val BUTTON_MODE_KEY = "buttonMode"
        private const val PREFER_SPP_KEY = "preferSPP"
        private const val AUTO_ADD_BUTTON_KEY = "automaticallyAddButton"
        private const val CREATE_BOND_KEY = "createBond"
        private const val PROFILE_KEY = "profile"
        private const val BUTTONS_KEY = "buttons"

        // Profile names
        private const val PROFILE_VXI = "vxi"
        private const val PROFILE_APTT = "aptt"
        private const val PROFILE_PROTAC = "protac"
        private const val PROFILE_BLUSKYE = "bluskye"
        private const val PROFILE_CROSSCALL = "crosscall"
        private const val PROFILE_HERDA = "herda"
        private const val PROFILE_SELDEZO = "seldezo"
    }
}
