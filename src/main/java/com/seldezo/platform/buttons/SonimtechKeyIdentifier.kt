/*
 * Translates Sonim-style hardware key broadcasts and key codes into the adapter's PTT and SOS
 * handling, picking key codes per device model from deviceModel(). onBroadcast first decides
 * whether a broadcast is processed at all; getKeycode and isKeyDown then extract the key code and
 * its direction, and onKeyPressed and onKeyReleased debounce repeated presses per key code. On
 * models that support soft keys, setSoftKeyButtons sends nav-bar label broadcasts and registers
 * dialog listeners. The labels and click callbacks are kept in two maps: the dismiss listener
 * clears them and the resume listener re-broadcasts them. init opens the SDK connection; a failure
 * there is logged and leaves the connection null.
 */
package com.seldezo.platform.buttons

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.ManufacturerSdkConnection
import com.seldezo.config.Config
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.HardwareSoftButton
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.ui.PopupDialog
import com.seldezo.ui.sonimtech.SonimtechSdkConnectionImpl
import com.seldezo.util.BundleUtils
import com.seldezo.util.TimeHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@Suppress("unused") // This will be instantiated by Dagger
class SonimtechKeyIdentifier @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
    private val storage: PersistingStorage,
    private val config: Config,
    private val pttButtons: Lazy<PttButtons>,
    private val pttBusProvider: Lazy<PttBus>,
    private val diagnosticsProvider: Lazy<Diagnostics>,
    private val audioManagerProvider: Lazy<AudioManager>,
    private val blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    private val contactSelectorProvider: Lazy<ContactSelector>,
    private val languageManager: LanguageManager
) : HardwareKeyIdentifierAdapter() {
    /**
     * Created once and reused, so every setSoftKeyButtons call passes the same listener instance.
     * handleSoftKeyPress's result tells the dialog whether the key was consumed.
     */
    private val keyListener by lazy {
        DialogInterface.OnKeyListener { _, keyCode, _ ->
            handleSoftKeyPress(keyCode)
        }
    }

    /**
     * On dismiss, the stored labels and callbacks are dropped and all three nav-bar labels are
     * blanked.
     */
    private val dismissListener by lazy {
        DialogInterface.OnDismissListener {
            clearSoftKeys()
        }
    }

    /**
     * On resume, the stored labels are sent again.
     */
    private val resumeListener: () -> Unit by lazy {
        {
            refreshSoftKeys()
        }
    }

    /**
     * PTT key code for the current model, re-evaluated on every read. For example, xp3900 and
     * xp5900 both give 289, and an unlisted model gives 223.
     */
    private val softKeycode: Int
        get() = when (HardwareKeyIdentifierAdapter.deviceModel()) {
            MODEL_XP3800 -> KEYCODE_XP3800
            MODEL_XP3900 -> KEYCODE_XP3900
            MODEL_XP5900 -> KEYCODE_XP5900_SOS
            MODEL_XP8800 -> KEYCODE_XP8800_SOS
            MODEL_XP9900 -> KEYCODE_XP9900_SOS
            else -> DEFAULT_KEYCODE
        }

    /**
     * Second PTT code that exists only on xp9900 (291). Elsewhere it is -1, which matches no real
     * Android key code in isKeycode.
     */
    private val xp9900Keycode: Int
        get() = if (HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP9900) {
            KEYCODE_PTT_ALT
        } else {
            -1
        }

    /**
     * SOS key code by model: xp5800 gives 285, xp3900 and xp5900 give 291, and any other model
     * gives 284.
     */
    private val sosKeycode: Int
        get() = when (HardwareKeyIdentifierAdapter.deviceModel()) {
            MODEL_XP5800 -> KEYCODE_XP5800
            MODEL_XP3900 -> KEYCODE_XP3900_PTT
            MODEL_XP5900 -> KEYCODE_XP5900_PTT
            else -> KEYCODE_SOS_DEFAULT
        }

    /**
     * Null before init and also when opening the connection threw.
     */
    private var sdkConnection: ManufacturerSdkConnection? = null
    /**
     * Tick of the last accepted or rejected press per key code, removed on release.
     */
    private val lastKeyPressTimes = HashMap<Int, Long>()
    /**
     * Keyed by nav-bar slot; filled by setSoftKeyButtons and emptied when the dialog is dismissed.
     */
    private val softKeyClickListeners = HashMap<SoftKeyBroadcastIdentifier, (() -> Unit)?>()
    private val softKeyTexts = HashMap<SoftKeyBroadcastIdentifier, String?>()

    /**
     * Sonim PTT and Kodiak, Kyocera and MCX control actions take the code from the intent's
     * KeyEvent extra and fall back to the model's PTT code when the extra is missing. SOS actions
     * always map to sosKeycode.
     */
    override fun getKeycode(action: String, intent: Intent): Int {
        when (action) {
            "com.sonim.intent.action.PTT_KEY_UP",
            "com.sonim.intent.action.PTT_KEY_DOWN" -> {
                return BundleUtils.getParcelableExtra(
                    intent,
                    Intent.EXTRA_KEY_EVENT,
                    KeyEvent::class.java
                )?.keyCode ?: softKeycode
            }
            "com.sonim.intent.action.SOS_KEY_DOWN",
            "com.sonim.intent.action.SOS_KEY_UP", "android.intent.action.SOS.up",
            "android.intent.action.SOS.down" -> {
                // The SOS key event extra is not read here; the model decides the code.
                return sosKeycode
            }

            "com.kodiak.intent.action.PTT_BUTTON",
            "com.kyocera.android.intent.action.PTT_BUTTON",
            "com.mcx.intent.action.CRITICAL_COMMUNICATION_CONTROL_KEY" -> {
                return BundleUtils.getParcelableExtra(
                    intent,
                    Intent.EXTRA_KEY_EVENT,
                    KeyEvent::class.java
                )?.keyCode ?: softKeycode
            }
            "com.mcx.intent.action.CRITICAL_COMMUNICATION_SOS_KEY" -> {
                return sosKeycode
            }
        }
        // Unrecognized actions yield -1.
        return -1
    }

    override fun init() {
        val connection =
            try {
                val pttBus = pttBusProvider.get()
                // onApplicationStart runs inside the try, so a failure there also leaves
                // sdkConnection null.
                SonimtechSdkConnectionImpl(
                    context = context,
                    logger = logger,
                    storage = storage,
                    pttBus = pttBus,
                    contactSelectorProvider = contactSelectorProvider
                ).apply { onApplicationStart() }
            } catch (ex: Throwable) {
                // Throwable is caught, so even an Error while opening the connection only gets
                // logged and does not abort init.
                logger.writeError("(SONIM) Failed to open the SDK connection", ex)
                null
            }
        sdkConnection = connection
    }

    /**
     * Sonim actions decide by their name alone, so PTT_KEY_UP and the SOS up actions fall through
     * to false. Kodiak, Kyocera and MCX actions use the KeyEvent's action and return false when
     * the extra is missing.
     */
    override fun isKeyDown(action: String, intent: Intent): Boolean =
        when (action) {
            "com.sonim.intent.action.PTT_KEY_DOWN" -> true
            "android.intent.action.SOS.down",
            "com.sonim.intent.action.SOS_KEY_DOWN" -> true
            "com.mcx.intent.action.CRITICAL_COMMUNICATION_SOS_KEY",
            "com.mcx.intent.action.CRITICAL_COMMUNICATION_CONTROL_KEY",
            "com.kyocera.android.intent.action.PTT_BUTTON",
            "com.kodiak.intent.action.PTT_BUTTON" -> {
                BundleUtils.getParcelableExtra(intent, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
                    ?.let { it.action == KeyEvent.ACTION_DOWN } ?: false
            }
            else -> false
        }

    override fun isKeycode(code: Int): Boolean {
        // Ignored keys still count as this identifier's keys, while onKeyPressed and onKeyReleased
        // return false for them.
        if (shouldIgnoreKey(code)) {
            return true
        }

        return code == softKeycode || code == xp9900Keycode || code == sosKeycode
    }

    /**
     * Soft keys are offered only on xp3900 and xp5900.
     */
    override val isSoftKeySupported
        get() = HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP3900 ||
                HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP5900

    override fun isSosKeycode(code: Int): Boolean {
        return code == sosKeycode
    }

    /**
     * Returns whether the broadcast should go on to key handling; false drops it.
     */
    override fun onBroadcast(action: String, intent: Intent): Boolean {
        when (action) {
            "com.sonim.intent.action.PTT_KEY_UP",
            "com.sonim.intent.action.PTT_KEY_DOWN" -> {
                // Once ignoreSonimPttButton is set, Sonim PTT intents are skipped on every model
                // except xp3900.
                if (HardwareKeyIdentifierAdapter.deviceModel() != MODEL_XP3900 &&
                    config.optBoolean("ignoreSonimPttButton")
                ) {
                    logger.write("(SONIM) Skip ptt intent")
                    return false
                }
                return true
            }
            "com.kodiak.intent.action.PTT_BUTTON",
            "com.kyocera.android.intent.action.PTT_BUTTON" -> {
                val keyEvent = BundleUtils.getParcelableExtra(
                    intent,
                    Intent.EXTRA_KEY_EVENT,
                    KeyEvent::class.java
                )
                // The first Kodiak or Kyocera intent with a key event on a non-xp3900 device sets
                // the config flag. After that the branch is skipped and later intents pass through
                // with true.
                if (keyEvent != null && HardwareKeyIdentifierAdapter.deviceModel() != MODEL_XP3900 &&
                    !config.optBoolean("ignoreSonimPttButton")
                ) {
                    config.putBoolean("ignoreSonimPttButton", true)
                    logger.write("(SONIM) Switched to kodiak ptt intents")
                    val pttButtons = this.pttButtons.get()
                    // The button found under -1 is rebuilt for the event's key code, keeping its
                    // id, mode, background flag and contacts.
                    val currentButton = pttButtons.getHardwareButton(-1)
                    if (currentButton != null) {
                        pttButtons.removeButton(currentButton)
                        // Any button already bound to that key code is removed, so only the
                        // rebuilt one remains for it.
                        val kodiakButton = pttButtons.getHardwareButton(keyEvent.keyCode)
                        if (kodiakButton != null) {
                            pttButtons.removeButton(kodiakButton)
                        }
                        pttButtons.addButton(
                            HardwarePttButton(
                                currentButton.id,
                                keyEvent.keyCode.toString(),
                                currentButton.mode,
                                currentButton.handleInBackground,
                                diagnosticsProvider,
                                audioManagerProvider,
                                blueParrottSdkConnectionProvider,
                                config,
                                languageManager,
                                logger
                            ).apply {
                                setButtonContacts(currentButton.buttonContacts)
                            }
                        )
                        logger.write("(SONIM) Replaced sonim ptt button with a kodiak button")
                    }
                    // The intent that triggered the switch is dropped even when no button was
                    // found to replace.
                    return false
                }
                return true
            }
            else -> return true
        }
    }

    /**
     * Accepts a press when none is recorded or when at least 500 ms have passed. Example: presses
     * at 1000 and then 1300 give 1000 + 500 > 1300, so the second is rejected.
     */
    override fun onKeyPressed(code: Int, isBroadcast: Boolean): Boolean {
        if (shouldIgnoreKey(code)) {
            return false
        }

        val now = TimeHelper.getTickCount()
        val lastKeyPress = lastKeyPressTimes[code] ?: 0L
        // The time is stored even for rejected presses, so repeats arriving less than 500 ms apart
        // keep being rejected.
        lastKeyPressTimes[code] = now

        return lastKeyPress == 0L || lastKeyPress + KEY_DEBOUNCE_MS <= now
    }

    override fun onKeyReleased(code: Int, isBroadcast: Boolean): Boolean {
        if (shouldIgnoreKey(code)) {
            return false
        }

        // Forgetting the press lets the next press of this key through immediately.
        lastKeyPressTimes.remove(code)
        return true
    }

    override fun setSoftKeyButtons(
        popupDialog: PopupDialog,
        buttons: ArrayList<HardwareSoftButton>
    ) {
        for (button in buttons) {
            // Button types with no matching nav-bar slot are skipped. The label is sent at once
            // and stored for later re-broadcasts on resume.
            val broadcast = findBroadcastByType(button.buttonType) ?: continue
            sendSoftKeyBroadcast(broadcast, button.buttonText)
            softKeyTexts[broadcast] = button.buttonText
            softKeyClickListeners[broadcast] = button.clickListener
        }

        val dialog = popupDialog.getDialog()
        // Listeners are attached only when the dialog exists; the stored labels and callbacks are
        // kept either way.
        if (dialog != null) {
            popupDialog.addOnKeyListener(keyListener)
            popupDialog.addOnDismissListener(dismissListener)
            popupDialog.addOnResumeListener(resumeListener)
        }
    }

    /**
     * xp3900 ignores the menu key and codes 294 and 295; xp5900 ignores 223 and 302; every other
     * model ignores nothing.
     */
    override fun shouldIgnoreKey(code: Int): Boolean =
        if (HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP3900) {
            code == KEYCODE_MENU_IGNORE || code == KEYCODE_IGNORE_A || code == KEYCODE_IGNORE_B
        } else {
            if (HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP5900) {
                code == DEFAULT_KEYCODE || code == KEYCODE_IGNORE_XP5900
            } else {
                false
            }
        }

    /**
     * Returns true only for the two soft-key models.
     */
    override fun shouldStopSos(): Boolean {
        return HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP3900 ||
                HardwareKeyIdentifierAdapter.deviceModel() == MODEL_XP5900
    }

    override fun identifyAccessoryKeycode(code: Int): PttButtonSubtype? {
        // No accessory subtypes are recognized for these devices.
        return null
    }

    /**
     * The key counts as handled whenever it maps to a slot, even if no callback is stored for that
     * slot.
     */
    private fun handleSoftKeyPress(keyCode: Int): Boolean {

        val broadcast = findBroadcastByKeycode(keyCode)
        if (broadcast != null) {
            softKeyClickListeners[broadcast]?.invoke()
            return true
        }
        return false
    }

    private fun findBroadcastByType(
        type: HardwareSoftButton.SoftKeyIdentifier
    ): SoftKeyBroadcastIdentifier? =
        SoftKeyBroadcastIdentifier.entries.firstOrNull { it.type == type }

    /**
     * Compares against the key codes that SoftButtonKeycode resolves from their names.
     */
    private fun findBroadcastByKeycode(
        keycode: Int
    ): SoftKeyBroadcastIdentifier? =
        SoftKeyBroadcastIdentifier.entries.firstOrNull { it.code.code == keycode }

    /**
     * The maps are emptied before the labels are blanked, so a later resume has nothing to
     * re-send.
     */
    private fun clearSoftKeys() {
        softKeyTexts.clear()
        softKeyClickListeners.clear()
        resetSoftKeys()
    }

    private fun refreshSoftKeys() {
        broadcastSoftKeyTexts()
    }

    /**
     * A null stored text is sent as an empty label.
     */
    private fun broadcastSoftKeyTexts() {
        for (text in softKeyTexts) {
            sendSoftKeyBroadcast(text.key, text.value)
        }
    }

    /**
     * All three slots are blanked, whichever ones were set.
     */
    private fun resetSoftKeys() {
        sendSoftKeyBroadcast(SoftKeyBroadcastIdentifier.LEFT, null)
        sendSoftKeyBroadcast(SoftKeyBroadcastIdentifier.CENTER, null)
        sendSoftKeyBroadcast(SoftKeyBroadcastIdentifier.RIGHT, null)
    }

    /**
     * Each broadcast carries a single extra named after the slot; a null text goes out as an empty
     * string, which is how resetSoftKeys blanks a label.
     */
    private fun sendSoftKeyBroadcast(button: SoftKeyBroadcastIdentifier, buttonText: String?) {
        val intent = Intent(ACTION_CHANGE_NAV_BAR).apply {
            putExtra(button.identifier, buttonText ?: "")
        }
        context.sendBroadcast(intent)
    }

    /**
     * Links each nav-bar slot's extra name to the soft button type and the key code that slot
     * produces.
     */
    enum class SoftKeyBroadcastIdentifier(
        val identifier: String,
        val type: HardwareSoftButton.SoftKeyIdentifier,
        val code: SoftButtonKeycode
    ) {
        LEFT("left", HardwareSoftButton.SoftKeyIdentifier.LEFT, SoftButtonKeycode.LEFT),
        CENTER("center", HardwareSoftButton.SoftKeyIdentifier.CENTER, SoftButtonKeycode.CENTER),
        RIGHT("right", HardwareSoftButton.SoftKeyIdentifier.RIGHT, SoftButtonKeycode.RIGHT)
    }

    enum class SoftButtonKeycode(
        codeName: String
    ) {
        LEFT("KEYCODE_LSK"),
        CENTER("KEYCODE_CSK"),
        RIGHT("KEYCODE_RSK");

        /**
         * Resolved once when the enum initializes; KeyEvent.keyCodeFromString returns
         * KEYCODE_UNKNOWN for a name the platform does not know.
         */
        val code = KeyEvent.keyCodeFromString(codeName)
    }

    companion object {
        private const val MODEL_XP3800 = "xp3800"
        private const val MODEL_XP3900 = "xp3900"
        private const val MODEL_XP5800 = "xp5800"
        private const val MODEL_XP5900 = "xp5900"
        private const val MODEL_XP8800 = "xp8800"
        private const val MODEL_XP9900 = "xp9900"

        private const val DEFAULT_KEYCODE = 223
        private const val KEYCODE_XP3800 = 286
        private const val KEYCODE_XP3900 = 289
        private const val KEYCODE_XP5900_SOS = 289
        private const val KEYCODE_XP8800_SOS = 228
        private const val KEYCODE_XP9900_SOS = 228
        private const val KEYCODE_PTT_ALT = 291

        private const val KEYCODE_SOS_DEFAULT = 284
        private const val KEYCODE_XP5800 = 285
        private const val KEYCODE_XP3900_PTT = 291
        private const val KEYCODE_XP5900_PTT = 291
        private const val KEYCODE_MENU_IGNORE = KeyEvent.KEYCODE_MENU
        private const val KEYCODE_IGNORE_A = 294
        private const val KEYCODE_IGNORE_B = 295
        private const val KEYCODE_DEFAULT_IGNORE = 223
        private const val KEYCODE_IGNORE_XP5900 = 302

        /**
         * Minimum gap between two accepted presses of the same key in onKeyPressed.
         */
        private const val KEY_DEBOUNCE_MS = 500L
        private const val ACTION_CHANGE_NAV_BAR = "android.intent.action.CHANGE_NAV_BAR"
        private const val SONIM_LOG_PREFIX = "(SONIM)"

        /**
         * Checks the manufacturer string for either substring, using a case-sensitive contains.
         */
        @JvmStatic
        fun isSonimDevice(): Boolean =
            HardwareKeyIdentifierAdapter.deviceManufacturer().contains("qualcomm") ||
                    HardwareKeyIdentifierAdapter.deviceManufacturer().contains("sonimtech")
    }
}
