/*
 * A Bluetooth LE push-to-talk button whose button layout comes from the device's Seldezo profile
 * and its raw button string list. The emergency, key-down, contact-mapping and connected-flag
 * queries each ask seldezoProfile to find a subtype in bleDevice.rawButtonStringList on every
 * call, while hasSosButton is worked out once in init. The device is persisted as a Moshi-encoded
 * JSON string under "bluetoothLeDevice". create rebuilds the button from that string together with
 * the id, name, mode, connect times and background flag read from the same object. Construction
 * requires the device's profile to be a BluetoothLeProfileSeldezo.
 */
package com.seldezo.platform.buttons

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.core.bluetooth.BluetoothLeProfile
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject

/**
 * Only this class holds bleDevice; the superclass receives the persisted id, name, mode, timing
 * values and the shared services.
 */
class SeldezoBlePttButton internal constructor(
    private val bleDevice: BluetoothLeDevice,
    id: String?,
    name: String?,
    mode: PttButtonMode,
    connectTime: Long,
    disconnectTime: Long,
    handleInBackground: Boolean,
    bleClient: BluetoothLeClient,
    diagnosticsProvider: Lazy<Diagnostics?>,
    audioManagerProvider: Lazy<AudioManager?>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection?>,
    config: Config,
    logger: Logger) :
    BluetoothLePttButton(id, name, mode, connectTime, disconnectTime, handleInBackground, bleClient, diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, config, logger) {
    /**
     * Kept as a field so clone can hand the same client to the new instance; it is assigned in
     * init.
     */
    private val bleClient: BluetoothLeClient
    val seldezoProfile: BluetoothLeProfileSeldezo
    /**
     * Fixed once in init, unlike the other SOS lookups in this class, which query the profile
     * again on every call.
     */
    private val hasSosButton: Boolean

    /**
     * Compared against the SOS position that the profile finds in the raw button list at the time
     * of the call.
     */
    override fun isEmergencyButtonIndex(index: Int): Boolean {
        return index == (seldezoProfile.findButtonIndex(bleDevice.rawButtonStringList, PttButtonSubtype.Sos))
    }
    override val canStartEmergency: Boolean
        get() = hasSosButton

    override fun handlesKeyUp(accessoryButton: Int): Boolean {
        return (accessoryButton == 4)
    }

    /**
     * Accessory buttons 0, 1 and 2 map to the raw-list positions of Ptt1, Ptt2 and Sos, and any
     * other number gives -1. For example, button 1 returns wherever the profile locates Ptt2 in
     * rawButtonStringList.
     */
    override fun contactIndexForButton(accessoryButton: Int): Int {
        when (accessoryButton) {
            0 -> return seldezoProfile.findButtonIndex(bleDevice.rawButtonStringList, PttButtonSubtype.Ptt1)
            1 -> return seldezoProfile.findButtonIndex(bleDevice.rawButtonStringList, PttButtonSubtype.Ptt2)
            2 -> return seldezoProfile.findButtonIndex(bleDevice.rawButtonStringList, PttButtonSubtype.Sos)
            else -> return -1
        }
    }

    /**
     * Key-down is claimed only when the accessory number equals the SOS position in the raw list.
     */
    override fun handlesKeyDown(accessoryButton: Int): Boolean {
        return (accessoryButton == seldezoProfile.findButtonIndex(bleDevice.rawButtonStringList, PttButtonSubtype.Sos))
    }

    override fun handlesKeyRepeat(accessoryButton: Int): Boolean {
        return (accessoryButton == 5)
    }

    /**
     * The superclass's mode, providers, config and logger are passed through !!, so clone throws
     * if any of them is null. copy(b) runs after construction, so whatever it transfers overrides
     * the constructor's values.
     */
    override fun clone(): PttButtonImpl {
        val b = SeldezoBlePttButton(bleDevice, id, name, mode!!, lastConnectTime, lastDisconnectTime, handleInBackground, bleClient, diagnostics!!, audioManager!!, bluetoothConnection!!, config!!, logger!!)
        copy(b)
        return b
    }

    /**
     * Requires the same concrete class before deferring to the superclass comparison.
     */
    override fun equals(other: Any?) =
        (other is SeldezoBlePttButton && super.equals(other))

    @Throws(JSONException::class)
    override fun writeJsonFields(json: JSONObject) {
        super.writeJsonFields(json)
        // The device is stored as a string value rather than a nested object, which is why create
        // reads it with getString and parses it again. Any failure while building the adapter or
        // serializing is swallowed, which leaves out the bluetoothLeDevice key, and create then
        // returns null for that entry.
        try {
            // This adapter setup must match the one in create: the profile is tagged by a
            // "profile" field with "seldezo" as the label, or the stored device cannot be read back.
            val adapter =
                Moshi.Builder().add(
                    PolymorphicJsonAdapterFactory.of<BluetoothLeProfile?>(BluetoothLeProfile::class.java, "profile")
                        .withSubtype(
                            BluetoothLeProfileSeldezo::class.java,
                            "seldezo"
                        )
                )
                    .add(KotlinJsonAdapterFactory())
                    .build().adapter<BluetoothLeDevice?>(
                        BluetoothLeDevice::class.java
                    )
            val s = adapter.toJson(bleDevice)
            if (s != null) {
                json.put("bluetoothLeDevice", s)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Computed on each read as the profile's count of PTT buttons in the raw list.
     */
    override val connectedFlag: Int
    get() = seldezoProfile.countPttButtons(bleDevice.rawButtonStringList)

    /**
     * Only the device hash is scaled before the others are added. For example, device hash 2, name
     * hash 3 and id hash 5 give 2*31+3+5 = 70. A null name or id adds 0.
     */
    override fun hashCode(): Int {
        var result = bleDevice.hashCode() * 31
        result += name?.hashCode() ?: 0
        result += id?.hashCode() ?: 0
        return result
    }

    companion object {
        @JvmStatic
        fun create(json: JSONObject?, bleClient: BluetoothLeClient, diagnosticsProvider: Lazy<Diagnostics?>, audioManagerProvider: Lazy<AudioManager?>, blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection?>, config: Config, logger: Logger): SeldezoBlePttButton? {
            // Returns null when json is null, when bluetoothLeDevice is missing or empty, or when
            // the adapter yields null. It also returns null on any exception, including a missing
            // id, name, mode or handleInBackground, because those are read with throwing getters.
            json?.let { json2 ->
                if (json2.optString("bluetoothLeDevice").isNotEmpty()) {
                    try {
                        val adapter = Moshi.Builder()
                            .add(PolymorphicJsonAdapterFactory.of<BluetoothLeProfile?>(BluetoothLeProfile::class.java, "profile")
                                .withSubtype(BluetoothLeProfileSeldezo::class.java, "seldezo"))
                            .add(KotlinJsonAdapterFactory())
                            .build().adapter<BluetoothLeDevice>(BluetoothLeDevice::class.java)
                        var bleDevice: BluetoothLeDevice? = adapter.fromJson(json2.getString("bluetoothLeDevice")) ?: return null
                        val profile = bleDevice!!.profile
                        // Only a Seldezo profile gets the logger; any other profile type fails the
                        // cast in init and is caught below.
                        if (profile is BluetoothLeProfileSeldezo) {
                            profile.logger = logger
                        }
                        // lastConnectTime and lastDisconnectTime use optLong, so missing values
                        // become 0, while every other field must be present.
                        val b = SeldezoBlePttButton(bleDevice!!, json2.getString("id"), json2.getString("name"), PttButtonMode.Companion.fromInt(json2.getInt("mode")), json2.optLong("lastConnectTime"), json2.optLong("lastDisconnectTime"), json2.getBoolean("handleInBackground"), bleClient, diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, config, logger)
                        // Contacts are loaded from the same JSON object after construction, and an
                        // exception thrown here also makes create return null.
                        b.loadButtonContacts(json2)
                        return b
                    } catch (ignored: JSONException) {
                    } catch (ignored: Exception) {
                    }
                }
            }
            return null
        }
    }

    init {
        this.bleClient = bleClient
        // The cast throws unless the device carries a BluetoothLeProfileSeldezo. create catches that
        // and returns null.
        seldezoProfile = bleDevice.profile as BluetoothLeProfileSeldezo
        // A result of -1 from findButtonIndex counts as no SOS entry.
        hasSosButton = (seldezoProfile.findButtonIndex(bleDevice.rawButtonStringList, PttButtonSubtype.Sos) != -1)
    }
}
