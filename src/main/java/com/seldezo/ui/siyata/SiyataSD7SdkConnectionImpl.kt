/*
 * Mirrors app state onto a device LED display and its settings menu, using a SiyataLedDisplay
 * built in onApplicationStart and null until then, so earlier output is dropped. Contact, message
 * and contact-list callbacks all end in updateLedState, which sends one LED color broadcast and
 * draws one screen message. Every screen write goes through showMessage, which records
 * currentMessageId; onMessageDismissed uses that ID to ignore stale dismissals. Menu selections
 * are routed by item ID to sign-in or IMEI provisioning, a QR scan that provisions from a sign-in
 * link, a TTS toggle and log submission.
 */
package com.seldezo.ui.siyata

import android.content.Context
import android.content.Intent

import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.NetworkGetSignOnCredentials
import com.seldezo.client.core.SiyataSD7SdkConnection
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Alerter
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Customizations
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.crypto.Crypto
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.MessageEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.messages.TextMessage
import com.seldezo.ui.HandleKnobContactActionUseCase
import com.seldezo.ui.SignInHelper
import com.seldezo.util.Runner
import com.seldezo.util.UrlUtils

import dagger.Lazy

import javax.inject.Provider

import org.json.JSONArray
import org.json.JSONObject

/**
 * Drives the Siyata SD7 LED display and settings menu from Seldezo state. Every screen update goes
 * through showMessage, and LED colors are sent as "yk.led" broadcasts.
 */
class SiyataSD7SdkConnectionImpl(
    private val context: Context,
    private val logger: Logger,
    diagnosticsLazy: Lazy<Diagnostics>,
    private val messageManagerProvider: Provider<MessageManager>,
    private val contactSelectorProvider: Lazy<ContactSelector>,
    powerManagerProvider: PowerManager,
    uiRunner: Runner,
    cryptoProvider: Lazy<Crypto>,
    accountsLazy: Lazy<Accounts>,
    customizationsLazy: Lazy<Customizations>,
    private val displayNamesProvider: Lazy<DisplayNames>,
    private val signInManagerProvider: Lazy<SignInManager>,
    contactInfo: ContactInfoUseCase,
    alerterLazy: Lazy<Alerter>,
    private val handleKnobContactActionUseCase: HandleKnobContactActionUseCase,
    private val languageManagerProvider: Lazy<LanguageManager>,
    supportsQrCodePairing: Boolean,
    signOnCredentialsFactory: Provider<NetworkGetSignOnCredentials>
) : SiyataSD7SdkConnection {

    companion object {
        private const val LOG_PREFIX = "(SIYATA)"

        // Menu IDs
        private const val MENU_ROOT_ID = "SELDEZO_MENU_ROOT"
        /**
         * These IDs must match the ones passed to menuFactory.createItem, because
         * onMenuOptionSelected dispatches on them by exact string equality.
         */
        private const val MENU_ACCOUNT_STATUS_ID = "SELDEZO_MENU_ACCOUNT_STATUS"
        private const val MENU_TTS_TOGGLE_ID = "SELDEZO_MENU_TTS_TOGGLE"
        private const val MENU_SUBMIT_LOG_ID = "SELDEZO_MENU_SUBMIT_LOG"
        private const val MENU_PROVISION_QR_ID = "SELDEZO_MENU_PROVISION_QR"

        // Message ID prefixes for LED display/dismiss correlation
        private const val CONTACT_ID_PREFIX = "CID::"

        // Zellowork's domain suffix
        private const val ZELLOWORK_DOMAIN_SUFFIX = ".zellowork.com"

        // Siyata COR state intents
        private const val ACTION_ACTIVE_COR_LOW = "com.siyata.intent.action.ACTIVE_COR_LOW"
        /**
         * Only setCorActive sends these, one per change of state.
         */
        private const val ACTION_INACTIVE_COR_HIGH = "com.siyata.intent.action.INACTIVE_COR_HIGH"

    }

    /**
     * These fields only keep constructor arguments under other names; each Lazy is resolved with
     * get() at the point of use.
     */
    private val diagnosticsProvider: Lazy<Diagnostics> = diagnosticsLazy
    private val accountsProvider: Lazy<Accounts> = accountsLazy
    private val contactInfoUseCase: ContactInfoUseCase = contactInfo
    private val alerterProvider: Lazy<Alerter> = alerterLazy
    private val supportsQrProvisioning: Boolean = supportsQrCodePairing

    /**
     * Starts enabled and lives only in this instance; it is passed to every selectNext and
     * selectPrevious call and shown as the toggle's value in the account menu.
     */
    private var ttsEnabled = true
    /**
     * Shared by IMEI provisioning in signInOrProvision and QR credential fetching in
     * processQrResult; its isProvisioning flag stops a second IMEI run from starting.
     */
    private val provisionAccount: SiyataProvisionAccount = SiyataProvisionAccount(
        context,
        logger,
        powerManagerProvider,
        uiRunner,
        cryptoProvider,
        accountsLazy,
        customizationsLazy,
        signInManagerProvider,
        signOnCredentialsFactory
    )
    private val menuFactory: SiyataMenuFactory = SiyataMenuFactory()
    /**
     * Its isScanning flag makes startQrScan a toggle: selecting the QR item while a scan runs
     * cancels it.
     */
    private val qrScanner = SiyataQrScanner(logger)
    private val qrAudioFeedback = SiyataQrAudioFeedback(logger)

    /**
     * Every use goes through ?., so display output is skipped while this is null.
     */
    private var ledDisplay: SiyataLedDisplay? = null
    /**
     * Written only by onContactSelected; read to skip auto-selection in showWelcome, to render
     * idle status and to match dismissals.
     */
    private var selectedContact: Contact? = null
    /**
     * Remembers the last broadcast COR state so setCorActive can skip repeats.
     */
    private var corActive = false
    /**
     * Holds the ID of the last drawn message, including null for messages drawn without one.
     */
    private var currentMessageId: String? = null
    /**
     * Bumped on every contact status render so each contact ID is unique, e.g. contact 42 rendered
     * for the seventh time gets "CID::42:7".
     */
    private var contactSequence = 0

    private fun startQrScan() {
        // A second request during a scan cancels it and returns without restarting.
        if (qrScanner.isScanning) {
            logger.write("$LOG_PREFIX QR scan already in progress, stopping")
            qrScanner.stop()
            showMessage("Scan cancelled")
            return
        }

        logger.write("$LOG_PREFIX Starting QR code scan for provisioning")
        // All QR progress and result messages reuse MSG_QR_SCAN, so each one replaces the previous
        // one and keeps dismiss matching on that ID.
        showMessage("Scanning QR...", "Point camera at code", messageId = "MSG_QR_SCAN")
        // The LED stays blue while the camera scans; success turns it green and errors turn it
        // off.
        context.sendBroadcast(Intent("yk.led").putExtra("color", "blue"))

        qrScanner.start(object : SiyataQrScanner.Listener {
            override fun onQrCodeDecoded(text: String) {
                logger.write("$LOG_PREFIX QR scan result received")
                qrAudioFeedback.playSuccess()
                context.sendBroadcast(Intent("yk.led").putExtra("color", "green"))
                showMessage("QR Scanned!", "Processing...", messageId = "MSG_QR_SCAN")
                // The scanner is stopped before the result is processed, so the next QR menu
                // selection starts a new scan instead of cancelling.
                qrScanner.stop()
                processQrResult(text)
            }

            override fun onError(message: String) {
                logger.writeError("$LOG_PREFIX QR scan error: $message")
                qrAudioFeedback.playError()

                // After a failed scan the LED goes off and the error text from the scanner stays
                // on the second line.
                context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))
                showMessage("Scan Error", message, messageId = "MSG_QR_SCAN")
                qrScanner.stop()
            }
        })
    }

    /**
     * Checks the link in a fixed order: the ASO path, then a non-empty host, then a non-empty
     * secret. Each failure shows an error under MSG_QR_SCAN, turns the LED off and stops. On
     * success the display gets exit(0) and a non-persistent message with no ID. On error the
     * localized announcement has %error% replaced by the numeric code.
     */
    private fun processQrResult(url: String) {
        // The scanned URL carries sign-in data, so it is not logged
        logger.write("$LOG_PREFIX Processing QR result")

        // Check if this is an ASO link
        if (!url.contains("/app/aso")) {
            logger.write("$LOG_PREFIX QR code is not an ASO link")
            showMessage("Invalid QR Code", "Not a sign-in code", messageId = "MSG_QR_SCAN")
            context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))
            return
        }

        // Extract ASO secret from the URL
        val secret = SignInHelper.extractSecret(url)

        // Extract the network host from the ASO link
        val extractedHost = UrlUtils.extractHost(UrlUtils.extractSchemeHostPort(url))
        // Only the bare host is kept; it serves both as the emptiness check and as the second
        // display line.
        val networkUrl = extractedHost

        if (networkUrl.isEmpty()) {
            logger.writeError("$LOG_PREFIX Failed to extract network URL from QR code")
            showMessage("Invalid QR Code", "Bad network URL", messageId = "MSG_QR_SCAN")
            context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))
            return
        }

        // This is drawn before the secret check, so a link with a host but no secret briefly shows
        // the host before the error replaces it.
        showMessage("Signing in...", networkUrl, messageId = "MSG_QR_SCAN")

        // A link without a secret cannot carry credentials.
        if (secret.isEmpty()) {
            logger.writeError("$LOG_PREFIX QR code has no sign-on secret")
            showMessage("Invalid QR Code", "Not a sign-in code", messageId = "MSG_QR_SCAN")
            context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))
            return
        }

        // Fetch credentials and sign in
        provisionAccount.fetchCredentials(
            credentialsUrl = SignInHelper.parseAsoUrl(url),
            onSuccess = {
                ledDisplay?.exit(0)
                showMessage("Success", "Signing in...", persist = false)
                context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))
            },
            onError = { errorCode ->
                showMessage("Sign-in Failed", "Error $errorCode", messageId = "MSG_QR_SCAN")
                context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))

                // Announce the provisioning failure to the user
                var msg = languageManagerProvider.get().optString("provisioning_failed_with_error")
                msg = msg!!.replace("%error%", errorCode.toString())
                alerterProvider.get().announce(msg, null)
            }
        )
    }

    /**
     * The display must exist before the root menu can be installed, hence this order.
     */
    override fun onApplicationStart() {
        logger.write("$LOG_PREFIX Starting")

        ledDisplay = SiyataLedDisplayFactory(context, logger).create()

        showRootMenu()
    }

    override fun onApplicationStop() {
        exitLedDisplay()
    }
    /**
     * Public so callers outside the lifecycle can close the display; it does nothing if the
     * display was never created.
     */
    fun exitLedDisplay() {
        ledDisplay?.exit(1)
    }

    /**
     * The welcome text is drawn without an ID, so currentMessageId becomes null. A contact is
     * auto-selected only when none is held yet.
     */
    override fun showWelcome() {
        showMessage("Welcome to Seldezo")

        // Skip selecting a contact if the user already has one
        if (selectedContact == null) {
            contactSelectorProvider.get().selectNext(ContactSelectionSource.ChannelSelector, ttsEnabled)
        }
    }

    /**
     * Channel stepping is delegated entirely to the contact selector, with the current TTS setting
     * passed along.
     */
    override fun onNextChannel() {
        contactSelectorProvider.get().selectNext(ContactSelectionSource.ChannelSelector, ttsEnabled)
    }

    override fun onPreviousChannel() {
        contactSelectorProvider.get().selectPrevious(ContactSelectionSource.ChannelSelector, ttsEnabled)
    }

    /**
     * Only event type 51 is handled; every other type is ignored. The sender becomes the selected
     * contact, and the display shows "name:" over the text, or the fixed fallback text for
     * non-text messages.
     */
    override fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            51 -> {
                val contact = event.message.contact
                val msg = event.message
                // A message that is not a TextMessage is shown with the fixed text "Seldezo me".
                val text = (msg as? TextMessage)?.text ?: "Seldezo me"
                contactSelectorProvider.get().setSelectedContact(contact)
                showMessage(getContactDisplayName(contact) + ":", text)
            }
        }
    }

    /**
     * Every selection change, including a change to null, redraws the LED and screen.
     */
    override fun onContactSelected(contact: Contact?) {
        selectedContact = contact
        updateLedState()
    }

    /**
     * Refreshes only when the event reports the selected contact, which may be null, as found.
     * Other list changes leave the display alone.
     */
    override fun onContactListChanged(event: ContactListChangedEvent) {
        val selectedContact = selectedContact
        if (!event.find(selectedContact)) {
            return
        }
        updateLedState()
    }

    override fun onMessageStateChanged() {
        updateLedState()
    }

    /**
     * With a stored username it signs in unless sign-in is already done or running. Without one it
     * starts IMEI provisioning unless a run is already active.
     */
    private fun signInOrProvision() {
        // If we already have credentials, sign in
        if (accountsProvider.get().current.hasUsername) {
            val helper: SignInManager = signInManagerProvider.get()


            if (helper.isSignedIn || helper.isSigningIn) {
                logger.write("$LOG_PREFIX Account already signed in, skip")
                return
            }

            logger.write("$LOG_PREFIX Initiate sign in")
            helper.signIn()
            return
        }

        // If we're already provisioning, then do nothing
        val provisioning: Boolean = provisionAccount.isProvisioning
        if (provisioning) {
            logger.write("$LOG_PREFIX Provisioning is in progress, skip")
            return
        }

        logger.write("$LOG_PREFIX Initiate IMEI provisioning")

        // provision returns whether a run actually started. The success callback exits the display
        // and shows a non-persistent message. The failure callback shows the error code and
        // announces the localized failure text.
        val launched = provisionAccount.provision(
            {
                ledDisplay?.exit(0)
                showMessage("Success", "Signing in...", persist = false)
            },
            { errorCode ->
                showMessage("Error ($errorCode)", "Try again later")

                // Announce the provisioning failure to the user
                var msg = languageManagerProvider.get().optString("provisioning_failed_with_error")
                // The localized string must exist, because !! throws otherwise; %error% is
                // replaced by the code, so code 5 inserts "5".
                msg = msg!!.replace("%error%", errorCode.toString())
                alerterProvider.get().announce(msg, null)
            }
        )

        // "Provisioning..." is drawn only when a run started, so a refused launch leaves the
        // screen unchanged.
        if (launched) {
            showMessage("Provisioning...", "Please wait")
        }
    }

    /**
     * Outgoing takes priority over incoming, which takes priority over idle. Connecting gives blue
     * with MSG_OUT_CONN, sending gives red with MSG_OUT, receiving gives green with MSG_IN, and
     * idle turns the LED off and shows the selected contact's status.
     */
    private fun updateLedState() {
        val activeMsg = messageManagerProvider.get()?.activeOutgoingMessage
        val incomingMsg = messageManagerProvider.get()?.activeIncomingMessage
        // COR follows the incoming message even when an outgoing message wins the display.
        setCorActive(incomingMsg != null)
        if (activeMsg != null) {
            if (activeMsg.isConnecting) {
                context.sendBroadcast(Intent("yk.led").putExtra("color", "blue"))
                showMessage(
                    "Connecting to...",
                    getContactDisplayName(activeMsg.contact),
                    messageId = "MSG_OUT_CONN"
                )
            } else {
                context.sendBroadcast(Intent("yk.led").putExtra("color", "red"))
                showMessage(
                    "Sending to...",
                    getContactDisplayName(activeMsg.contact),
                    messageId = "MSG_OUT"
                )
            }
        } else if (incomingMsg != null) {
            context.sendBroadcast(Intent("yk.led").putExtra("color", "green"))
            showMessage(
                "Receiving from...",
                getContactDisplayName(incomingMsg.contact),
                messageId = "MSG_IN"
            )
        } else {
            // Idle goes through showContactStatus, which issues a fresh contact ID each time.
            context.sendBroadcast(Intent("yk.led").putExtra("color", "none"))
            showContactStatus(selectedContact)
        }
    }

    /**
     * The key is only logged. Unknown or null IDs fall through without effect, and selecting the
     * root entry opens the account submenu.
     */
    override fun onMenuOptionSelected(itemId: String?, key: String?) {
        logger.write("$LOG_PREFIX Selected menu option $itemId, $key")

        when (itemId) {
            MENU_ROOT_ID -> showAccountMenu()
            MENU_ACCOUNT_STATUS_ID -> signInOrProvision()
            MENU_TTS_TOGGLE_ID -> toggleTts()
            MENU_SUBMIT_LOG_ID -> submitLog()
            MENU_PROVISION_QR_ID -> startQrScan()
        }



    }

    private fun showContactMenu(contact: Contact?) {
        logger.write("$LOG_PREFIX Show contact menu for $contact")
    }

    /**
     * The root menu carries only its ID and title; its entries come from showAccountMenu when the
     * root is selected.
     */
    private fun showRootMenu() {
        val root = menuFactory.createRootMenu(MENU_ROOT_ID, "Seldezo")
        ledDisplay?.setSettingsMenu(root)
    }

    /**
     * Rebuilt on each open, so status, account info and the TTS value reflect their current state.
     */
    private fun showAccountMenu() {
        val account: Account = accountsProvider.get().current

        val status = getAccountStatus()
        val info = getAccountInfo()

        val items = JSONArray()

        // Status (with long text shown via info slot)
        items.put(menuFactory.createItem(MENU_ACCOUNT_STATUS_ID, status, showInfo = true, value = info))

        // QR sign-in is offered only when the feature is enabled and no username is stored.
        if (supportsQrProvisioning && !account.hasUsername) {
            items.put(menuFactory.createItem(MENU_PROVISION_QR_ID, "Scan QR Code to Sign In"))
        }

        // TTS toggle
        items.put(menuFactory.createItem(MENU_TTS_TOGGLE_ID, "Enable TTS", type = 2, value = ttsEnabled))

        // Submit log
        items.put(menuFactory.createItem(MENU_SUBMIT_LOG_ID, "Submit log"))

        // This replaces the root menu on the display as the active settings menu.
        val options = menuFactory.createMenu("Seldezo Options", items)

        ledDisplay?.setSettingsMenu(options)
    }


    /**
     * All three messages share MSG_LOG. The result messages are non-persistent, so they replace
     * the persistent "sending" notice.
     */
    private fun submitLog() {
        logger.write("$LOG_PREFIX Submitting a log")
        showMessage("Sending diag log", "to Seldezo support...", messageId = "MSG_LOG")

        diagnosticsProvider.get().submitReport(
            "A log from Siyata SD7 menu",
            onSuccess = {
                showMessage("Log sent!", "", persist = false, messageId = "MSG_LOG")
            },
            onError = {
                showMessage("Error sending log", "", persist = false, messageId = "MSG_LOG")
            }
        )
    }

    /**
     * The screen is not redrawn; the menu shows the new value the next time showAccountMenu builds
     * it.
     */
    private fun toggleTts() {
        ttsEnabled = !ttsEnabled
        logger.write("$LOG_PREFIX TTS new state: $ttsEnabled")
    }

    /**
     * Only a dismissal of the current ID counts. For example, with "CID::42:7" current, a late
     * "CID::42:6" is ignored, while "CID::42:7" with contact 42 selected invokes the knob action.
     */
    override fun onMessageDismissed(messageId: String?) {
        logger.write("$LOG_PREFIX Dismissed message $messageId (current: $currentMessageId)")

        // Ignore stale dismissals that don't match the current message
        if (messageId != currentMessageId) {
            logger.write("$LOG_PREFIX Ignoring stale dismiss")
            return
        }

        val contact = selectedContact
        if (contact != null && messageId != null && messageId.startsWith(CONTACT_ID_PREFIX)
            && messageId.contains(contact.id)) {
            handleKnobContactActionUseCase.invoke(contact)
        }
    }

    /**
     * getStatusText must return non-null for a non-null contact, because !! throws otherwise. A
     * null contact draws blank lines under an ID like "CID::none:3".
     */
    private fun showContactStatus(contact: Contact?) {
        var statusText: String? = null
        if (contact != null) {
            val status = contactInfoUseCase.getStatusText(contact)
            statusText = status!!.text
        }

        // We need a new message dismissal id each time we update our contact status, otherwise
        // a dismiss at the end of a transmission would incorrectly dismiss the current contact
        contactSequence++;
        val id = contact?.id ?: "none"
        // The sequence suffix keeps an older status screen's dismissal from matching the current
        // one.
        val cid = "$CONTACT_ID_PREFIX$id:$contactSequence"

        showMessage(
            getContactDisplayName(contact),
            statusText,
            messageId = cid
        )
    }

    /**
     * Returns null for a null contact; showMessage turns that into an empty line.
     */
    private fun getContactDisplayName(contact: Contact?): String? {
        val contact = contact
        return if (contact == null) null else displayNamesProvider.get()!!.getContactDisplayName(contact)
    }


    /**
     * @return The username minus the zellowork domain suffix, or a provisioning hint when no account is set up
     */
    private fun getAccountInfo(): String {

        // Strip domain portion off username if present
        val account: Account? = accountsProvider.get().current
        // With no username the account menu's info slot shows a provisioning hint instead of a
        // name.
        if (!account!!.hasUsername) {
            return "Click to provision"
        }

        val username = account.info
        // removeSuffix changes the name only when it ends with the suffix: "alice" plus
        // ZELLOWORK_DOMAIN_SUFFIX becomes "alice", and other names come back unchanged.
        val shortName = username.removeSuffix(ZELLOWORK_DOMAIN_SUFFIX)

        return shortName
    }

    /**
     * Checks in order: no username, then signed out, then the localized status of the account.
     */
    private fun getAccountStatus(): String {
        val account: Account? = accountsProvider.get().current

        val status = if (!account!!.hasUsername) "No account configured" else if (!signInManagerProvider.get()!!.isSignedIn)
            "Signed out" else languageManagerProvider.get()!!.getAccountStatusString(account.status)

        return status
    }

    /**
     * currentMessageId is overwritten on every call, even with null, so any later message makes
     * older dismissals stale. Null text becomes empty lines, and timeout is set to false only for
     * persistent messages, otherwise the key is left out.
     */
    private fun showMessage(
        text: String?, subtext: String? = null, persist: Boolean = true, messageId: String? = null
    ) {
        currentMessageId = messageId;

        val msg = JSONObject()

        msg.put("id", messageId)
        msg.put("line1", text ?: "")
        msg.put("line2", subtext ?: "")
        // Persistent messages stay on the display until replaced
        if (persist) {
            msg.put("timeout", false);
        }
        ledDisplay?.drawMsgText(msg)
    }

    /**
     * Returns early when the state has not changed, so repeated LED updates send the COR broadcast
     * only on transitions.
     */
    private fun setCorActive(active: Boolean) {
        if (active == this.corActive) return
        this.corActive = active

        val action = if (active) ACTION_ACTIVE_COR_LOW else ACTION_INACTIVE_COR_HIGH
        val intent = Intent(action)
        intent.flags = 268435456
        intent.addFlags(16777216)
        intent.addFlags(32)
        context.sendBroadcast(intent)

        logger.write("$LOG_PREFIX COR ${if (active) "ACTIVE" else "INACTIVE"}")
    }
}
