/*
 * Maps the hardware-key broadcasts and keycodes of a family of rugged handheld models to
 * push-to-talk, SOS, previous/next and contact-switch roles. Every keycode lookup first resolves
 * the phone model from the system model string, so the same action can yield different keycodes
 * per model, and unknown models yield -1. getKeycode turns a broadcast action into a keycode, and
 * isKeyDown gives its direction. The other overrides then classify codes, say which keys to
 * ignore, and filter broadcasts meant for other apps. init opens an SDK connection, which later
 * receives the selected contact and the messages shown when the contact-switch mode cycles.
 * onBroadcast keeps the last channel action and its time so that quick repeats can be dropped.
 */
package com.seldezo.platform.buttons

import android.content.Context
import android.content.Intent
import com.seldezo.client.core.TeloSdkConnection
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Utils
import com.seldezo.pttbuttons.ContactSwitchMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.ui.telo.TeloSdkConnectionImpl
import com.seldezo.util.Runner
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class TeloKeyIdentifier @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val logger: Logger,
    private val contactSelector: ContactSelector,
    private val languageManager: LanguageManager,
    @param:ForegroundScope private val uiRunner: Runner,
    private val displayNamesProvider: Lazy<DisplayNames>,
    private val powerManagerProvider: Lazy<PowerManager>,
    private val time: Time
) : HardwareKeyIdentifierAdapter() {
    /**
     * This stays null until init succeeds, and also if the SDK constructor throws. The safe calls
     * below then skip silently.
     */
    private var sdkConnection: TeloSdkConnection? = null
    /**
     * This is compared against differences of time.getTickCount() values in onBroadcast.
     */
    private val debounceMillis: Long = 100
    /**
     * This is the cycle order used by onContactSwitchModeKeyPressed, which wraps from the last
     * entry back to the first.
     */
    private val contactSwitchModes = arrayOf(
        ContactSwitchMode.RECENTS,
        ContactSwitchMode.CHANNELS,
        ContactSwitchMode.USERS
    )
    /**
     * The mode advances on every model, but getContactSwitchMode only returns it on MODEL_TE390.
     */
    private var currentContactSwitchMode = contactSwitchModes[0]
    /**
     * These fields are written only for channel actions on MODEL_TE320X, and only when a broadcast
     * is not dropped.
     */
    private var lastBroadcastAction: String? = null
    private var lastBroadcastTime: Long = 0

    /**
     * The model is resolved again on each call. For example, MODEL_TE580 maps to
     * PTT_KEYCODE_STANDARD, MODEL_M6 to PTT_KEYCODE_FALLBACK, and anything unlisted to -1.
     */
    private fun pttKeycode(): Int {
        return when (detectModel()) {
            MODEL_TE300, MODEL_TE390, MODEL_TE580, MODEL_TE590, MODEL_TE590P, MODEL_TE620X -> PTT_KEYCODE_STANDARD
            MODEL_M5, MODEL_M6 -> PTT_KEYCODE_FALLBACK
            MODEL_TE320X -> PTT_KEYCODE_TE320
            else -> -1
        }
    }

    private fun sosKeycode(): Int {
        return when (detectModel()) {
            MODEL_TE300, MODEL_TE390, MODEL_TE580, MODEL_TE590, MODEL_TE590P, MODEL_TE620X -> SOS_KEYCODE_STANDARD
            MODEL_M5, MODEL_M6 -> SOS_KEYCODE_M5
            MODEL_TE320X -> SOS_KEYCODE_TE320
            else -> -1
        }
    }

    /**
     * MODEL_TE580 and MODEL_TE590P have their own next codes, while the other standard models
     * share the accessory code. previousKeycode follows the same split.
     */
    private fun nextKeycode(): Int {
        return when (detectModel()) {
            MODEL_TE300, MODEL_TE390, MODEL_TE590, MODEL_TE620X -> NEXT_KEYCODE_ACCESSORY
            MODEL_TE580 -> NEXT_KEYCODE_TE580
            MODEL_TE590P -> NEXT_KEYCODE_TE590P
            MODEL_M5, MODEL_M6 -> NEXT_KEYCODE_FALLBACK
            MODEL_TE320X -> NEXT_KEYCODE_TE320
            else -> -1
        }
    }

    private fun previousKeycode(): Int {
        return when (detectModel()) {
            MODEL_TE300, MODEL_TE390, MODEL_TE590, MODEL_TE620X -> PREVIOUS_KEYCODE_ACCESSORY
            MODEL_TE580 -> PREVIOUS_KEYCODE_TE580
            MODEL_TE590P -> PREVIOUS_KEYCODE_TE590P
            MODEL_M5, MODEL_M6 -> PREVIOUS_KEYCODE_FALLBACK
            MODEL_TE320X -> PREVIOUS_KEYCODE_TE320
            else -> -1
        }
    }

    /**
     * This compares the adapter's raw model value for exact equality, unlike detectModel, which
     * matches substrings.
     */
    private fun isTeloX320(): Boolean {
        return HardwareKeyIdentifierAdapter.deviceModel() == MODEL_TE320X
    }

    private fun isChannelAction(action: String): Boolean {
        return action == "android.intent.action.CHANNELUP" || action == "android.intent.action.CHANNELDOWN"
    }

    // On some models these broadcasts carry the package name of the app they are meant for
    private fun isActionForThisApp(action: String, intent: Intent): Boolean {
        // The package check applies only when both the action and the model are listed. Missing
        // extras give null, which never equals the package name, so the broadcast is treated as
        // meant for another app.
        if (!PACKAGE_CHECKED_ACTIONS.contains(action)) {
            return true
        }
        if (!PACKAGE_CHECK_MODELS.contains(detectModel())) {
            return true
        }
        return intent.extras?.getString(EXTRA_PACKAGE_NAME) == appContext.packageName
    }

    /**
     * Only MODEL_TE390 uses the locally cycled mode, and all other models defer to the adapter.
     */
    override fun getContactSwitchMode(): ContactSwitchMode {
        return if (detectModel() == MODEL_TE390) {
            currentContactSwitchMode
        } else {
            super.getContactSwitchMode()
        }
    }

    /**
     * Down and up actions map to the same keycode, and the direction comes from isKeyDown.
     * Example: on MODEL_TE320X, CHANNELUP resolves through previousKeycode to
     * PREVIOUS_KEYCODE_TE320.
     */
    override fun getKeycode(action: String, intent: Intent): Int {
        if (!isActionForThisApp(action, intent)) {
            return -1
        }
        return when (action) {
            "android.intent.action.PTT.down",
            "android.intent.action.PTT.up" -> pttKeycode()
            "android.intent.action.FUNC_LONG_PRESS",
            "android.intent.action.SOS.down",
            "android.intent.action.SOS.up" -> sosKeycode()
            "com.android.action.KEYCODE_SURE" -> CONTACT_SWITCH_KEYCODE
            "android.intent.action.CHANNELUP",
            "com.android.action.KEYCODE_BACKWARD" -> previousKeycode()
            "android.intent.action.CHANNELDOWN",
            "com.android.action.KEYCODE_FORWARD_NEW" -> nextKeycode()
            else -> -1
        }
    }

    /**
     * CHANNELUP, CHANNELDOWN and all ".up" actions return false here. The three com.android
     * actions and FUNC_LONG_PRESS count as presses.
     */
    override fun isKeyDown(action: String, intent: Intent): Boolean {
        return when (action) {
            "android.intent.action.PTT.down",
            "android.intent.action.SOS.down",
            "com.android.action.KEYCODE_SURE",
            "com.android.action.KEYCODE_BACKWARD",
            "android.intent.action.FUNC_LONG_PRESS",
            "com.android.action.KEYCODE_FORWARD_NEW" -> true
            else -> false
        }
    }

    /**
     * The contact-switch code is tested first, because it is fixed across models. PTT and SOS
     * codes are not accessory keys and give null.
     */
    override fun identifyAccessoryKeycode(code: Int): PttButtonSubtype? {
        if (code == CONTACT_SWITCH_KEYCODE) {
            return PttButtonSubtype.ContactSwitchMode
        }
        if (code == previousKeycode()) {
            return PttButtonSubtype.Previous
        }
        if (code == nextKeycode()) {
            return PttButtonSubtype.Next
        }
        return null
    }

    override fun isSosKeycode(code: Int): Boolean {
        return sosKeycode() == code
    }

    /**
     * A failure is logged and swallowed, leaving sdkConnection null, so contact and message
     * updates are dropped from then on.
     */
    override fun init() {
        try {
            sdkConnection = TeloSdkConnectionImpl(
                appContext,
                uiRunner,
                contactSelector,
                logger,
                displayNamesProvider,
                powerManagerProvider
            )
        } catch (t: Throwable) {
            logger.writeError("(TELO) Failed to open the SDK connection", t)
        }
    }

    override fun onSelectedContactChanged(contact: Contact?) {
        sdkConnection?.setSelectedContact(contact)
    }

    /**
     * Example: RECENTS is at index 0 and becomes CHANNELS, while USERS at index 2 gives (2 + 1) %
     * 3 = 0 and becomes RECENTS. The new mode's localized name is then shown through the SDK.
     */
    override fun onContactSwitchModeKeyPressed() {
        val currentIndex = contactSwitchModes.indexOf(currentContactSwitchMode)
        currentContactSwitchMode = contactSwitchModes[(currentIndex + 1) % contactSwitchModes.size]
        sdkConnection?.showMessage(languageManager.optString(currentContactSwitchMode.localizationKey))
    }

    /**
     * Besides the role keycodes, MODEL_M5 also accepts KEYCODE_M5_M6, MODEL_M6 also accepts
     * KEYCODE_M5_M6 and the default previous/next pair, and MODEL_TE590P also accepts
     * PTT_KEYCODE_TE590P.
     */
    override fun isKeycode(keyCode: Int): Boolean {
        if (keyCode == pttKeycode() || keyCode == sosKeycode() || keyCode == previousKeycode() || keyCode == nextKeycode() || keyCode == CONTACT_SWITCH_KEYCODE) {
            return true
        }
        
        return when (detectModel()) {
            MODEL_M5 -> keyCode == KEYCODE_M5_M6
            MODEL_M6 -> keyCode == KEYCODE_M5_M6 || keyCode == DEFAULT_PREVIOUS_KEYCODE || keyCode == DEFAULT_NEXT_KEYCODE
            MODEL_TE590P -> keyCode == PTT_KEYCODE_TE590P
            else -> false
        }
    }

    /**
     * A false result drops the broadcast, and a dropped repeat leaves lastBroadcastTime unchanged.
     * Example: CHANNELUP at tick 1000, again at 1050 (50 < 100), is dropped, but a third at 1120
     * passes. Alternating CHANNELUP and CHANNELDOWN is never dropped.
     */
    override fun onBroadcast(action: String, intent: Intent): Boolean {
        // Drop a repeated channel broadcast that arrives within debounceMillis
        if (isChannelAction(action) && isTeloX320()) {
            val currentTime = time.getTickCount()
            if (action == lastBroadcastAction && currentTime - lastBroadcastTime < debounceMillis) {
                return false
            }
            lastBroadcastAction = action
            lastBroadcastTime = currentTime
        }
        return true
    }

    override fun shouldIgnoreKey(keycode: Int): Boolean {
        return when (detectModel()) {
            // The literal 142 in the next branch has the same value as PTT_KEYCODE_TE590P.
            MODEL_M5, MODEL_M6 -> keycode == PREVIOUS_KEYCODE_FALLBACK || keycode == NEXT_KEYCODE_FALLBACK || keycode == KEYCODE_M5_M6 || keycode == DEFAULT_PREVIOUS_KEYCODE || keycode == DEFAULT_NEXT_KEYCODE
            MODEL_TE300, MODEL_TE390, MODEL_TE580, MODEL_TE590, MODEL_TE590P, MODEL_TE320X, MODEL_TE620X -> keycode == PREVIOUS_KEYCODE_TE580 || keycode == NEXT_KEYCODE_TE580 || keycode == NEXT_KEYCODE_ACCESSORY || keycode == PREVIOUS_KEYCODE_ACCESSORY || keycode == CONTACT_SWITCH_KEYCODE || keycode == 142
            else -> false
        }
    }

    /**
     * Only MODEL_TE300 and MODEL_TE390 report true, and all other and unknown models report false.
     */
    override fun shouldStopSos(): Boolean {
        return when (detectModel()) {
            MODEL_TE300, MODEL_TE390 -> true
            else -> false
        }
    }

    companion object {
        /**
         * This matches the prefix written in init's error message.
         */
        const val LOG_TAG = "(TELO)"
        
        private const val MODEL_M5 = "telo_m5"
        private const val MODEL_M6 = "telo_m6"
        private const val MODEL_TE300 = "telo_te300"
        private const val MODEL_TE390 = "telo_te390"
        private const val MODEL_TE580 = "telo_te580"
        private const val MODEL_TE590 = "telo_te590"
        private const val MODEL_TE590P = "te590p"
        private const val MODEL_TE320X = "telox_te320"
        private const val MODEL_TE620X = "telox_te620"
        
        /**
         * These two lists work together in isActionForThisApp, so only MODEL_TE390 checks the
         * "pkgname" extra, and only for these three actions.
         */
        private val PACKAGE_CHECK_MODELS = listOf(MODEL_TE390)
        private val PACKAGE_CHECKED_ACTIONS = listOf("com.android.action.KEYCODE_FORWARD_NEW", "com.android.action.KEYCODE_BACKWARD", "com.android.action.KEYCODE_SURE")
        private const val EXTRA_PACKAGE_NAME = "pkgname"

        // M5/M6 keycodes
        private const val PREVIOUS_KEYCODE_FALLBACK = 284
        private const val NEXT_KEYCODE_FALLBACK = 285
        private const val PTT_KEYCODE_FALLBACK = 283
        /**
         * Values overlap between models. For example, 271 is DEFAULT_PREVIOUS_KEYCODE here and
         * also NEXT_KEYCODE_TE580, so a code's role depends on the detected model.
         */
        private const val DEFAULT_PREVIOUS_KEYCODE = 271
        private const val DEFAULT_NEXT_KEYCODE = 270
        private const val SOS_KEYCODE_M5 = 281
        private const val KEYCODE_M5_M6 = 280

        // TE300/TE390/TE580/TE590/TE590P/TE620X keycodes
        private const val SOS_KEYCODE_STANDARD = 267
        private const val PTT_KEYCODE_STANDARD = 266
        private const val PREVIOUS_KEYCODE_TE580 = 272
        private const val NEXT_KEYCODE_TE580 = 271
        /**
         * MODEL_TE590P reuses the default previous/next pair rather than having codes of its own.
         */
        private const val PREVIOUS_KEYCODE_TE590P = DEFAULT_PREVIOUS_KEYCODE
        private const val NEXT_KEYCODE_TE590P = DEFAULT_NEXT_KEYCODE
        private const val PTT_KEYCODE_TE590P = 142
        
        // Accessory keycodes
        private const val NEXT_KEYCODE_ACCESSORY = 11286
        private const val PREVIOUS_KEYCODE_ACCESSORY = 11287
        private const val CONTACT_SWITCH_KEYCODE = 11288

        // TE320X Keycodes
        private const val PTT_KEYCODE_TE320 = 141
        private const val SOS_KEYCODE_TE320 = 140
        private const val NEXT_KEYCODE_TE320 = 167
        private const val PREVIOUS_KEYCODE_TE320 = 166

        /**
         * This lists all nine model constants, and isSupportedDevice checks the detected model
         * against it.
         */
        private val supportedModels: List<String> = listOf(
            MODEL_M5, MODEL_M6, MODEL_TE300, MODEL_TE390, MODEL_TE580,
            MODEL_TE590, MODEL_TE590P, MODEL_TE320X, MODEL_TE620X
        )

        @JvmStatic
        fun isSupportedDevice(): Boolean {
            return supportedModels.contains(detectModel())
        }

        /**
         * The case-normalized system model is matched by substring in the order below, and the
         * first hit wins. For example, "telo_te580_eu" gives MODEL_TE580. An unmatched string is
         * returned as it is, so the callers' when blocks fall through to their else branches.
         */
        private fun detectModel(): String {
            val model = Utils.normalizeCase(SystemUtils.getModel())
            return when {
                model.contains(MODEL_M5) -> MODEL_M5
                model.contains(MODEL_M6) -> MODEL_M6
                model.contains(MODEL_TE300) -> MODEL_TE300
                model.contains(MODEL_TE390) -> MODEL_TE390
                model.contains(MODEL_TE580) -> MODEL_TE580
                model.contains(MODEL_TE590) -> MODEL_TE590
                model.contains(MODEL_TE590P) -> MODEL_TE590P
                model.contains(MODEL_TE320X) -> MODEL_TE320X
                model.contains(MODEL_TE620X) -> MODEL_TE620X
                else -> model
            }
        }
    }
}
