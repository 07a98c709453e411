/*
 * Turns Siyata radio broadcast intents into key codes and key-down flags for the shared hardware
 * key adapter, and drives a Siyata SDK connection on supported models. The device model string
 * picks a SiyataModel entry. When init finds one, it opens the connection, registers a knob
 * broadcast receiver and subscribes bus handlers that pass events to that connection. Before init,
 * or after it fails, the mutable sdkConnection field stays null, so every call that forwards to it
 * does nothing.
 */
package com.seldezo.platform.buttons

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.NetworkGetSignOnCredentials
import com.seldezo.client.core.SiyataSD7SdkConnection
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Alerter
import com.seldezo.core.Customizations
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.ForegroundScope
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.MessageEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.ui.HandleKnobContactActionUseCase
import com.seldezo.ui.siyata.SiyataBroadcastReceiver
import com.seldezo.ui.siyata.SiyataSD7SdkConnectionImpl
import com.seldezo.util.ContextUtils
import com.seldezo.util.Runner
import com.seldezo.util.SystemUtils
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import kotlin.jvm.JvmStatic

/** A handler for key presses coming from Siyata radios. */
class SiyataSD7KeyIdentifier @Inject constructor(
    private val logger: Logger,
    private val pttBus: PttBus,
    private val diagnosticsProvider: Lazy<Diagnostics>,
    private val messageManagerProvider: Provider<MessageManager>,
    private val contactSelectorProvider: Lazy<ContactSelector>,
    private val powerManager: PowerManager,
    private val cryptoProvider: Lazy<Crypto>,
    private val accountsProvider: Lazy<Accounts>,
    private val customizationsProvider: Lazy<Customizations>,
    private val signInManagerProvider: Lazy<SignInManager>,
    @ForegroundScope private val uiRunner: Runner,
    @ApplicationContext private val context: Context,
    private val displayNamesProvider: Lazy<DisplayNames>,
    private val contactInfo: ContactInfoUseCase,
    private val alerterProvider: Lazy<Alerter>,
    private val handleKnobContactActionUseCase: HandleKnobContactActionUseCase,
    private val languageManagerProvider: Lazy<LanguageManager>,
    private val signOnCredentialsFactory: Provider<NetworkGetSignOnCredentials>
) : HardwareKeyIdentifierAdapter() {

    /**
     * Stays null when the model is unsupported or when opening the connection throws; each
     * consumer uses a safe call or an early return.
     */
    private var sdkConnection: SiyataSD7SdkConnection? = null

    /** Maps broadcast action intents to their respective keycodes. */
    override fun getKeycode(action: String, intent: Intent): Int = when(action) {
        "android.intent.action.PTT.down" -> KEYCODE_PTT
        "android.intent.action.PTT.up" -> KEYCODE_PTT
        "com.mcx.intent.action.CRITICAL_COMMUNICATION_CONTROL_KEY" -> KEYCODE_CRITICAL_CONTROL
        "android.intent.action.SOS.up", "android.intent.action.SOS.down" -> KEYCODE_SOS
        else -> -1
    }

    /** Opens the SDK connection on a supported model and subscribes to bus events. */
    override fun init() {
        // Leaves the method without touching sdkConnection when the model string matches no
        // SiyataModel entry.
        val model = SiyataModel.findModel() ?: return
        // Declared outside the try so that a throw from the constructor or from onApplicationStart
        // inside apply leaves it null, because the assignment never completes.
        var connection: SiyataSD7SdkConnectionImpl? = null
        try {
            connection = SiyataSD7SdkConnectionImpl(
                context = context,
                logger = logger,
                diagnosticsLazy = diagnosticsProvider,
                messageManagerProvider = messageManagerProvider,
                contactSelectorProvider = contactSelectorProvider,
                powerManagerProvider = powerManager,
                uiRunner = uiRunner,
                cryptoProvider = cryptoProvider,
                accountsLazy = accountsProvider,
                customizationsLazy = customizationsProvider,
                displayNamesProvider = displayNamesProvider,
                signInManagerProvider = signInManagerProvider,
                contactInfo = contactInfo,
                alerterLazy = alerterProvider,
                handleKnobContactActionUseCase = handleKnobContactActionUseCase,
                languageManagerProvider = languageManagerProvider,
                supportsQrCodePairing = model.supportsQrCodeProvisioning,
                signOnCredentialsFactory = signOnCredentialsFactory
            ).apply { onApplicationStart() }
        } catch (e: Throwable) {
            // Catching Throwable keeps init from throwing; the connection then stays null and no
            // receiver or bus handler is set up.
            logger.writeError("$LOG_PREFIX Failed to open the SDK connection", e)
        }
        // Must be assigned before registerKnobReceiver, which reads this field and returns early
        // when it is null.
        sdkConnection = connection
        if (connection != null) {
            registerKnobReceiver()
            // Each collect binds a handler to the given bus event id; handlers read sdkConnection
            // when they run, not when they are registered.
            pttBus.collect(intArrayOf(25)) {
                sdkConnection?.onMessageStateChanged()
            }
            pttBus.collect(intArrayOf(4)) {
                // Nothing to do for this event.
            }
            pttBus.collect(intArrayOf(22)) {
                sdkConnection?.onApplicationStop()
            }
            pttBus.collect(intArrayOf(1)) {
                sdkConnection?.showWelcome()
            }
            // The cast assumes the bus only delivers ContactListChangedEvent under this id; any
            // other type would throw ClassCastException inside the handler.
            pttBus.collect(intArrayOf(7)) { event ->
                sdkConnection?.onContactListChanged(event as ContactListChangedEvent)
            }
            pttBus.collect(intArrayOf(23)) {
                // Nothing to do for this event.
            }
            // Same cast assumption as above, here for MessageEvent.
            pttBus.collect(intArrayOf(51)) { event ->
                sdkConnection?.onMessageEvent(event as MessageEvent)
            }
        }
    }

    /**
     * Only the two down actions count as key down; PTT.up, SOS.up and the critical control action
     * all give false.
     */
    override fun isKeyDown(action: String, intent: Intent): Boolean =
        action == "android.intent.action.PTT.down" || action == "android.intent.action.SOS.down"

    /**
     * The critical control code 228 is not counted as a recognised key here, although getKeycode
     * can produce it.
     */
    override fun isKeycode(code: Int): Boolean =
        code == KEYCODE_SOS || code == KEYCODE_PTT

    override fun isSosKeycode(code: Int): Boolean =
        code == KEYCODE_SOS

    /**
     * Always null, so no accessory subtype is ever reported for these codes.
     */
    override fun identifyAccessoryKeycode(code: Int): PttButtonSubtype? {
        // No specific subtypes exposed for Siyata SD7.
        return null
    }

    /**
     * isBroadcast is ignored; the result is false only for KEYCODE_CRITICAL_CONTROL, e.g. 84 or 87
     * gives true and 228 gives false.
     */
    override fun onKeyPressed(code: Int, isBroadcast: Boolean): Boolean {
        return !shouldIgnoreKey(code)
    }

    override fun shouldIgnoreKey(code: Int): Boolean =
        code == KEYCODE_CRITICAL_CONTROL

    /**
     * Unconditionally true for this device family.
     */
    override fun shouldStopSos(): Boolean = true

    override fun onSelectedContactChanged(contact: Contact?) {
        // Passes nothing on until init has stored a connection.
        sdkConnection?.onContactSelected(contact)
    }

    /** Registers the knob broadcast action intent receiver. */
    private fun registerKnobReceiver() {
        // Depends on the field, so it only registers after a successful init.
        val connection = sdkConnection ?: return
        SiyataModel.findModel()?.let { model ->
            val filter = IntentFilter().apply {
                // Both current models set this flag to true, so each gets the channel prev/next
                // actions.
                if (model.supportsChannelKnobNavigation) {
                    addAction("android.intent.action.CHANNEL.prev")
                    addAction("android.intent.action.CHANNEL.next")
                }
                // Registered for every supported model, regardless of flags.
                addAction("com.beltator.SIYATA_SETTINGS_MENU_OPERATION")
                // True for both SD7 and ULTRA, so both currently receive message-dismissed
                // broadcasts.
                if (model.supportsMessageDismissedAsKnobPress) {
                    addAction("com.beltator.SIYATA_MSG_DISMISSED")
                }
            }
            // The receiver wraps the already-open connection, so knob broadcasts go straight to
            // the SDK connection.
            ContextUtils.registerExportedReceiver(
                context,
                SiyataBroadcastReceiver(connection, logger),
                filter,
                logger
            )
        }
    }

    /**
     * Supported radios, each with the model string to match and the feature flags that shape the
     * connection and the receiver filter.
     */
    enum class SiyataModel(
        val modelName: String,
        val supportsChannelKnobNavigation: Boolean,
        val supportsMessageDismissedAsKnobPress: Boolean,
        val supportsQrCodeProvisioning: Boolean
    ) {
        SD7(
            modelName = SD7_MODEL_NAME,
            supportsChannelKnobNavigation = true,
            supportsMessageDismissedAsKnobPress = true,
            supportsQrCodeProvisioning = false
        ),
        ULTRA(
            modelName = ULTRA_MODEL_NAME,
            supportsChannelKnobNavigation = true,
            supportsMessageDismissedAsKnobPress = true,
            supportsQrCodeProvisioning = true
        );

        companion object {
            fun findModel(): SiyataModel? {
                val systemModel = SystemUtils.getModel()
                // The comparison ignores case and the first matching entry wins; e.g. a model of
                // "TORONTO_SD7" gives SD7, and "edmonton" gives ULTRA.
                return entries.firstOrNull { it.modelName.equals(systemModel, true) }
            }
        }
    }

    companion object {
        /** Maps SOS keys to key code. */
        private const val KEYCODE_SOS: Int = 87

        /** Maps PTT keys to key code. */
        private const val KEYCODE_PTT: Int = 84

        /** Maps a critical communication control key code. */
        private const val KEYCODE_CRITICAL_CONTROL: Int = 228

        /**
         * Prepended to error messages written during init.
         */
        private const val LOG_PREFIX = "(SIYATA)"

        /** The model name of the Siyata SD7 radio. */
        private const val SD7_MODEL_NAME = "toronto_sd7"

        /** The model name of the Siyata Ultra radio. */
        private const val ULTRA_MODEL_NAME = "edmonton"

        /**
         * A getter, so the model lookup runs again on each access instead of being cached.
         */
        @JvmStatic
        val isSiyataDevice: Boolean
            get() = SiyataModel.findModel() != null
    }
}
