package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.pttbuttons.BluetoothSppConnectionMonitor
import com.seldezo.pttbuttons.ConnectedPttButton
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import dagger.Lazy
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * Concrete class for Bluetooth SPP button. It is responsible for the Bluetooth SPP monitor and
 * instantiating Bluetooth SPP-specific classes, as well as functions that support that.
 * @param id - Button ID.
 * @param name - Button name.
 * @param mode - Button mode.
 * @param connectTime - Last connect time.
 * @param disconnectTime - Last disconnect time.
 * @param handleInBackground - Whether button should be processed in the background or not.
 */
open class BluetoothSppPttButton constructor(
    id: String?,
    name: String?,
    mode: PttButtonMode,
    connectTime: Long,
    disconnectTime: Long,
    handleInBackground: Boolean,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    private val sppClientProvider: Lazy<BluetoothSppClient>,
    config: Config,
    logger: Logger
) : PttButtonImpl(
    id,
    name,
    mode,
    PttButtonType.BluetoothSpp,
    connectTime,
    disconnectTime,
    handleInBackground,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnectionProvider,
    config,
    logger
), ConnectedPttButton {

    /**
     * Always false, whatever the connection state; the connection is reported through isConnected.
     */
    override val isAvailable: Boolean
        get() = false

    /**
     * Assigned once in init and always true.
     */
    private val removable: Boolean

    /**
     * The display name. Ordinarily this is the button name.
     */
    override val displayName: String
        get() = name

    override val monitor: BluetoothSppConnectionMonitor get() {
        // Builds a new monitor on every call, bound to this id and the client the provider returns
        // at that moment.
        return BluetoothSppConnectionMonitor(id, sppClientProvider.get())
    }

    override val isConnected: Boolean
        get() = monitor.isConnected()

    /**
     * Index of the button that a data string refers to. The default is 0.
     * @param dataString - Data string.
     */
    open fun getDataIndex(dataString: String?): Int {
        // Every data string maps to index 0 unless a subclass overrides this.
        return 0
    }

    /**
     * Creates a clone of the button.
     */
    public override fun clone(): PttButton {
        // Each !! throws NullPointerException if that inherited dependency is null. this.copy(it)
        // is applied to the new instance only after it is constructed.
        return BluetoothSppPttButton(
            id, name, mode!!, lastConnectTime, lastDisconnectTime, handleInBackground,
            diagnostics!!, audioManager!!, bluetoothConnection!!, sppClientProvider, config!!, logger!!
        ).also { this.copy(it) }
    }

    /**
     * Whether a button can be removed from the list.
     */
    override val isRemovable: Boolean
        get() = removable

    /**
     * Disconnects the button.
     */
    override fun disconnect() {
        sppClientProvider.get().disconnectDevice(id)
    }

    override fun supportsButtonContacts(): Boolean {
        return true
    }

    /**
     * Whether the data index is the accessory's previous contact key; the plain SPP button has none.
     */
    open fun isPreviousContactButton(accessoryButton: Int): Boolean = false

    /**
     * Whether the data index is the accessory's next contact key; the plain SPP button has none.
     */
    open fun isNextContactButton(accessoryButton: Int): Boolean = false

    override val isCompareNameAsId: Boolean
        get() = false

    /**
     * Comparison check.
     */
    override fun equals(other: Any?): Boolean {
        // The other object must be a BluetoothSppPttButton, subclasses included, before the base
        // comparison runs.
        return other is BluetoothSppPttButton && super.equals(other)
    }

    /**
     * Indicates whether button can be processed in the background.
     */
    public override fun isBackgroundCapable(): Boolean {
        return true
    }

    companion object {
        /**
         * Creates an instance of the concreted SPP button.
         */
        @JvmStatic
        fun create(
            id: String, name: String, mode: PttButtonMode,
            connectTime: Long, disconnectTime: Long, handleInBackground: Boolean,
            diagnosticsProvider: Lazy<Diagnostics>, audioManagerProvider: Lazy<AudioManager>,
            blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>, sppClientProvider: Lazy<BluetoothSppClient>,
            config: Config, logger: Logger
        ): BluetoothSppPttButton {
            // Checks run in this order and the first match wins, so a name matching several
            // patterns becomes an AinaSppPttButton.
            if (BluetoothLePttButton.isAinaPttName(name)) {
                return AinaSppPttButton(
                    id, name, mode, connectTime, disconnectTime, handleInBackground,
                    diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, sppClientProvider,
                    config, logger
                )
            }
            if (StoneMountainPttButton.Companion.isReleaseCommand(name)) {
                return StoneMountainPttButton(
                    id, name, mode, connectTime, disconnectTime, handleInBackground,
                    diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, sppClientProvider,
                    config, logger
                )
            }
            if (InricoSppButton.isPttName(name)) {
                return InricoSppButton(
                    id, name, mode, connectTime, disconnectTime, handleInBackground,
                    diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, sppClientProvider,
                    config, logger
                )
            }

            // A name that matches none of the patterns gets the plain SPP button.
            return BluetoothSppPttButton(
                id, name, mode, connectTime, disconnectTime,
                handleInBackground,  diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider,
                sppClientProvider, config, logger
            )
        }

        /**
         * Creates a Bluetooth SPP button from a JSON object.
         * @param json - JSON object.
         * @param diagnosticsProvider - Provider for `Diagnostics`.
         * @param audioManagerProvider - Provider for `AudioManager`.
         */
        @JvmStatic
        fun fromJson(
            json: JSONObject?,
            diagnosticsProvider: Lazy<Diagnostics>,
            audioManagerProvider: Lazy<AudioManager>,
            blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
            sppClientProvider: Lazy<BluetoothSppClient>,
            config: Config,
            logger: Logger
        ): BluetoothSppPttButton? {
            if (json == null) {
                return null
            }
            // Only JSONException is caught here; any other exception propagates to the caller.
            try {
                // A missing mode defaults to hold-to-talk, and missing connect or disconnect times
                // default to 0. A missing id, name or handleInBackground throws, so the call
                // returns null.
                val mode = PttButtonMode.fromInt(
                    json.optInt("mode", PttButtonMode.HOLD_TO_TALK.toInt())
                )
                return create(
                    json.getString("id"), json.getString("name"), mode,
                    json.optLong("lastConnectTime"), json.optLong("lastDisconnectTime"),
                    json.getBoolean("handleInBackground"), diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider,
                    sppClientProvider, config, logger
                ).also {
                    // Contacts are loaded into whichever subtype create returned. A JSONException
                    // here also makes the call return null.
                    it.loadButtonContacts(json)
                }
            } catch (ignored: JSONException) { }
            return null
        }
    }

    init {
        removable = true
    }
}
