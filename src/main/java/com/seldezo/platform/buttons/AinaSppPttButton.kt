/*
 * Serial-port (SPP) form of the AINA accessory. It uses the same contact-slot mapping, key-phase
 * indexes and emergency index as the LE variant. Incoming text such as "+PTTB1=P" is turned into
 * an accessory button index by getDataIndex, using the command prefix. The companion's
 * isPressEvent and isReleaseEvent look up a command string in fixed tables of press and release
 * commands.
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

class AinaSppPttButton(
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
) :
    BluetoothSppPttButton(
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
        logger) {
    override val connectedFlag: Int get() = 3

    override fun getAnalyticsAccessoryName(): String = "aina"

    override val canStartEmergency: Boolean get() = true

    override fun isEmergencyButtonIndex(index: Int): Boolean = (index == 2)

    /**
     * Same mapping as the LE AINA button: 0, 1 and 2 keep their own slot, and all other indexes
     * give -1.
     */
    override fun contactIndexForButton(accessoryButton: Int): Int = when (accessoryButton) {
        0 -> 0
        2 -> 2
        1 -> 1
        else -> -1
    }

    override fun handlesKeyDown(accessoryButton: Int): Boolean = (accessoryButton == 2)

    override fun handlesKeyRepeat(accessoryButton: Int): Boolean = (accessoryButton == 4)

    override fun handlesKeyUp(accessoryButton: Int): Boolean = (accessoryButton == 5)

    override fun equals(other: Any?): Boolean {
        if (other is AinaSppPttButton) {
            return super.equals(other)
        }
        return false
    }

    /**
     * Matches on the prefix before "=", so press and release forms give the same index. For
     * example "+PTTE=P" gives 2, the emergency index, and "+PTTB2=R" gives 5, which handlesKeyUp
     * accepts. Null or unrecognised text returns 0, the same as "+PTT=", and index 3 is never
     * produced.
     */
    override fun getDataIndex(dataString: String?): Int {
        dataString ?: return 0
        if (dataString.startsWith("+PTT=")) {
            return 0
        }
        if (dataString.startsWith("+PTTS=")) {
            return 1
        }
        if (dataString.startsWith("+PTTE=")) {
            return 2
        }
        if (dataString.startsWith("+PTTB1=")) {
            return 4
        }
        if (dataString.startsWith("+PTTB2=")) {
            return 5
        }
        return 0
    }

    companion object {
        /**
         * Five press commands, one per prefix that getDataIndex recognises; releaseCommands lists
         * the same prefixes ending in R.
         */
        private val pressCommands = arrayOf(
            "+PTT=P",
            "+PTTS=P",
            "+PTTE=P",
            "+PTTB1=P",
            "+PTTB2=P")

        private val releaseCommands = arrayOf(
            "+PTT=R",
            "+PTTS=R",
            "+PTTE=R",
            "+PTTB1=R",
            "+PTTB2=R")

        /**
         * True when findStringInArray reports a non-negative position for the event in
         * pressCommands; isReleaseEvent does the same against releaseCommands.
         */
        @JvmStatic
        fun isPressEvent(event: String): Boolean =
            Algorithms.findStringInArray(pressCommands, event) >= 0

        @JvmStatic
        fun isReleaseEvent(event: String): Boolean =
            Algorithms.findStringInArray(releaseCommands, event) >= 0
    }
}
