/*
 * Models a wired-headset PTT button that adds a usb flag to LockablePttButton, reports connection
 * quality from a wired headset connection monitor, and is saved to and loaded from JSON. clone
 * builds a fresh instance from the current properties and then runs copy, which carries over the
 * base state plus usb. equals, writeJsonFields and create all include usb, so the flag survives a
 * save and load and affects equality. create returns null for a null object or when a required key
 * is missing or has the wrong type.
 */
package com.seldezo.platform.buttons

import android.content.Context
import android.view.KeyEvent
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbuttons.ConnectedPttButton
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.WiredHeadsetConnectionMonitor
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject

/**
 * A headset PTT button.
 *
 *
 * The connection state of the button is tracked with a wired headset connection monitor.
 */
class HeadsetPttButton(
    id: String?,
    name: String?,
    mode: PttButtonMode,
    type: PttButtonType,
    handleInBackground: Boolean,
    /**
     * Gets or sets a value indicating whether the button is used to trigger USB devices.
     */
    var usb: Boolean,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    private val context: Context,
    config: Config,
    languageManager: LanguageManager,
    private val logger: Logger,
) : LockablePttButton(
    id,
    name,
    mode,
    type,
    handleInBackground,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnectionProvider,
    config,
    languageManager,
    logger,
), ConnectedPttButton {

    /**
     * Each !! throws NullPointerException if that inherited property is null, so cloning needs a
     * button whose mode, type, providers, config and language manager are all set.
     */
    public override fun clone(): PttButton {
        val result =
            HeadsetPttButton(
                id,
                name,
                mode!!,
                type!!,
                shouldHandleInBackground,
                usb,
                diagnostics!!,
                audioManager!!,
                bluetoothConnection!!,
                context,
                config!!,
                languageManager!!,
                logger,
            )
        // The constructor only takes the basic fields; copy then transfers whatever else the base
        // class keeps, along with usb.
        copy(result)
        return result
    }

    override fun copy(to: PttButton) {
        super.copy(to)
        // The safe cast lets copying into another PttButton subtype still copy the base state
        // while skipping usb.
        val toButton = to as? HeadsetPttButton
        if (toButton != null) {
            toButton.usb = usb
        }
    }

    fun isUsb(): Boolean = usb

    /**
     * Equality needs the same class, base equality and the same usb value, so two buttons
     * differing only in usb are not equal.
     */
    override fun equals(other: Any?): Boolean =
        other is HeadsetPttButton && super.equals(other) && usb == other.usb

    override val isAvailable: Boolean
        get() = false

    /**
     * Gives 4 while the wired monitor reports a connection and -1 otherwise.
     */
    override val connectivityQuality: Int
        get() = if (monitor.isConnected()) 4 else -1

    override fun supportsButtonContacts(): Boolean = true

    /**
     * Activity key events are wanted only once a real key code is assigned; KEYCODE_UNKNOWN means
     * none is.
     */
    override val needsActivityKeyEvents: Boolean
        get() = keyCode != KeyEvent.KEYCODE_UNKNOWN

    override val needsMediaSessionInBackground: Boolean
        get() = shouldHandleInBackground

    /**
     * Built when the button is constructed, so each instance, including each clone, gets its own
     * monitor.
     */
    override val monitor = WiredHeadsetConnectionMonitor(context, logger)


    override fun disconnect() { /* Not implemented. */
    }

    override val isRemovable: Boolean
        get() = !isHeadsetButton

    @Throws(JSONException::class)
    override fun writeJsonFields(json: JSONObject) {
        super.writeJsonFields(json)
        // Base fields are written first; create reads this key with optBoolean, so JSON without it
        // loads as usb false.
        json.put(JSON_USB, usb)
    }

    /**
     * Sorting uses the Headset1 position whatever type this button actually has.
     */
    override val sortOrder: Int
        get() = PttButtonType.Headset1.ordinal

    override val isCompareNameAsId: Boolean
        get() = true

    override fun isBackgroundCapable(): Boolean = true

    override val needsMediaSessionInForeground: Boolean
        get() = false

    companion object {
        private const val JSON_USB = "usb"

        @JvmStatic
        fun create(
            json: JSONObject?,
            context: Context,
            diagnosticsProvider: Lazy<Diagnostics>,
            audioManagerProvider: Lazy<AudioManager>,
            blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
            config: Config,
            languageManager: LanguageManager,
            logger: Logger,
        ): HeadsetPttButton? {
            if (json == null) {
                return null
            }
            try {
                // An unrecognized or absent type gives null from lookup, which falls back to
                // Headset1 below.
                val t = PttButtonType.lookup(json.optString("type"))
                val result =
                    HeadsetPttButton(
                        json.getString("id"),
                        json.getString("name"),
                        PttButtonMode.fromInt(json.getInt("mode")),
                        t ?: PttButtonType.Headset1,
                        json.getBoolean("handleInBackground"),
                        json.optBoolean(JSON_USB),
                        diagnosticsProvider,
                        audioManagerProvider,
                        blueParrottSdkConnection,
                        context,
                        config,
                        languageManager,
                        logger,
                    )
                // Button contacts are read from the same JSON object once the button exists.
                result.loadButtonContacts(json)

                return result
            } catch (_: JSONException) {
                return null
            }
        }
    }
}
