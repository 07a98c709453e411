/*
 * Adapts an AINA push-to-talk accessory on Bluetooth LE by overriding BluetoothLePttButton hooks:
 * which accessory button indexes map to contact slots, which key phases (down, repeat, up) are
 * accepted for which index, and that index 2 is the emergency button. Instances come from the
 * constructor, from clone, or from fromJson. fromJson accepts only objects carrying the "isAINA"
 * flag that writeJsonFields adds, so those two methods must stay in step. Equality also requires
 * this exact subclass, so an AINA button never equals another LE button with matching fields.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.pttbuttons.PttButtonMode
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject

class AinaBlePttButton(
    id: String?,
    name: String?,
    mode: PttButtonMode,
    connectTime: Long,
    disconnectTime: Long,
    handleInBackground: Boolean,
    private val bleClient: BluetoothLeClient,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
    config: Config,
    logger: Logger) :
    BluetoothLePttButton(
        id,
        name,
        mode,
        connectTime,
        disconnectTime,
        handleInBackground,
        bleClient,
        diagnosticsProvider,
        audioManagerProvider,
        blueParrottSdkConnection,
        config,
        logger) {
    override val connectedFlag: Int get() = 3

    override fun getAnalyticsAccessoryName(): String = "aina"

    override val canStartEmergency: Boolean get() = true

    override fun isEmergencyButtonIndex(index: Int): Boolean = (index == 2)

    /**
     * Buttons 0, 1 and 2 map to the contact slot of the same number; every other index yields -1,
     * including 4 and 5, which are the repeat and up indexes below.
     */
    override fun contactIndexForButton(accessoryButton: Int): Int = when (accessoryButton) {
        0 -> 0
        2 -> 2
        1 -> 1
        else -> -1
    }

    /**
     * Each of these three checks accepts exactly one index: down for 2, repeat for 4 and up for 5.
     * Any other index returns false from all three.
     */
    override fun handlesKeyDown(accessoryButton: Int): Boolean = (accessoryButton == 2)

    override fun handlesKeyRepeat(accessoryButton: Int): Boolean = (accessoryButton == 4)

    override fun handlesKeyUp(accessoryButton: Int): Boolean = (accessoryButton == 5)

    /**
     * Rebuilds the button from its current fields, passing lastConnectTime and lastDisconnectTime
     * as the connect and disconnect times. Each !! throws if mode, config, logger or an injected
     * provider is null. copy(button) is then applied to the new instance before it is returned.
     */
    override fun clone(): PttButtonImpl {
        val button = AinaBlePttButton(
            id,
            name,
            mode!!,
            lastConnectTime,
            lastDisconnectTime,
            handleInBackground,
            bleClient,
            diagnostics!!,
            audioManager!!,
            bluetoothConnection!!,
            config!!,
            logger!!)
        copy(button)
        return button
    }

    @Throws(JSONException::class)
    override fun writeJsonFields(json: JSONObject) {
        super.writeJsonFields(json)
        // fromJson checks this flag, so without it a saved button is not restored as an AINA
        // button.
        json.put("isAINA", true)
    }

    override fun equals(other: Any?): Boolean {
        // Anything that is not an AinaBlePttButton is unequal before the superclass comparison
        // runs.
        if (other is AinaBlePttButton) {
            return super.equals(other)
        }
        return false
    }

    companion object {
        @JvmStatic
        fun fromJson(
            json: JSONObject?,
            bleClient: BluetoothLeClient,
            diagnosticsProvider: Lazy<Diagnostics>,
            audioManagerProvider: Lazy<AudioManager>,
            blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
            config: Config,
            logger: Logger): AinaBlePttButton? {
            // Returns null without throwing for a null object, or for one whose "isAINA" flag is
            // absent or false.
            json ?: return null
            if (!json.optBoolean("isAINA", false)) return null
            try {
                // "id", "name", "mode" and "handleInBackground" are required: a missing one throws
                // JSONException, which is swallowed, and the method returns null. The two connect
                // times use optLong and default to 0 when absent.
                val result = AinaBlePttButton(
                    json.getString("id"),
                    json.getString("name"),
                    PttButtonMode.fromInt(json.getInt("mode")),
                    json.optLong("lastConnectTime"),
                    json.optLong("lastDisconnectTime"),
                    json.getBoolean("handleInBackground"),
                    bleClient,
                    diagnosticsProvider,
                    audioManagerProvider,
                    blueParrottSdkConnection,
                    config,
                    logger)
                // Button contacts are read from the same JSON after construction, and only when
                // every required field parsed.
                result.loadButtonContacts(json)
                return result
            } catch (e: JSONException) {}
            return null
        }
    }
}
