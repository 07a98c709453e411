/*
 * Represents a headset reached through the BlueParrott SDK connection, always in hold-to-talk mode
 * and typed as BlueParrott. Connection handling is delegated to the shared
 * BlueParrottSdkConnection. monitor casts that connection to PttConnectionMonitor, isConnected
 * asks the monitor, and disconnect asks the connection to drop the accessory. The button reports
 * itself as removable, background capable and supporting button contacts, while isAvailable is
 * fixed at false. Persisted state is id, name, handleInBackground and contacts, restored by
 * fromJson.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.pttbuttons.ConnectedPttButton
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttConnectionMonitor
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject

class BlueParrottPttButton(
    id: String?,
    name: String?,
    handleInBackground: Boolean,
    diagnostics: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    config: Config,
    logger: Logger) :
        PttButtonImpl(
            id,
            name,
            PttButtonMode.HOLD_TO_TALK,
            PttButtonType.BlueParrott,
            handleInBackground,
            diagnostics,
            audioManagerProvider,
            blueParrottSdkConnectionProvider,
            config,
            logger),
        ConnectedPttButton {
    /**
     * Mode is not passed because the constructor fixes it to HOLD_TO_TALK. Each !! throws if that
     * dependency is null.
     */
    override fun clone(): PttButton {
        val button = BlueParrottPttButton(
            id,
            name,
            handleInBackground,
            diagnostics!!,
            audioManager!!,
            bluetoothConnection!!,
            config!!,
            logger!!)
        copy(button)
        return button
    }

    override fun disconnect() {
        bluetoothConnection.get().disconnectAccessory()
    }

    override fun equals(other: Any?): Boolean {
        if (other is BlueParrottPttButton) {
            return super.equals(other)
        }
        return false
    }

    /**
     * A null name is shown as an empty string.
     */
    override val displayName: String get() = name ?: ""

    /**
     * Resolves the lazy connection on every access; the cast throws ClassCastException if the
     * connection does not implement PttConnectionMonitor.
     */
    override val monitor: PttConnectionMonitor get() = bluetoothConnection.get() as PttConnectionMonitor

    /**
     * Always false, regardless of what isConnected reports.
     */
    override val isAvailable: Boolean get() = false

    override val isConnected: Boolean get() = monitor.isConnected()

    override val isCompareNameAsId: Boolean get() = false

    override fun isBackgroundCapable() = true

    private val removable = true

    override val isRemovable: Boolean get() = removable

    override fun supportsButtonContacts(): Boolean = true

    companion object {
        private const val TYPE_NAME = "BlueParrott"

        /**
         * Appends the id to the type name, so sdkId 2 gives "BlueParrott2".
         */
        fun getSdkName(sdkId: Int): String = TYPE_NAME + sdkId

        @JvmStatic
        fun fromJson(
            json: JSONObject?,
            diagnosticsProvider: Lazy<Diagnostics>,
            audioManagerProvider: Lazy<AudioManager>,
            blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
            config: Config,
            logger: Logger): BlueParrottPttButton? {
            json ?: return null
            try {
                // "id", "name" and "handleInBackground" are required; a missing one throws
                // JSONException and the method returns null.
                val result = BlueParrottPttButton(
                    json.getString("id"),
                    json.getString("name"),
                    json.getBoolean("handleInBackground"),
                    diagnosticsProvider,
                    audioManagerProvider,
                    blueParrottSdkConnectionProvider,
                    config,
                    logger)
                result.loadButtonContacts(json)
                return result
            }
            catch (e: JSONException) {
                return null
            }
        }
    }
}
