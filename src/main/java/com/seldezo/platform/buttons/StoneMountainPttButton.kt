/*
 * Describes a serial-port push-to-talk accessory whose text messages are turned into button
 * indexes and press or release commands. getDataIndex maps each message prefix to a data index,
 * and the handlesKey* methods pick which of those indexes trigger key down, up, long-press or
 * repeat handling. The deviceVariant getter is re-derived from the device name on every call and
 * widens the accepted prefixes and handlers from variant 1 to variant 2. The companion's static
 * helpers classify raw events and advertised device names without needing an instance.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.utils.Algorithms
import dagger.Lazy
import java.util.regex.Pattern

class StoneMountainPttButton : BluetoothSppPttButton {

    /**
     * Only the primary constructor sets this, to true, and the secondary one delegates to it, so
     * every instance reports emergency support.
     */
    private val emergencySupported: Boolean

    override val canStartEmergency: Boolean
        get() = emergencySupported

    constructor(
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
        logger: Logger
    ) : super(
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
        logger
    ) {
        emergencySupported = true
    }

    /**
     * The name is filled with DEVICE_NAME_PTT, which neither the pattern nor DEVICE_NAME_BT
     * matches, so such a button always has deviceVariant 1.
     */
    constructor(
        id: String,
        mode: PttButtonMode,
        connectTime: Long,
        disconnectTime: Long,
        handleInBackground: Boolean,
        diagnosticsProvider: Lazy<Diagnostics>,
        audioManagerProvider: Lazy<AudioManager>,
        blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
        sppClientProvider: Lazy<BluetoothSppClient>,
        config: Config,
        logger: Logger
    ) : this(
        id,
        DEVICE_NAME_PTT,
        mode,
        connectTime,
        disconnectTime,
        handleInBackground,
        diagnosticsProvider,
        audioManagerProvider,
        blueParrottSdkConnectionProvider,
        sppClientProvider,
        config,
        logger
    )

    override fun contactButtonCount(): Int = 2

    /**
     * Of the two contact slots, slot 1 is the emergency one, and contactIndexForButton maps
     * accessory button 2 onto it.
     */
    override fun isEmergencyButtonIndex(index: Int): Boolean = index == 1

    /**
     * Accessory button 0 selects contact slot 0 and button 2 selects slot 1; every other button
     * gives -1, meaning it has no contact slot.
     */
    override fun contactIndexForButton(accessoryButton: Int): Int =
        when (accessoryButton) {
            0 -> 0
            2 -> 1
            else -> -1
        }

    /**
     * Prefixes are tested from the first character, so "AT+PTTS=P" and "+PTT=P" both fall through
     * to 0. On variant 1, "+PTTB1=P" also gives 0, whereas variant 2 gives 4.
     */
    override fun getDataIndex(dataString: String?): Int {
        if (dataString == null) {
            return -1
        }
        return if (deviceVariant == 2) {
            when {
                dataString.startsWith("+PTTB1=") -> 4
                dataString.startsWith("+PTTB2=") -> 5
                dataString.startsWith("+PTTS=") -> 3
                // The two prefixes share index 2, the index handlesKeyDown accepts.
                dataString.startsWith("+PTTE=") || dataString.startsWith("+SOS=") -> 2
                else -> 0
            }
        } else {
            when {
                dataString.startsWith("+PTTS=") -> 3
                dataString.startsWith("+PTTE=") || dataString.startsWith("+SOS=") -> 2
                else -> 0
            }
        }
    }

    override fun handlesKeyDown(accessoryButton: Int): Boolean = accessoryButton == 2

    /**
     * Index 4 (the +PTTB1 prefix) can only be produced on variant 2, so checking the variant here
     * keeps this consistent with getDataIndex.
     */
    override fun handlesKeyUp(accessoryButton: Int): Boolean =
        deviceVariant == 2 && accessoryButton == 4

    override fun handlesKeyLongPress(accessoryButton: Int): Boolean = accessoryButton == 3

    override fun handlesKeyRepeat(accessoryButton: Int): Boolean =
        deviceVariant == 2 && accessoryButton == 5

    // Variant 2 devices also report the +PTTB1/+PTTB2 buttons
    private val deviceVariant: Int
        get() {
            val deviceName = name
            return when {
                matchesSmlPattern(deviceName ?: "") -> 2
                deviceName == DEVICE_NAME_BT -> 2
                else -> 1
            }
        }

    /**
     * Two buttons are equal only if both are this class and the superclass comparison also holds.
     */
    override fun equals(other: Any?): Boolean =
        other is StoneMountainPttButton && super.equals(other)

    companion object {
        private const val DEVICE_NAME_BT = "BluSkye BT"
        private const val DEVICE_NAME_LE = "BluSkye LE"
        private const val DEVICE_NAME_PTT = "Stone Mountain BluSkye PTT"

        private val PRESS_COMMANDS = arrayOf(
            "+PTT=P", "+PTTB1=P", "+PTTB2=P", "+SOS=P", "AT+PTTS=P", "+PTTS=P"
        )

        private val RELEASE_COMMANDS = arrayOf(
            "+PTT=R", "+PTTB1=R", "+PTTB2=R", "+SOS=R", "AT+PTTS=R", "+PTTS=R"
        )

        private val KNOWN_NAMES = arrayOf(DEVICE_NAME_PTT, DEVICE_NAME_BT, DEVICE_NAME_LE)

        // The match is done by Algorithms.findStringInArray with its default comparison, and a
        // non-negative index means a match.
        @JvmStatic
        fun isPressCommand(event: String): Boolean =
            Algorithms.findStringInArray(PRESS_COMMANDS, event) >= 0

        // Unlike isPressCommand, this passes a contains-based comparator, so a release command may
        // match as a substring rather than only exactly.
        @JvmStatic
        fun isReleaseCommand(event: String): Boolean =
            Algorithms.findStringInArray(RELEASE_COMMANDS, event) { a, b -> a.contains(b) } >= 0

        // A name is accepted on an exact match, on the whole-string pattern, or when it contains
        // any known name. For example, any name with DEVICE_NAME_LE inside it is accepted.
        @JvmStatic
        fun isKnownName(name: String): Boolean =
            KNOWN_NAMES.contains(name) || matchesSmlPattern(name) ||
                KNOWN_NAMES.any { name.contains(it) }

        // matches() requires the whole name to fit. For example, "LE 042 SMLPTT" matches, while
        // "LE 42 SMLPTT" (two digits) and "LE 042 SMLPTT 2" do not.
        private fun matchesSmlPattern(name: String): Boolean =
            Pattern.compile("(BT|LE)\\s\\d{3}\\sSMLPTT").matcher(name).matches()
    }
}
