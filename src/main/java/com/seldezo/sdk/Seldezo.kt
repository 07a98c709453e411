package com.seldezo.sdk

import android.content.Context
import app.accountdisplay.ContactMapper
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsStarter
import com.seldezo.config.Config
import com.seldezo.contacts.Adhocs
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.core.Customizations
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.Permissions
import com.seldezo.core.SignInManager
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.UiManager
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.core.permissions.PermissionError
import com.seldezo.crypto.Crypto
import com.seldezo.emergency.Emergency
import com.seldezo.events.Event
import com.seldezo.events.MessageEvent
import com.seldezo.events.MessageSendFailedEvent
import com.seldezo.events.SignInFailedEvent
import com.seldezo.history.History
import com.seldezo.history.HistoryPlayer
import com.seldezo.lifecycle.SeldezoForegroundService
import com.seldezo.location.SendLocationHelper
import com.seldezo.messages.AlertMessage
import com.seldezo.messages.LocationMessage
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.messages.TextMessage
import com.seldezo.messages.TextMessageEvents
import com.seldezo.network.QualityOfService
import com.seldezo.notifications.NotificationStatusEnvironment
import com.seldezo.notifications.PushNotificationProcessor
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.ui.SeldezoStarter
import com.seldezo.utils.InvalidCustomization
import com.seldezo.utils.StringHelper
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK facade: starts the embedded client, signs in with [SeldezoCredentials] and exposes the
 * contact list, voice and text messaging of the signed-in account. Client events reach the
 * [listener] on the main thread.
 */
class Seldezo @Inject constructor(
    private val context: Context,
    private val seldezoStarter: Provider<SeldezoStarter>,
    private val analyticsStarter: Provider<AnalyticsStarter>,
    internal val analyticsProvider: Provider<AnalyticsController>,
    internal val pttBus: PttBus,
    private val config: Provider<Config>,
    private val logger: Logger,
    private val activeAccount: Provider<GetActiveAccountUseCase>,
    private val accounts: Provider<Accounts>,
    private val customizations: Provider<Customizations>,
    private val contactSelector: Provider<ContactSelector>,
    private val messageManager: Provider<MessageManager>,
    private val emergency: Provider<Emergency>,
    private val signInManager: Provider<SignInManager>,
    private val onlineStatusManager: Provider<OnlineStatusManager>,
    private val sendLocationHelper: Provider<SendLocationHelper>,
    private val messageEnvironment: Provider<MessageEnvironment>,
    private val messageNotificationManager: Provider<MessageNotificationManager>,
    private val diagnostics: Provider<Diagnostics>,
    private val contactManager: Provider<ContactManager>,
    private val recents: Provider<Recents>,
    private val history: Provider<History>,
    private val historyPlayerProvider: Provider<HistoryPlayer>,
    private val foregroundService: Provider<SeldezoForegroundService>,
    private val pushNotificationProcessor: Provider<PushNotificationProcessor>,
    private val permissions: Provider<Permissions>,
    private val notificationStatusEnvironment: Provider<NotificationStatusEnvironment>,
    private val uiManager: Provider<UiManager>,
    private val dispatchApiConnection: Provider<DispatchApiConnection>,
    private val adhocs: Provider<Adhocs>,
    private val contactMapper: Provider<ContactMapper>,
    private val crypto: Provider<Crypto>,
    private val qualityOfService: Provider<QualityOfService>,
) {

    /**
     * Receives the SDK callbacks. Every method has an empty default, so an app overrides only what
     * it needs.
     */
    interface Listener {
        fun onStateChanged(sdk: Seldezo, state: SeldezoState) {}
        fun onConnectStarted(sdk: Seldezo) {}
        fun onConnectSucceeded(sdk: Seldezo) {}
        fun onConnectFailed(sdk: Seldezo, reason: SeldezoConnectionError) {}
        fun onWillReconnect(sdk: Seldezo) {}
        fun onDisconnected(sdk: Seldezo, willReconnect: Boolean) {}
        fun onContactListUpdated(sdk: Seldezo) {}
        fun onAccountStatusChanged(sdk: Seldezo, status: SeldezoAccountStatus) {}
        fun onSelectedContactChanged(sdk: Seldezo, contact: SeldezoContact?) {}
        fun onGroupConversationCreated(sdk: Seldezo, conversation: SeldezoGroupConversation) {}
        fun onGroupConversationUsersAdded(sdk: Seldezo, conversation: SeldezoGroupConversation, users: List<SeldezoChannel.User>) {}
        fun onGroupConversationInvite(sdk: Seldezo, conversation: SeldezoGroupConversation) {}
        fun onHistoryUpdated(sdk: Seldezo) {}
        fun onHistoryPlaybackStarted(sdk: Seldezo, message: SeldezoHistoryVoiceMessage) {}
        fun onHistoryPlaybackStopped(sdk: Seldezo, message: SeldezoHistoryVoiceMessage) {}
        fun onIncomingVoiceMessageStarted(sdk: Seldezo, message: SeldezoIncomingVoiceMessage) {}
        fun onIncomingVoiceMessageStopped(sdk: Seldezo, message: SeldezoIncomingVoiceMessage) {}
        fun onOutgoingVoiceMessageConnecting(sdk: Seldezo, message: SeldezoOutgoingVoiceMessage) {}
        fun onOutgoingVoiceMessageStarted(sdk: Seldezo, message: SeldezoOutgoingVoiceMessage) {}
        fun onOutgoingVoiceMessageStopped(sdk: Seldezo, message: SeldezoOutgoingVoiceMessage, error: SeldezoOutgoingVoiceMessage.Error?) {}
        fun onOutgoingTextMessageSent(sdk: Seldezo, message: SeldezoTextMessage) {}
        fun onOutgoingTextMessageSendFailed(sdk: Seldezo, message: SeldezoTextMessage) {}
        fun onOutgoingImageMessageSent(sdk: Seldezo, message: SeldezoImageMessage) {}
        fun onOutgoingImageMessageSendFailed(sdk: Seldezo, message: SeldezoImageMessage) {}
        fun onOutgoingLocationMessageSent(sdk: Seldezo, message: SeldezoLocationMessage) {}
        fun onOutgoingLocationMessageSendFailed(sdk: Seldezo, message: SeldezoLocationMessage, willRetry: Boolean) {}
        fun onIncomingTextMessage(message: SeldezoTextMessage) {}
        fun onIncomingImageMessage(message: SeldezoImageMessage) {}
        fun onIncomingLocationMessage(sdk: Seldezo, message: SeldezoLocationMessage) {}
        fun onIncomingAlertMessage(sdk: Seldezo, message: SeldezoAlertMessage) {}
    }

    /**
     * The app framework reported to analytics when the SDK starts.
     */
    enum class Framework(val analyticsValue: String) {
        NATIVE("native")
    }

    var listener: Listener? = null
    var state: SeldezoState = SeldezoState.Stopped
        internal set
    internal var framework: Framework = Framework.NATIVE

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val historyPlayer by lazy { historyPlayerProvider.get() }
    private var foregroundServiceEnabled = false

    // What the listener was last told, so each bus event reports only changes.
    private var connection: SeldezoConnectionState = SeldezoConnectionState.Disconnected()
    private var accountStatus: SeldezoAccountStatus? = null
    private var incoming: Any? = null
    private var incomingMessage: SeldezoIncomingVoiceMessage? = null
    private var outgoing: Any? = null
    private var outgoingMessage: SeldezoOutgoingVoiceMessage? = null
    private var outgoingStarted = false
    private var outgoingError: SeldezoOutgoingVoiceMessage.Error? = null

    /**
     * Sets how the embedded client behaves in the host app: whether incoming messages show
     * toasts, whether the client service runs in the foreground, and whether channels connect by
     * themselves after sign-in.
     */
    fun configure(showIncomingMessageToasts: Boolean, foregroundServiceEnabled: Boolean, autoConnectChannels: Boolean) {
        val config = config.get()
        config.incomingMessageToast.value = showIncomingMessageToasts
        config.autoConnectChannels.value = autoConnectChannels
        this.foregroundServiceEnabled = foregroundServiceEnabled
        foregroundService.get()?.enableForegroundService(foregroundServiceEnabled)
    }

    /**
     * Starts the client once. The state becomes [SeldezoState.Started] when bus events are
     * collected; [connect] waits for it.
     */
    fun start() {
        if (state != SeldezoState.Stopped) return
        changeState(SeldezoState.Starting)
        active = this
        uiManager.get().sdkMode = true
        seldezoStarter.get().onCreate(analyticsStarter.get(), null, null, false)
        foregroundService.get()?.enableForegroundService(foregroundServiceEnabled)
        logger.write("(SDK) Started")
        scope.launch { startPttCollection() }
    }

    /**
     * Signs in with [credentials]: a Work network account when a network is given, a consumer
     * account otherwise. The outcome arrives through the listener.
     */
    fun connect(credentials: SeldezoCredentials) {
        if (state != SeldezoState.Started) {
            listener?.onConnectFailed(this, SeldezoConnectionError.INVALID_STATE)
            return
        }
        if (credentials.username.isEmpty() || credentials.password.isEmpty()) {
            listener?.onConnectFailed(this, SeldezoConnectionError.INVALID_CREDENTIALS)
            return
        }
        val networkUrl = NormalizeSeldezoWorkUrlUseCase(logger)(credentials.network)
        if (credentials.network.isNotEmpty() && networkUrl == null) {
            listener?.onConnectFailed(this, SeldezoConnectionError.INVALID_CREDENTIALS)
            return
        }
        val customization = if (networkUrl == null) customizations.get().provideConsumer() else InvalidCustomization
        val account = accounts.get().create(
            credentials.username,
            StringHelper.md5Hex(credentials.password, crypto.get()),
            networkUrl,
            customization
        )
        val signInContext = SignInContext(SignInMethod.SDK)
        logger.write("(SDK) Connecting ${credentials.username}")
        if (account.mesh) {
            signInManager.get().signInMeshNetwork(account, null, null, signInContext)
        } else {
            signInManager.get().signIn(account, signInContext, null)
        }
    }

    fun disconnect() {
        logger.write("(SDK) Disconnecting")
        signInManager.get().fullSignOut(SignOutWorkflowType.Standard())
    }

    fun getChannels(): List<SeldezoChannel> =
        sdkContacts().filterIsInstance<SeldezoChannel>().filter { it !is SeldezoGroupConversation }

    fun getGroupConversations(): List<SeldezoGroupConversation> =
        sdkContacts().filterIsInstance<SeldezoGroupConversation>()

    fun getUsers(): List<SeldezoUser> = sdkContacts().filterIsInstance<SeldezoUser>()

    fun connectChannel(channel: SeldezoChannel) {
        val contact = findContact(channel) as? Channel ?: return
        contactManager.get().connectChannel(contact, false, false)
    }

    fun setSelectedContact(contact: SeldezoContact?) {
        contactSelector.get().setSelectedContact(
            contact?.let { findContact(it) }, null, null, ContactSelectionSource.None, ContactSelectionTarget.TalkScreen
        )
    }

    /**
     * Starts talking to [contact]; the message states arrive through the listener.
     */
    fun startVoiceMessage(contact: SeldezoContact) {
        val found = findContact(contact)
        if (found == null) {
            logger.writeError("(SDK) Can't start a message to ${contact.name}: no such contact")
            return
        }
        outgoingError = null
        messageManager.get().startOutgoingMessage(PttButtonType.Sdk, null, found, null, null)
    }

    fun stopVoiceMessage() {
        messageManager.get().endOutgoingMessage()
    }

    fun stopHistoryMessagePlayback() {
        historyPlayer.stop()
    }

    /**
     * Sends [text] to [contact]; the result arrives as onOutgoingTextMessageSent or
     * onOutgoingTextMessageSendFailed.
     */
    fun sendText(text: String, contact: SeldezoContact) {
        val message = SeldezoTextMessage(false, System.currentTimeMillis(), contact, text)
        val found = findContact(contact)
        if (found == null) {
            listener?.onOutgoingTextMessageSendFailed(this, message)
            return
        }
        messageEnvironment.get().sendText(found, text, object : TextMessageEvents {
            override fun onSucceeded() {
                scope.launch { listener?.onOutgoingTextMessageSent(this@Seldezo, message) }
            }

            override fun onFailed(rateLimited: Boolean) {
                scope.launch { listener?.onOutgoingTextMessageSendFailed(this@Seldezo, message) }
            }
        }, null)
    }

    /**
     * Reads the connection, account status and voice message states back from the client and
     * reports their changes; SdkHelperImpl calls it when the app's state changes.
     */
    internal fun refresh() {
        scope.launch {
            updateConnection()
            updateAccountStatus()
            updateIncoming()
            updateOutgoing()
        }
    }

    internal fun changeState(value: SeldezoState) {
        state = value
        listener?.onStateChanged(this, value)
    }

    /**
     * Turns one bus event into listener callbacks. Connection, selection and voice message
     * states are read back from the client, so only their changes are reported.
     */
    internal fun onBusEvent(event: Event) {
        when (event.type) {
            2 -> (event as? SignInFailedEvent)?.let { onSignInFailed(it) }
            7, 42, 54 -> listener?.onContactListUpdated(this)
            43 -> listener?.onHistoryUpdated(this)
            181 -> listener?.onSelectedContactChanged(this, toSdk(contactSelector.get().selectedContact.contact))
            51, 120, 147, 148 -> (event as? MessageEvent)?.let { onIncomingMessage(event.type, it) }
            82 -> (event as? MessageSendFailedEvent)?.let { onMessageSendFailed(it) }
        }
        updateConnection()
        updateAccountStatus()
        updateIncoming()
        updateOutgoing()
    }

    private fun onSignInFailed(event: SignInFailedEvent) {
        connection = SeldezoConnectionState.Disconnected(SeldezoConnectionError.UNKNOWN)
        // Codes 1 and 2 are the wrong username and the wrong password.
        val error = if (event.errorCode == 1 || event.errorCode == 2) SeldezoConnectionError.INVALID_CREDENTIALS else SeldezoConnectionError.UNKNOWN
        listener?.onConnectFailed(this, error)
    }

    private fun updateConnection() {
        val signIn = signInManager.get()
        val current = when {
            signIn.isSignedIn -> SeldezoConnectionState.Connected
            signIn.isReconnecting -> SeldezoConnectionState.Reconnecting
            signIn.isSigningIn -> if (connection == SeldezoConnectionState.Connected) SeldezoConnectionState.Reconnecting else SeldezoConnectionState.Connecting
            connection is SeldezoConnectionState.Disconnected -> connection
            else -> SeldezoConnectionState.Disconnected()
        }
        val previous = connection
        if (current == previous) return
        connection = current
        when (current) {
            SeldezoConnectionState.Connecting -> listener?.onConnectStarted(this)
            SeldezoConnectionState.Connected -> listener?.onConnectSucceeded(this)
            SeldezoConnectionState.Reconnecting -> {
                if (previous == SeldezoConnectionState.Connected) listener?.onDisconnected(this, true)
                listener?.onWillReconnect(this)
            }
            is SeldezoConnectionState.Disconnected -> listener?.onDisconnected(this, false)
        }
    }

    private fun updateAccountStatus() {
        if (connection != SeldezoConnectionState.Connected) {
            accountStatus = null
            return
        }
        val status = SeldezoAccountStatus.fromInt(onlineStatusManager.get().effectiveOnlineStatus) ?: return
        if (status == accountStatus) return
        accountStatus = status
        listener?.onAccountStatusChanged(this, status)
    }

    private fun updateIncoming() {
        val active = messageManager.get().activeIncomingMessage
        if (active === incoming) return
        incomingMessage?.let { listener?.onIncomingVoiceMessageStopped(this, it) }
        incoming = active
        incomingMessage = active?.let { message ->
            toSdk(message.contact)?.let { contact ->
                SeldezoIncomingVoiceMessage(contact, message.historyItem?.timestamp ?: System.currentTimeMillis(), message.author?.name?.let { contactMapper.get().toSdkUser(it) }, message.isTranslation)
            }
        }
        incomingMessage?.let { listener?.onIncomingVoiceMessageStarted(this, it) }
    }

    private fun updateOutgoing() {
        // Only the messages the SDK started, as onMessageSendFailed reports only those.
        val active = messageManager.get().activeOutgoingMessage?.takeIf { it.source == PttButtonType.Sdk }
        if (active !== outgoing) {
            outgoingMessage?.let { stopped ->
                val state = if (outgoingError == null) SeldezoOutgoingVoiceMessage.State.SENT else SeldezoOutgoingVoiceMessage.State.FAILED
                listener?.onOutgoingVoiceMessageStopped(this, stopped.copy(state = state), outgoingError)
            }
            outgoing = active
            outgoingStarted = false
            outgoingMessage = active?.let { message ->
                toSdk(message.contact)?.let { SeldezoOutgoingVoiceMessage(message.historyItem?.timestamp ?: System.currentTimeMillis(), it, SeldezoOutgoingVoiceMessage.State.CONNECTING) }
            }
            outgoingMessage?.let { listener?.onOutgoingVoiceMessageConnecting(this, it) }
        }
        val message = outgoingMessage ?: return
        if (!outgoingStarted && active?.isConnecting == false) {
            outgoingStarted = true
            outgoingMessage = message.copy(state = SeldezoOutgoingVoiceMessage.State.SENDING)
            listener?.onOutgoingVoiceMessageStarted(this, outgoingMessage!!)
        }
    }

    private fun onMessageSendFailed(event: MessageSendFailedEvent) {
        if (event.source != PttButtonType.Sdk) return
        val error = if (event.permissionError == PermissionError.MICROPHONE_NOT_GRANTED) {
            SeldezoOutgoingVoiceMessage.Error.NO_MIC_PERMISSION
        } else {
            SeldezoOutgoingVoiceMessage.Error.UNKNOWN
        }
        if (outgoingMessage != null) {
            outgoingError = error
            return
        }
        // The message failed before it started, so no other callback tells of it.
        val contact = toSdk(event.contact) ?: return
        listener?.onOutgoingVoiceMessageStopped(
            this, SeldezoOutgoingVoiceMessage(System.currentTimeMillis(), contact, SeldezoOutgoingVoiceMessage.State.FAILED), error
        )
    }

    private fun onIncomingMessage(type: Int, event: MessageEvent) {
        val message = event.message
        val contact = toSdk(message.contact as? Contact) ?: return
        val user = message.author?.name?.let { contactMapper.get().toSdkUser(it) }
        val now = System.currentTimeMillis()
        when (type) {
            147 -> listener?.onIncomingTextMessage(SeldezoTextMessage(true, now, contact, (message as TextMessage).text, user))
            51 -> listener?.onIncomingAlertMessage(this, SeldezoAlertMessage(true, now, contact, (message as AlertMessage).text ?: "", user))
            148 -> listener?.onIncomingImageMessage(SeldezoImageMessage(contact, null, null, true, now, user))
            120 -> (message as LocationMessage).let {
                listener?.onIncomingLocationMessage(
                    this, SeldezoLocationMessage(true, now, contact, it.latitude, it.longitude, it.accuracy, it.reverseGeocodedLocation, user)
                )
            }
        }
    }

    private fun sdkContacts(): List<SeldezoContact> {
        val mapper = contactMapper.get()
        val contacts = activeAccount.get()()?.contactList?.contactsCopy ?: return emptyList()
        return contacts.mapNotNull { mapper.toSdkContact(it) }
    }

    private fun toSdk(contact: Contact?): SeldezoContact? = contactMapper.get().toSdkContact(contact)

    /**
     * The client's contact behind an SDK contact: users by username, channels and group
     * conversations by name.
     */
    private fun findContact(contact: SeldezoContact): Contact? {
        val contactList = activeAccount.get()()?.contactList ?: return null
        return when (contact) {
            is SeldezoUser -> contactList.getUser(contact.name) as? User
            is SeldezoChannel -> contactList.getChannelOrGroupOrAdhoc(contact.name)
            else -> null
        }
    }

    companion object {
        /**
         * The facade that was started, which the client's SDK helper reports to.
         */
        @Volatile
        internal var active: Seldezo? = null
    }
}
