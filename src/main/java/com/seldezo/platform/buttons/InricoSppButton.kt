/*
 * Adapts Inrico Bluetooth SPP devices to the SPP PTT button base by classifying the text messages
 * they send. getDataIndex maps a message prefix to an accessory button index: 0 for PTT, 2 for
 * SOS, 4 for volume down and 5 for volume up. The handles* methods and contactIndexForButton then
 * decide what each index does. For example "C:SOS*" gives 2, which is handled on key down and maps
 * to contact 1, the index isEmergencyButtonIndex treats as emergency. The companion helpers sort
 * raw events into press or release by case-insensitive prefix and recognize device names.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.pttbuttons.PttButtonMode
import dagger.Lazy

/**
 * Button type for Inrico Bluetooth SPP PTT devices.
 */
class InricoSppButton(
    id: String,
    name: String,
    mode: PttButtonMode,
    connectTime: Long,
    disconnectTime: Long,
    handleInBackground: Boolean,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    sppClientProvider: Lazy<BluetoothSppClient>,
    config: Config,
    logger: Logger,
) : BluetoothSppPttButton(
    id,
    name,
    mode,
    connectTime,
    disconnectTime,
    handleInBackground,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnectionProvider,
    sppClientProvider,
    config,
    logger,
) {
    /**
     * Only PTT (0) and SOS (2) are tied to contacts; the volume indices 4 and 5 get -1.
     */
    override fun contactIndexForButton(accessoryButton: Int): Int {
        return when (accessoryButton) {
            0 ->  // The first contact.
                0

            2 ->  // The second contact.
                1

            else ->  // No button-contact assignment.
                -1
        }
    }

    override fun isEmergencyButtonIndex(index: Int): Boolean { // The second button is for the emergency call.
        return index == 1
    }

    override val connectedFlag: Int
        get() = 2

    override val canStartEmergency: Boolean
        get() = true

    /**
     * SOS index 2 acts on key down, volume down (4) on key up and volume up (5) on key repeat, so
     * plain PTT (0) acts on none of these three.
     */
    override fun handlesKeyDown(accessoryButton: Int): Boolean {
        return accessoryButton == 2
    }

    override fun handlesKeyUp(accessoryButton: Int): Boolean {
        return accessoryButton == 4
    }

    override fun handlesKeyRepeat(accessoryButton: Int): Boolean {
        return accessoryButton == 5
    }

    override fun equals(other: Any?): Boolean = other is InricoSppButton && super.equals(other)

    /**
     * Prefix checks here are case-sensitive, unlike isPressEvent. Only null gives -1; any
     * unrecognized non-null message gives 0, the same index as PTT.
     */
    override fun getDataIndex(dataString: String?): Int {
        if (dataString == null) {
            return -1
        }
        if (dataString.startsWith("+PTT=")) {
            return 0 // Normal PTT.
        }
        if (dataString.startsWith("C:SOS*")) {
            return 2 // SOS.
        }
        if (dataString.startsWith("C:VM*")) {
            return 4 // Volume - button.
        }
        if (dataString.startsWith("C:VP*")) {
            return 5 // Volume + button.
        }
        return 0
    }

    companion object {
        /**
         * Matched ignoring case, so "c:sos*" also counts as a press; SOS and volume messages
         * appear only as presses, with no matching release prefix.
         */
        private val pressPrefixes: Array<String> =
            arrayOf(
                "+PTT=P",
                "C:SOS*",
                "C:VM*", // Volume -.
                "C:VP*", // Volume +.
            )

        /**
         * Only a "+PTT=R" message counts as a release; "+PTT=P" is its press counterpart above.
         */
        private val releasePrefixes: Array<String> =
            arrayOf(
                "+PTT=R",
            )

        private val pttNames: List<String> =
            listOf(
                "B02PTT",
                "B01",
            )

        @JvmStatic
        fun isPressEvent(event: String): Boolean {
            for (k in pressPrefixes) {
                if (event.startsWith(k, true)) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isReleaseEvent(event: String): Boolean {
            for (k in releasePrefixes) {
                if (event.startsWith(k, true)) {
                    return true
                }
            }
            return false
        }

        /**
         * This is an exact, case-sensitive match against the whole name, not a prefix match.
         */
        @JvmStatic
        fun isPttName(name: String): Boolean = pttNames.contains(name)
    }
}
