/*
 * A USB push-to-talk button with fixed hold-to-talk mode and USB type, whose layout comes from a
 * JSON list of UsbCdcProfileButton entries passed as buttonListString. Construction parses that
 * string four times: once each for the SOS, PTT1 and PTT2 indices and once for contactCount. Any
 * failure is reported to diagnostics and falls back to -1 or 0, so bad list text does not stop
 * construction. Accessory numbers 0, 1 and 2 map to the PTT1, PTT2 and SOS indices. The raw list
 * string is written back under usbButtonList together with a usb-ptt marker, and fromJson rebuilds
 * only entries that carry that marker.
 */
package com.seldezo.platform.buttons

import android.content.Context
import com.squareup.moshi.Types
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.usb.UsbCdcProfileButton
import com.seldezo.json.MoshiJsonLibrary
import com.seldezo.pttbuttons.ConnectedPttButton
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttConnectionMonitor
import com.seldezo.pttbuttons.WiredHeadsetConnectionMonitor
import com.seldezo.util.StringUtils
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject

class UsbPttButton internal constructor(
    id: String?,
    name: String?,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager?>,
    buttonListString: String?,
    context: Context,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection?>,
    config: Config,
    logger: Logger,
) :
    PttButtonImpl(
        id,
        name,
        PttButtonMode.HOLD_TO_TALK,
        PttButtonType.Usb,
        true,
        diagnosticsProvider,
        audioManagerProvider,
        blueParrottSdkConnectionProvider,
        config,
        logger
    ),
    ConnectedPttButton {
    private val diagnosticsProvider: Lazy<Diagnostics>
    private val buttonList: String?
    private val context: Context
    private val logger: Logger

    /**
     * The initializers use the constructor parameters rather than the fields, because the fields
     * are assigned in the init block, which runs after these initializers. A null list or one with
     * no Sos entry gives -1, and a parse error or failed cast lands in the catch. For example, a
     * list whose first Sos entry has index 3 gives 3, and any later Sos entries are ignored.
     */
    private val sosButtonIndex: Int = try {
        val type = Types.newParameterizedType(
            MutableList::class.java,
            UsbCdcProfileButton::class.java
        )
        buttonListString?.let {
            MoshiJsonLibrary()
                .parse(it, type) as MutableList<UsbCdcProfileButton>?
        }?.firstOrNull { button -> button.subtype == PttButtonSubtype.Sos }?.index
            ?: -1
    } catch (t: Throwable) {
        // Calling get() here resolves the lazy Diagnostics during construction, but only on
        // failure.
        diagnosticsProvider.get().reportNonFatalException(t)
        -1
    }
    /**
     * Both members use the index fixed at construction, so they never re-read the list.
     */
    override fun isEmergencyButtonIndex(index: Int) = index == sosButtonIndex
    override val canStartEmergency: Boolean
            get() = sosButtonIndex != -1

    /**
     * Uses the count fixed in init rather than re-parsing the list.
     */
    override val connectedFlag: Int
    get() = contactCount

    /**
     * Same lookup as the SOS index but for Ptt1, with the same fallbacks: a null list, no match or
     * any throwable gives -1.
     */
    private val ptt1ButtonIndex: Int = try {
        buttonListString?.let {
            MoshiJsonLibrary().parse(
                it,
                Types.newParameterizedType(
                    MutableList::class.java,
                    UsbCdcProfileButton::class.java
                )
            ) as MutableList<UsbCdcProfileButton>?
        }?.firstOrNull { button -> button.subtype == PttButtonSubtype.Ptt1 }?.index
            ?: -1
    } catch (t: Throwable) {
        diagnosticsProvider.get().reportNonFatalException(t)
        -1
    }
    /**
     * Same lookup for Ptt2, so each of the three indices is resolved by its own parse of the
     * string.
     */
    private val ptt2ButtonIndex: Int = try {
        buttonListString?.let {
            MoshiJsonLibrary().parse(
                it,
                Types.newParameterizedType(
                    MutableList::class.java,
                    UsbCdcProfileButton::class.java
                )
            ) as MutableList<UsbCdcProfileButton>?
        }?.firstOrNull { button -> button.subtype == PttButtonSubtype.Ptt2 }?.index
            ?: -1
    } catch (t: Throwable) {
        diagnosticsProvider.get().reportNonFatalException(t)
        -1
    }

    override val displayName: String get() = name
    override val isAvailable = false

    override val isRemovable: Boolean = true

    /**
     * A new monitor is built on every read, so two reads return two separate instances.
     */
    override val monitor: PttConnectionMonitor
        get() = WiredHeadsetConnectionMonitor(context, logger)

    override fun supportsButtonContacts() = true

    /**
     * The raw string is passed on, so the copy re-parses it and recomputes the indices and count.
     * The !! on the superclass's providers and config throws if any of them is null.
     */
    override fun clone(): PttButton {
        val b =
            UsbPttButton(
                id, name, diagnostics!!, audioManager!!, buttonList, context, bluetoothConnection!!, config!!,
                logger
            )
        copy(b)
        return b
    }

    override val isCompareNameAsId = false

    /**
     * Returns the stored indices directly, so an index with no match comes back as -1, just as for
     * unknown accessory numbers.
     */
    override fun contactIndexForButton(accessoryButton: Int): Int {
        return when (accessoryButton) {
            0 -> ptt1ButtonIndex
            1 -> ptt2ButtonIndex
            2 -> sosButtonIndex
            else -> -1
        }
    }

    /**
     * When no SOS entry was found, sosButtonIndex is -1, so only an argument of -1 matches.
     */
    override fun handlesKeyDown(accessoryButton: Int): Boolean {
        return (accessoryButton == sosButtonIndex)
    }

    override fun isBackgroundCapable(): Boolean {
        return true
    }

    override fun equals(other: Any?) = (other is UsbPttButton && super.equals(other))

    @Throws(JSONException::class)
    override fun writeJsonFields(json: JSONObject) {
        super.writeJsonFields(json)
        // fromJson reads this back with optString, so a missing key comes back as an empty string
        // before it passes through StringUtils.nullIfEmpty.
        json.put("usbButtonList", buttonList)
        json.put("usb-ptt", true)
    }

    companion object {
        @JvmStatic
        fun fromJson(
            json: JSONObject?,
            context: Context,
            diagnosticsProvider: Lazy<Diagnostics>,
            audioManagerProvider: Lazy<AudioManager?>,
            blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection?>,
            config: Config,
            logger: Logger
        ): UsbPttButton? {
            // Returns null when json is null, when usb-ptt is not true, or when reading the id or
            // name or loading contacts throws JSONException; other exception types are not caught
            // here.
            json?.let { json ->
                if (json.optBoolean("usb-ptt")) {
                    val buttonList: String? = StringUtils.nullIfEmpty(json.optString("usbButtonList"))
                    try {
                        val b =
                            UsbPttButton(
                                json.getString("id"),
                                json.getString("name"),
                                diagnosticsProvider,
                                audioManagerProvider,
                                buttonList,
                                context,
                                blueParrottSdkConnectionProvider,
                                config,
                                logger
                            )
                        b.loadButtonContacts(json)
                        return b
                    } catch (ignored: JSONException) {
                    }
                }
            }
            return null
        }
    }

    // Number of listed buttons of a contact-capable subtype (PTT1, PTT2, SOS)
    private val contactCount: Int

    init {
        this.diagnosticsProvider = diagnosticsProvider
        this.buttonList = buttonListString
        this.context = context
        this.logger = logger
        // Entries are counted one by one, so duplicates count separately: Ptt1, Sos, Sos gives 3.
        // A null or empty list gives 0, and any throwable is reported and also gives 0.
        contactCount = try {
            var btnList =
                buttonListString?.let {
                    MoshiJsonLibrary().parse(
                        it,
                        Types.newParameterizedType(
                            MutableList::class.java,
                            UsbCdcProfileButton::class.java
                        )
                    ) as MutableList<UsbCdcProfileButton>?
                }
            if (!btnList.isNullOrEmpty()) {
                var n = btnList.count {
                    it.subtype == PttButtonSubtype.Ptt1 ||
                    it.subtype == PttButtonSubtype.Ptt2 ||
                    it.subtype == PttButtonSubtype.Sos
                    }
                n
            } else 0
        } catch (t: Throwable) {
            diagnosticsProvider.get().reportNonFatalException(t)
            0
        }
    }
}
