/*
 * Builds a button table from a comma-separated string held by the device and uses it to turn
 * bitmask notifications into press and release events. handleCharacteristicChange reparses
 * rawButtonStringList on every call. countPttButtons and findButtonIndex use the same parsing on a
 * string passed in. The optional logger receives errors for empty strings and unknown entries.
 */
package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.core.bluetooth.BluetoothLeProfile
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonSubtype

/**
 * Seldezo supports a number of different ptt button configurations.
 * The ble button string lists the buttons of the device, separated by commas.
 * The supported entries are ptt1, ptt2, sos, previous, replay and next,
 * each optionally followed by a mask in parenthesis, e.g. "ptt1(0x01)".
 *
 * Example:
 *  "ptt1,sos,previous,next"
 *
 * The entries are sorted before parsing. ptt1, ptt2 and sos get consecutive
 * indexes in that order, while previous, replay and next get the index -1.
 */
@JsonClass(generateAdapter = true)
class BluetoothLeProfileSeldezo : BluetoothLeProfile {

    /**
     * Moshi skips this field, so it stays null after deserialisation until it is assigned, and
     * parse errors then go unlogged.
     */
    @Json(ignore = true)
    var logger:Logger? = null

    companion object {
        private const val PTT1 = "ptt1"
        private const val PTT2 = "ptt2"
        private const val SOS = "sos"
        private const val REPLAY = "replay"
        private const val NEXT = "next"
        private const val PREVIOUS = "previous"
    }


    override fun handleCharacteristicChange(state: Int, button: PttButton, bluetoothDevice: BluetoothDevice, bluetoothLeDevice: BluetoothLeDevice) : List<AccessoryButtonEvent>
    {
        val result = ArrayList<AccessoryButtonEvent>()
        val buttonState = bluetoothLeDevice.buttonState
        val parsedButtons = parseButtons(bluetoothLeDevice.rawButtonStringList)
        for (buttonEntry in parsedButtons) {
            // Only a state equal to an entry's mask, or 0, is considered. A combined state such as
            // 0x03 matches no single-mask entry and yields no events, while state 0 releases every
            // entry that was down.
            if (state != buttonEntry.mask && state != 0)
                continue

            val isDown = state and buttonEntry.mask != 0
            // wasDown comes from the stored buttonState, which this method reads but doesn't
            // update.
            val wasDown = buttonState and buttonEntry.mask != 0
            if (isDown != wasDown) {
                val buttonState =
                    if (isDown)
                        AccessoryButtonState.PRESSED
                    else
                        AccessoryButtonState.RELEASED

                result.add(
                    AccessoryButtonEventImpl(
                        button,
                        buttonState,
                        buttonEntry.subtype,
                        buttonEntry.index,
                        bluetoothLeDevice,
                        bluetoothDevice
                    )
                )
            }
        }
        return result
    }

    private fun parseButtons(buttonString: String?) : List<BluetoothLeProfileButton> {
        if (buttonString.isNullOrEmpty()) {
            logger?.writeError("(BLE) button string is null or empty for seldezo profile, please check the entry in the ble list")
            return listOf()
        }
        // Sorting makes indexes independent of input order: "sos, PTT1" becomes ["ptt1", "sos"],
        // so ptt1 gets index 0 and sos gets index 1.
        val split = buttonString.split(",").map{ it.lowercase().trim()}.sorted()
        val buttons = ArrayList<BluetoothLeProfileButton>()
        var buttonIndex = 0
        for (buttonEntry in split) {
            var entry = buttonEntry

            // Parse any potential mask value in parenthesis.
            val hex = if (entry.contains("(")) Integer.decode(entry
                .substring(entry.indexOf("(") + 1, entry.indexOf(")"))) else null
            if (hex != null)
                entry = entry.substringBefore("(").trim()

            when (entry) {
                // Only ptt1, ptt2 and sos advance buttonIndex, and each uses its default bit when
                // no mask is given. A repeated entry is added again with the next index.
                PTT1 -> buttons.add(BluetoothLeProfileButton(hex ?: 0x01, PttButtonSubtype.Ptt1, buttonIndex++))
                PTT2 -> buttons.add(BluetoothLeProfileButton(hex ?: 0x04, PttButtonSubtype.Ptt2, buttonIndex++))
                SOS -> buttons.add(BluetoothLeProfileButton(hex ?: 0x02, PttButtonSubtype.Sos, buttonIndex++))
                // Replay, next and previous always get index -1, so findButtonIndex returns -1 for
                // them whether they are listed or not.
                REPLAY -> buttons.add(BluetoothLeProfileButton(hex ?: 0x04, PttButtonSubtype.Replay, -1))
                NEXT -> buttons.add(BluetoothLeProfileButton(hex ?: 0x10, PttButtonSubtype.Next, -1))
                PREVIOUS -> buttons.add(BluetoothLeProfileButton(hex ?: 0x08, PttButtonSubtype.Previous, -1))
                else -> {
                    logger?.writeError("""(BLE) Unrecognized button entry: ${entry}, please check the entry in the ble list""")
                }
            }
        }
        return buttons
    }

    fun countPttButtons(buttonString: String?) : Int {
        return parseButtons(buttonString).count {
            // Counts entries of the three indexed subtypes, duplicates included: "ptt1,ptt1" gives
            // 2.
            it.subtype == PttButtonSubtype.Ptt1 ||
                    it.subtype == PttButtonSubtype.Ptt2 ||
                    it.subtype == PttButtonSubtype.Sos }
    }

    fun findButtonIndex(buttonString: String?, subtype: PttButtonSubtype) : Int {
        // Returns the first matching entry's index, or -1 when the subtype is absent or the string
        // is null or empty.
        return parseButtons(buttonString).find {
            it.subtype == subtype
        }?.index ?: -1
    }
}
