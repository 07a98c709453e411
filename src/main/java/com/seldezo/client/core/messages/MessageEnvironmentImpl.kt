/*
 * Implements the message environment that sending, receiving and history code calls for settings,
 * account data, network command objects, message restrictions and UI or bus side effects. Most
 * collaborators are dagger.Lazy handles, resolved with get() only when a method needs them.
 * Deferred work goes through queueCommand to the CommandRunner. Each queued path captures
 * getSession() when it is queued and compares it again when it runs, so work from an earlier
 * session is dropped or reported as failed. Incoming server replies, such as transcriptions, error
 * responses and receipts, are verified and then applied to history, recents, the message manager
 * and the PttBus.
 */
package com.seldezo.client.core.messages

import android.content.Context

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AppClosedAnalytics
import com.seldezo.analytics.PttError
import com.seldezo.analytics.PttErrorAnalytics
import com.seldezo.availabilityschedule.domain.PttBusEvents
import com.seldezo.client.accounts.AccountDisplayNameSupplier
import com.seldezo.client.contacts.AdhocImpl
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.contacts.ContactListImpl
import com.seldezo.client.core.CheckMessageDeliverabilityDelayDiagnosticUseCase
import com.seldezo.client.core.NetworkAiTextToSpeech
import com.seldezo.client.core.NetworkCallAlertImpl
import com.seldezo.client.core.NetworkChannelAlertImpl
import com.seldezo.client.core.NetworkChannelEmergency
import com.seldezo.client.core.NetworkChannelTextMessageImpl
import com.seldezo.client.core.NetworkCheckUser
import com.seldezo.client.core.NetworkContactSubscribe
import com.seldezo.client.core.NetworkGetEmergenciesImpl
import com.seldezo.client.core.NetworkMessageStatus
import com.seldezo.client.core.NetworkPictureSendImpl
import com.seldezo.client.core.NetworkPictureUploadImpl
import com.seldezo.client.core.NetworkPinMessageCreate
import com.seldezo.client.core.NetworkPinMessageGetImpl
import com.seldezo.client.core.NetworkPinMessageRemove
import com.seldezo.client.core.NetworkSendLocationImpl
import com.seldezo.client.core.NetworkSmartSnContactAdd
import com.seldezo.client.core.NetworkUserTextMessageImpl
import com.seldezo.client.core.events.ContactListChangedEventImpl
import com.seldezo.client.core.events.EventImpl
import com.seldezo.client.core.events.InvalidChannelPasswordEventImpl
import com.seldezo.client.core.events.ToastEvent
import com.seldezo.client.core.events.TranscriptionReceivedEventImpl
import com.seldezo.client.core.events.VerifiedPhoneRequiredEvent
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.profiles.ChannelProfileImpl
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelAutoDisconnect
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.SelectedContact
import com.seldezo.contacts.User
import com.seldezo.core.Alerter
import com.seldezo.core.CallAlertFilter
import com.seldezo.core.CommandRunner
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.Permissions
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.TalkScreenPage
import com.seldezo.core.UiManager
import com.seldezo.crypto.AesKey
import com.seldezo.crypto.Crypto
import com.seldezo.emergency.Emergency
import com.seldezo.events.ToastType
import com.seldezo.history.CreateTaskFromTextUseCase
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.AudioMessagesEnabledEvents
import com.seldezo.messages.CallAlertEvents
import com.seldezo.messages.LocationEvents
import com.seldezo.messages.Message
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.messages.NetworkCallAlert
import com.seldezo.messages.NetworkChannelAlert
import com.seldezo.messages.NetworkChannelTextMessage
import com.seldezo.messages.NetworkGetEmergencies
import com.seldezo.messages.NetworkPictureSend
import com.seldezo.messages.NetworkPictureUpload
import com.seldezo.messages.NetworkPinMessageGet
import com.seldezo.messages.NetworkSendLocation
import com.seldezo.messages.NetworkUserTextMessage
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.messages.TextMessageEvents
import com.seldezo.messages.TranscriptionParser
import com.seldezo.messages.restrictions.IncomingMessageRestriction
import com.seldezo.messages.restrictions.OutgoingMessageRestriction
import com.seldezo.messages.restrictions.OutgoingMessageRestrictionStatus
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.NetworkDialogue
import com.seldezo.network.Protocol
import com.seldezo.network.ProtocolParser
import com.seldezo.platform.Utils
import com.seldezo.platform.buttons.VoxPttButton
import com.seldezo.plugins.PlugInMessages
import com.seldezo.plugins.PluginRegistry
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.recents.Recents
import com.seldezo.transcriptions.Transcription
import com.seldezo.transcriptions.TranslationUtils
import com.seldezo.ui.SendImageParams
import com.seldezo.ui.media.MediaSendingTracker
import com.seldezo.util.Bool
import com.seldezo.util.StringUtils
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import com.seldezo.utils.StringHelper

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.min

import org.json.JSONObject

/**
 * Nearly every dependency is a dagger.Lazy, so building this class does not build its
 * collaborators. Each get() returns the same instance that Lazy holds, which is why methods call
 * get() inline and keep no copy.
 */
class MessageEnvironmentImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val config: Config,
    private val crypto: Crypto,
    private val time: Time,
    private val accounts: Accounts,
    private val logger: Logger,
    private val commandRunner: dagger.Lazy<CommandRunner>,
    private val messageManagerProvider: dagger.Lazy<MessageManager>,
    private val uiManagerProvider: dagger.Lazy<UiManager>,
    private val pttBusProvider: dagger.Lazy<PttBus>,
    private val networkEnvironmentProvider: dagger.Lazy<NetworkCoreEnvironment>,
    private val pluginRegistryProvider: dagger.Lazy<PluginRegistry>,
    private val permissionsProvider: dagger.Lazy<Permissions>,
    private val persistingStorage: dagger.Lazy<PersistingStorage>,
    private val appClosedAnalyticsProvider: dagger.Lazy<AppClosedAnalytics>,
    private val contactSelectorProvider: dagger.Lazy<ContactSelector>,
    private val powerManagerProvider: dagger.Lazy<PowerManager>,
    private val recentsProvider: dagger.Lazy<Recents>,
    private val signInManagerProvider: dagger.Lazy<SignInManager>,
    private val onlineStatus: OnlineStatusManager,
    private val onlineStateManagerProvider: dagger.Lazy<OnlineStateManager>,
    private val callAlertFilterProvider: dagger.Lazy<CallAlertFilter>,
    private val foregroundActivityTrackerProvider: dagger.Lazy<ForegroundActivityTracker>,
    private val pttButtonsProvider: dagger.Lazy<PttButtons>,
    private val alerterProvider: dagger.Lazy<Alerter>,
    private val analyticsProvider: dagger.Lazy<AnalyticsController>,
    private val channelAutoDisconnectProvider: dagger.Lazy<ChannelAutoDisconnect>,
    private val emergencyProvider: dagger.Lazy<Emergency>,
    private val contactManagerProvider: dagger.Lazy<ContactManager>,
    private val pttAnalytics: PttErrorAnalytics,
    private val languageManager: LanguageManager,
    private val transcriptionParser: TranscriptionParser,
    private val firebaseConfig: FirebaseConfig,
    private val checkMessageDeliverabilityDelayDiagnosticUseCase: CheckMessageDeliverabilityDelayDiagnosticUseCase,
    private val mediaSendingTrackerProvider: dagger.Lazy<MediaSendingTracker>,
    internal val createTaskFromTextUseCase: CreateTaskFromTextUseCase,
) : MessageEnvironment {
    // Key set by setMediaKey and read by the image, location, call-alert and user-text command
    // builders. Image commands always receive it. The other builders pass it only in mesh mode,
    // and location only for UserImpl contacts. It is written and read without synchronization.
    private var mediaKey: AesKey? = null
    // Written only by setExternalIdInternal on the command runner, so a value passed to
    // setExternalId is visible here only after that queued command has run. Empty input is stored
    // as null.
    private var externalId: String? = null
    // Every read and write of this list and of incomingRestrictions happens inside synchronized on
    // the list itself. No removal path exists here, so restrictions stay registered for the life
    // of this object. Registration order decides which restriction answers first in the loops
    // below.
    private val outgoingRestrictions = mutableListOf<OutgoingMessageRestriction>()
    private val incomingRestrictions = mutableListOf<IncomingMessageRestriction>()

    // Appends under the list's own lock, so a registration cannot interleave with a check that is
    // iterating the list.
    override fun addIncomingRestriction(restriction: IncomingMessageRestriction) {
        synchronized(incomingRestrictions) { incomingRestrictions.add(restriction) }
    }

    override fun addOutgoingRestriction(restriction: OutgoingMessageRestriction) {
        synchronized(outgoingRestrictions) { outgoingRestrictions.add(restriction) }
    }

    // Selects an incoming contact automatically unless a channel subchannel is active, media is
    // being sent, or the activate-contact setting refuses. Selection comes first; bringing the
    // main screen forward is a separate step. It runs only when busy status is off or solo mode
    // overrides it, and then only if bringToForegroundOnIncoming is "always", or is "lockscreen"
    // while the screen is locked. Example: busy on, solo off: the contact is selected, but the
    // screen is not shown.
    override fun autoSelectContact(contact: Contact, source: ContactSelectionSource) {
        if (contactSelectorProvider.get().selectedContact.isChannelSubchannelActive || mediaSendingTrackerProvider.get().isSending()) {
            // Ignore auto-select
        } else if (!isActivateContactEnabled()) {
            // Ignore auto-select
        } else {
            contactSelectorProvider.get().setSelectedContact(contact, null, null, source)
            val busyActive = onlineStatus.effectiveBusyStatusActive
            val busyOverrideActive = onlineStatus.effectiveSoloModeActive
            // Solo mode overrides busy. Busy true plus solo true still lets the screen come
            // forward.
            if (!busyActive || busyOverrideActive) {
                val bringToForeground = config.bringToForegroundOnIncoming.value
                val isMatchAlways = "always" == bringToForeground
                val isMatchLockscreen = "lockscreen" == bringToForeground && uiManagerProvider.get().isScreenLocked()
                if (isMatchAlways || isMatchLockscreen) {
                    uiManagerProvider.get().showMainScreen(config.wakeOnIncoming.value, true)
                }
            }
        }
    }

    // Returns true when any registered restriction reports BLOCKED. A blocked message is still
    // acknowledged through performNotifyReceived with no history item. A freshly generated UUID
    // serves as the history id, so that method's id check depends only on message.serverId.
    // message.offline is passed in the retrying position. The acknowledgement runs while the
    // incoming lock is held.
    override fun blocksIncomingMessage(message: Message): Boolean {
        synchronized(incomingRestrictions) {
            val restricted = incomingRestrictions.any { it.getRestriction(message) == IncomingMessageRestriction.Status.BLOCKED }
            if (restricted) {
                performNotifyReceived(
                    message.contact,
                    null,
                    message.type,
                    message.serverId,
                    crypto.generateUuid(),
                    message.offline
                )
            }
            return restricted
        }
    }

    // The first restriction in registration order whose status is active decides the answer; later
    // ones are not consulted. onMessageRestricted fires only when the user actually attempted a
    // send, so background checks can ask without triggering that callback.
    override fun blocksOutgoingMessage(userAttempted: Boolean): Boolean {
        synchronized(outgoingRestrictions) {
            for (r in outgoingRestrictions) {
                val restriction = r.getStatus()
                if (restriction.active) {
                    if (userAttempted) {
                        r.onMessageRestricted(restriction)
                    }
                    return true
                }
            }
            return false
        }
    }

    // Reports through events.onResult whether voice messages can be recorded for the contact. When
    // online and not forced offline the answer is immediate: true, false. Offline with a
    // configured count below 1 gives false, false without touching history. Otherwise the answer
    // is computed on the power manager's async runner and checks the online state again there. The
    // second flag is true only when contact.type is 0 and history is loaded, meaning the refusal
    // came from the history count test rather than from missing or loading history.
    override fun checkAudioMessagesEnabled(contact: Contact, forceOffline: Boolean, events: AudioMessagesEnabledEvents) {
        val signInManager = signInManagerProvider.get()
        if (forceOffline || !signInManager.isOnline) {
            val count = getOfflineVoiceMessageCount()
            if (count < 1) {
                events.onResult(false, false)
            } else {
                powerManagerProvider.get().runAsync({
                    val h = history
                    if (signInManager.isOnline) {
                        events.onResult(true, false)
                    } else if (contact.type == 0 && h != null && !h.isLoading && h.testOutgoingOfflineMessageCountLess(1, contact, count)) {
                        events.onResult(true, false)
                    } else {
                        events.onResult(false, contact.type == 0 && h != null && !h.isLoading)
                    }
                }, "offline voice ui")
            }
        } else {
            events.onResult(true, false)
        }
    }

    // Asks every restriction, not just until the first match, and lets Status.mostRestrictive
    // merge the answers. The whole map runs under the list lock.
    override fun checkIncomingRestriction(message: Message): IncomingMessageRestriction.Status {
        synchronized(incomingRestrictions) {
            return IncomingMessageRestriction.Status.mostRestrictive(
                incomingRestrictions.map { it.getRestriction(message) },
            )
        }
    }

    override fun checkMessageDeliverabilityDelay(delayMs: Long) {
        checkMessageDeliverabilityDelayDiagnosticUseCase.execute(delayMs)
    }

    // Null or empty names are ignored. The check is sent only while signed in and not signing out.
    // runAsync(null) starts it with no completion handler, so nothing here observes the result.
    override fun checkUser(name: String?) {
        if (!name.isNullOrEmpty()) {
            val state = onlineStateManagerProvider.get()
            if (state.signedIn && !state.signingOut) {
                logger.write("Check user $name")
                NetworkCheckUser(networkEnvironmentProvider.get(), name).runAsync(null)
            }
        }
    }

    // Picks the image size limits for sending. Low resolution applies only when online with a
    // connection rank of 0 or below; offline always gets the high values. The byte cap is also
    // bounded by the account's max packet size minus 15 KiB. Example: rank 3 with a max packet of
    // 204800 gives min(307200, 189440) = 189440 bytes at 1280 px. Rank 0 with the same packet
    // gives min(102400, 189440) = 102400 bytes at 320 px.
    override fun chooseImageMessageParams(): SendImageParams {
        val isLowRes = isOnline() && (networkEnvironmentProvider.get().connectionRank <= 0)
        return SendImageParams(
            if (isLowRes) 320 else 1280,
            min(
                if (isLowRes) 100 * 1024 else 300 * 1024,
                accounts.current.settings.getMaxPacketSize() - 15 * 1024
            ),
        )
    }

    // Offline always reports the fixed rank 20 instead of asking the network environment.
    override fun chooseVoiceMessageConnectionRank(): Int {
        return if (isOnline()) networkEnvironmentProvider.get().connectionRank else 20
    }

    // Returns null for any contact that is not a ChannelImpl, so callers must handle a missing
    // command. The display-name supplier is built from the current account and contact list on
    // each call, so it follows account switches.
    override fun createChannelAlertNetworkCommand(
        contact: Contact,
        message: String?,
        level: Int,
        emergencyId: String?,
        uumid: String
    ): NetworkChannelAlert? {
        val impl = contact as? ChannelImpl ?: return null
        return NetworkChannelAlertImpl(
            networkEnvironmentProvider.get(),
            impl,
            message,
            level,
            emergencyId,
            AccountDisplayNameSupplier(accounts.current, contacts),
            uumid
        )
    }

    override fun createChannelEmergencyCommand(
        channel: Contact,
        emergencyId: String,
        start: Boolean
    ): NetworkDialogue {
        return NetworkChannelEmergency(networkEnvironmentProvider.get(), channel, emergencyId, start)
    }

    override fun createChannelTextMessageCommand(
        channel: Channel,
        message: String?,
        historyId: String?,
        timestamp: Long,
        uumid: String
    ): NetworkChannelTextMessage {
        return NetworkChannelTextMessageImpl(
            networkEnvironmentProvider.get(),
            channel,
            message,
            historyId,
            timestamp,
            AccountDisplayNameSupplier(
                accounts.current, contacts
            ),
            uumid
        )
    }


    override fun createFetchPinnedMessagesNetworkCommand(contact: Contact, messageHash: String?): NetworkPinMessageGet {
        return NetworkPinMessageGetImpl(networkEnvironmentProvider.get(), contact, messageHash)
    }

    // Unlike the location, call-alert and user-text builders, this passes mediaKey whether or not
    // the account is in mesh mode. isServerRecording is evaluated when the command is built.
    override fun createImageMessageNetworkCommand(
        contact: Contact,
        serverAddresses: Array<String>?,
        serverId: String?,
        source: String?,
        timeSent: Long,
        timeTaken: Long,
        contentType: String?,
        subchannel: String?,
        channelUser: String?,
        uumid: String?
    ): NetworkPictureSend {
        return NetworkPictureSendImpl(
            networkEnvironmentProvider.get(),
            contact,
            serverAddresses,
            serverId,
            source,
            timeSent,
            timeTaken,
            contentType,
            mediaKey,
            isServerRecording(),
            subchannel,
            channelUser,
            AccountDisplayNameSupplier(
                accounts.current,
                contacts
            ),
            uumid
        )
    }

    // Both addresses and server id absent: an upload with no explicit server. Both present: an
    // upload targeted at them. Exactly one present: null. Example: serverAddresses non-null and
    // serverId null returns null, not a partial upload.
    override fun createImageUploadNetworkCommand(
        imageBytes: ByteArray?,
        contentType: String?,
        serverAddresses: Array<String>?,
        serverId: String?
    ): NetworkPictureUpload? {
        return when {
            serverAddresses == null && serverId == null -> NetworkPictureUploadImpl(
                networkEnvironmentProvider.get(),
                imageBytes,
                contentType
            )

            serverAddresses != null && serverId != null -> NetworkPictureUploadImpl(
                networkEnvironmentProvider.get(),
                imageBytes,
                contentType,
                serverAddresses,
                serverId
            )

            else -> null
        }
    }

    override fun createNetworkGetEmergencies(channel: Channel): NetworkGetEmergencies {
        return NetworkGetEmergenciesImpl(networkEnvironmentProvider.get(), channel)
    }


    override fun createPinMessageNetworkCommand(
        item: HistoryItem,
        contact: Contact
    ): NetworkDialogue {
        return NetworkPinMessageCreate(networkEnvironmentProvider.get(), item, contact)
    }

    // The media key is attached only in mesh mode and only for UserImpl contacts, so channel
    // locations are sent without it. isMesh() is also passed on, and is read a second time at
    // construction.
    override fun createSendLocationCommand(
        contact: Contact,
        historyId: String?,
        latitude: Double,
        longitude: Double,
        reverseGeocodedLocation: String?,
        accuracy: Double,
        timestamp: Long,
        emergencyId: String?,
        uumid: String?,
        retry: Boolean
    ): NetworkSendLocation {
        val key = if (isMesh() && contact is UserImpl) mediaKey else null
        return NetworkSendLocationImpl(
            networkEnvironmentProvider.get(),
            key,
            historyId,
            contact,
            latitude,
            longitude,
            reverseGeocodedLocation,
            accuracy,
            timestamp,
            retry,
            isMesh(),
            emergencyId,
            AccountDisplayNameSupplier(accounts.current, contacts),
            uumid
        )
    }

    override fun createUnpinMessageNetworkCommand(item: HistoryItem, contact: Contact): NetworkDialogue {
        return NetworkPinMessageRemove(networkEnvironmentProvider.get(), item, contact)
    }

    // Returns null for contacts that are not UserImpl. The media key goes along only in mesh mode.
    override fun createUserCallAlertNetworkCommand(
        contact: Contact,
        message: String?,
        historyId: String?,
        timestamp: Long,
        uumid: String?,
        retrying: Boolean
    ): NetworkCallAlert? {
        val impl = contact as? UserImpl ?: return null
        val key = if (isMesh()) mediaKey else null
        return NetworkCallAlertImpl(
            networkEnvironmentProvider.get(),
            impl,
            message,
            key,
            isServerRecording(),
            historyId,
            timestamp,
            retrying,
            AccountDisplayNameSupplier(accounts.current, contacts),
            uumid
        )
    }

    // Same key rule as the call alert: mediaKey in mesh mode, null otherwise. Any User is
    // accepted, with no cast.
    override fun createUserTextMessageNetworkCommand(
        user: User,
        message: String?,
        historyId: String?,
        timestamp: Long,
        uumid: String?,
        retrying: Boolean
    ): NetworkUserTextMessage {
        val key = if (isMesh()) mediaKey else null
        return NetworkUserTextMessageImpl(
            networkEnvironmentProvider.get(),
            user,
            message,
            key,
            isServerRecording(),
            historyId,
            timestamp,
            retrying,
            AccountDisplayNameSupplier(accounts.current, contacts),
            uumid
        )
    }

    // Does nothing without a history or while offline. Several failure paths below call this to
    // restart history retries once the client is online.
    override fun doRequestRetryHistoryItem() {
        val h = history ?: return
        if (isOnline()) {
            h.startRetrying()
        }
    }

    override fun getAccounts(): Accounts = accounts

    override fun getAlerter(): Alerter = alerterProvider.get()

    override fun getAnalytics(): AnalyticsController = analyticsProvider.get()

    // A visible talk screen always allows VOX. With the screen locked, the talk screen page must
    // be TALK and the vox button must be a VoxPttButton that is enabled and configured to stay
    // enabled while locked. Any other state returns false.
    override fun getCanStartVox(): Boolean {
        val ui = uiManagerProvider.get()
        return when {
            ui.isTalkScreenVisible() -> true
            ui.isScreenLocked() && (ui.getTalkScreenPage() == TalkScreenPage.TALK) ->
                pttButtonsProvider.get().voxButton.let { it is VoxPttButton && it.isEnabled && it.isKeepEnabledWhenScreenLocked }
            else -> false
        }
    }

    override fun getCommandRunner(): dagger.Lazy<CommandRunner> = commandRunner

    override fun getConfig(): Config = config

    override fun getContacts(): ContactList = accounts.current.contactList

    override fun getCrypto(): Crypto = crypto

    // Clamps the configured jitter buffer size to 1..3000. Example: 0 becomes 1 and 5000 becomes
    // 3000.
    override fun getDefaultJitterBufferSize(): Int {
        return min(3_000, max(1, config.jitterBufferSize.value))
    }

    // Direct communication is refused only for a mesh contact list where the user is not an admin.
    override fun getDirectCommunicationAllowed(): Boolean = contacts.isAdmin || !contacts.isMesh

    // Per-user volume is disabled by the explicit setting, by playback AGC being on, or by the
    // server supplying a playback gain entry. A null from getServerEntryExists counts as no entry.
    override fun getDisablePerUserVolume(): Boolean {
        if (config.disablePerUserVolume.value) {
            return true
        }
        if (config.playbackAgc.value) {
            return true
        }
        return config.playbackGain.getServerEntryExists() ?: false
    }

    // Builds the emergency id reported to analytics. It is null unless an outgoing emergency
    // channel exists or the given channel belongs to one of the received emergencies. It is also
    // null when not in sender mode with no received emergencies. Sender mode with none received
    // gives the own emergency id. Not in sender mode with exactly one received gives that one's
    // id. Every other mix gives MULTIPLE_EMERGENCY. Example: sender mode plus one received
    // emergency returns "multiple_emergency".
    override fun getEmergencyIdAnalyticsValue(channel: Channel?): String? {
        val receivedEmergency = emergencyProvider.get()
        val user = receivedEmergency.activeReceivedEmergencies
        val outgoingEmergencyChannel = receivedEmergency.currentOutgoingEmergencyChannel
        val userChannels = user.map { it.channel }
        val isEmergencyChannelById = userChannels.firstOrNull { it == channel } != null
        if (outgoingEmergencyChannel == null && !isEmergencyChannelById) {
            return null
        }
        val userChannelsCount = user.size
        val isInComingChannel = receivedEmergency.inSenderEmergencyMode()
        if (!isInComingChannel && userChannelsCount == 0) {
            return null
        }
        return when {
            isInComingChannel && userChannelsCount == 0 -> receivedEmergency.emergencyId
            // With exactly one received emergency its id is returned even when the match came from
            // the outgoing channel rather than from the given channel.
            !isInComingChannel && userChannelsCount == 1 -> user.firstOrNull()?.emergencyId
            else -> MULTIPLE_EMERGENCY
        }
    }

    override fun getExternalId(): String? = externalId

    override fun getFastJitterBufferRecovery(): Boolean {
        return firebaseConfig.getFastJitterBufferRecovery()
    }

    override fun getHistory(): History? = networkEnvironmentProvider.get().history

    // Clamps the maximum jitter buffer to 500..3000. Example: 200 becomes 500.
    override fun getJitterBufferSizeMax(): Int {
        return min(3_000, max(500, config.jitterBufferSizeMax.value))
    }

    // Clamps the threshold to 75..100. Example: 50 becomes 75 and 120 becomes 100.
    override fun getJitterBufferThreshold(): Int {
        return min(100, max(75, config.jitterBufferThreshold.value))
    }

    override fun getLogger(): Logger = logger

    override fun getMediaKey(): AesKey? = mediaKey

    // Picks the channel or user image allowance and turns a negative setting into 0.
    override fun getOfflineImageMessageCount(channel: Boolean): Int {
        return max(
            if (channel) {
                config.offlineChannelImages.value
            } else {
                config.offlineUserImages.value
            }, 0
        )
    }


    // A negative setting is reported as 0. checkAudioMessagesEnabled treats any value below 1 as
    // no offline voice messages.
    override fun getOfflineVoiceMessageCount(): Int = max(config.offlineUserVoices.value, 0)

    override fun getOnlineState(): OnlineStateManager = onlineStateManagerProvider.get()

    // Returns a new list of statuses taken under the lock, so callers iterate a snapshot rather
    // than the live restrictions.
    override fun getOutgoingRestrictionStatuses(): List<OutgoingMessageRestrictionStatus> {
        synchronized(outgoingRestrictions) {
            return outgoingRestrictions.map { it.getStatus() }
        }
    }

    // A server-supplied AGC entry set to true always wins. Otherwise a server-supplied gain entry
    // forces AGC off, and only without either server entry does the local AGC value apply.
    // Example: no server AGC entry, server gain present, local AGC true gives false.
    override fun getPlaybackAgc(): Boolean {
        val agc: ConfigEntry<Boolean> = config.playbackAgc
        if ((agc.getServerEntryExists() ?: false) && (agc.value == true)) {
            return true
        }
        val gain = config.playbackGain.getServerEntryExists() ?: false
        return if (gain) {
            false
        } else {
            agc.value
        }
    }

    // With per-user volume disabled, the configured gain is returned as stored. Otherwise the
    // user's stored level, defaulting to the configured gain, is clamped to -40..40. Example: a
    // stored level of 55 gives 40.
    override fun getPlaybackGain(username: String): Int {
        if (config.disablePerUserVolume.value) {
            return config.playbackGain.value
        }
        return min(
            40,
            max(-40, accounts.current.settings.getUserGainLevel(username, config.playbackGain.value))
        )
    }

    override fun getPlugIn(): PlugInMessages = pluginRegistryProvider.get()

    override fun getPttBus(): PttBus = pttBusProvider.get()

    override fun getRecentCallAlertFilter(): CallAlertFilter = callAlertFilterProvider.get()

    override fun getRecents(): Recents = recentsProvider.get()


    // Same precedence as getPlaybackAgc, using the recording entries: server AGC true wins, a
    // server recording gain forces false, and otherwise the local AGC value applies.
    override fun getRecordingAgc(): Boolean {
        val agc = config.recordingAgc
        if ((agc.getServerEntryExists() ?: false) && (agc.value == true)) {
            return true
        }
        val gain = config.recordingGain.getServerEntryExists() ?: false
        return if (gain) {
            false
        } else {
            agc.value
        }
    }

    // Clamps the configured recording gain to -40..40.
    override fun getRecordingGain(): Int {
        return min(40, max(-40, config.recordingGain.value))
    }

    override fun getSelectedContact(): SelectedContact {
        return contactSelectorProvider.get().selectedContact
    }

    // A missing session becomes "". Queued work compares this value before and after queueing, so
    // two session-less states count as the same session.
    override fun getSession(): String = signInManagerProvider.get().session ?: ""

    override fun getTime(): Time = time

    override fun getUsername(): String = accounts.current.username

    // The branches are evaluated in order. An online-or-standby contact while this client is
    // online is enabled before the channel-enabled, authorization and echo checks run. Otherwise
    // asynchronous messaging must be enabled and history loaded. skipOfflineModeCheck then allows
    // it. Without that flag only contact.type 0 qualifies, and only with a positive offline voice
    // allowance.
    override fun getVoicesEnabled(contact: Contact, skipOfflineModeCheck: Boolean): Boolean {
        return when {
            contact.isOnlineOrStandby && isOnline() -> true
            contact is Channel && !contact.enabled -> false
            contact is User && !contact.isAuthorized -> false
            contact.isEcho -> false
            !config.asynchronousEnabled.value -> false
            else -> {
                val h = history
                if (h == null || h.isLoading) {
                    false
                } else if (skipOfflineModeCheck) {
                    true
                } else {
                    when (contact.type) {
                        0 -> config.offlineUserVoices.value > 0
                        else -> false
                    }
                }
            }
        }
    }

    // The first restriction that claims the broadcast command stops the loop. Handlers run while
    // the outgoing lock is held, so a handler that calls back into a method taking that lock on
    // another thread would wait.
    override fun handleBroadcastCommand(command: String, reason: String?): Boolean {
        synchronized(outgoingRestrictions) {
            for (restriction in outgoingRestrictions) {
                if (restriction.handleBroadcastCommand(command, reason)) {
                    return true
                }
            }
        }
        return false
    }

    // Same first-claim-wins rule as handleBroadcastCommand, for server commands with an optional
    // JSON body.
    override fun handleServerCommand(command: String, json: JSONObject?): Boolean {
        synchronized(outgoingRestrictions) {
            for (restriction in outgoingRestrictions) {
                if (restriction.handleServerCommand(command, json)) {
                    return true
                }
            }
        }
        return false
    }

    override fun isBackground(): Boolean = !foregroundActivityTrackerProvider.get().inForeground

    // Counts as locked when the device is not interactive, for example screen off, or when the
    // keyguard reports locked.
    override fun isDeviceLocked(): Boolean =
        !SystemUtils.isDeviceInteractive(context) || SystemUtils.isDeviceLocked(context)

    // A retention value of 0 means history is off. Every other value, including negative ones,
    // counts as on.
    override fun isHistoryOn(): Boolean = accounts.getHistoryRetention().value != 0

    // Storage is available when history does not need the external write permission, or when the
    // SD storage reports available.
    override fun isHistoryStorageAvailable(): Boolean {
        return !permissionsProvider.get().needWriteExternalStorageToSaveHistory() || persistingStorage.get().isSdAvailable()
    }

    override fun isMesh(): Boolean = accounts.current.mesh

    // Null or empty names are never muted. Mesh accounts keep mutes in the account settings; other
    // accounts ask the contact list.
    override fun isMutedChannelUser(name: String?): Boolean {
        if (!name.isNullOrEmpty()) {
            if (isMesh()) {
                return accounts.current.settings.isChannelUserMuted(name)
            }

            return contacts.isMutedChannelUser(name)
        }

        return false
    }

    override fun isOnline(): Boolean = onlineStateManagerProvider.get().isOnline

    // Server recording requires both mesh mode and the serverHistory setting.
    override fun isServerRecording(): Boolean = isMesh() && config.serverHistory.value

    override fun isSignedIn(): Boolean = onlineStateManagerProvider.get().signedIn

    override fun isSignedOut(): Boolean = signInManagerProvider.get().isSignedOut

    override fun isSigningIn(): Boolean = onlineStateManagerProvider.get().signingIn

    override fun isSigningOut(): Boolean = signInManagerProvider.get().isSigningOut

    // The talk screen counts as active only while the app is in the foreground and the UI flag is
    // set.
    override fun isTalkScreenActive(): Boolean =
        foregroundActivityTrackerProvider.get().inForeground && uiManagerProvider.get().talkScreenActive.value

    // Only the five listed type codes are logged; any other type writes nothing. An empty id is
    // left out. Example: type 4096, id "abc", status "notified", not retrying gives "(TEXT) Send
    // abc notified". The same call with retrying set gives "(TEXT) Retry abc notified".
    override fun logHistoryStatus(type: Int, id: String?, status: String, retrying: Boolean, error: Boolean) {
        val logType = when (type) {
            1 -> "AUDIO"
            2 -> "ALERT"
            8 -> "IMAGE"
            512 -> "LOCATION"
            4096 -> "TEXT"
            else -> null
        }

        if (logType != null) {
            val prefix = if (retrying) "(${logType}) Retry " else "(${logType}) Send "
            var logEntry = prefix + "${if (!Utils.isEmpty(id)) "$id " else ""}${status}"
            if (error) {
                logger.writeError(logEntry)
            } else {
                logger.write(logEntry)
            }
        }
    }

    // Parses the location, with no extra value in the last argument, and processes it
    // synchronously with a new processor bound to this environment and the given emergency. The
    // protocol success reply is returned once processing returns.
    override fun onLocation(
        json: JSONObject,
        contact: Contact,
        author: ChannelUser?,
        fromSupernode: Boolean,
        emergency: Emergency
    ): String {
        val parser = LocationMessageImpl.Parser()
        val message =
            parser.parse(json, contact, author, accounts.current, fromSupernode, null)
        val contactManager = contactManagerProvider.get()
        val processor = LocationMessageProcessorImpl(this, emergency, contactManager)
        processor.process(message)
        return Protocol.getSuccessMessage()
    }

    // Ignored in mesh mode and for contacts that are not UserImpl. Otherwise the user is marked
    // unauthorized and a contact list change is posted with the current throttling status. An
    // invite is then sent asynchronously. The incoming user code is looked up only when the
    // contact list is a ContactListImpl; otherwise null is passed.
    override fun onMessageUnauthorized(user: Contact?) {
        if (isMesh()) {
            return
        }
        if (user is UserImpl) {
            user.isAuthorized = false
            pttBusProvider.get().post(
                ContactListChangedEventImpl(
                    true,
                    user,
                    false,
                    onlineStateManagerProvider.get().throttlingStatus
                )
            )

            logger.write("$user removed us, requesting authorization")

            NetworkSmartSnContactAdd.forInvite(
                networkEnvironmentProvider.get(), user.name, (contacts as? ContactListImpl)?.findIncomingUserCode(user.name)
            ).runAsync(null)
        }
    }


    // Posts two events lazily on the bus. Listeners for either id pick up missed-count changes.
    override fun onMissedMessagesCountChanged() {
        pttBusProvider.get().postLazily(EventImpl(46))
        pttBusProvider.get().postLazily(EventImpl(87))
    }

    // Sender lookup follows the protocol shape. Channel-signed messages, or messages whose JSON
    // names a channel, go through verifyChannelCommand; everything else goes through getUser. A
    // null contact ends processing. A contact returned with success still false, because of a
    // missing key or bad signature, is also dropped. The session is captured here so the queued
    // handler can ignore results that arrive after a session change.
    override fun onTranscription(fromPipe: Boolean, parser: ProtocolParser, json: JSONObject, command: String) {
        val success = Bool()
        val contact = if (parser.isFromChannel || json.optString("channel").isNotEmpty()) {
            verifyChannelCommand(fromPipe, parser, json, command, success)
        } else {
            getUser(parser, command, success)
        } ?: return

        if (success.get()) {
            val session = getSession()
            queueCommand { handleTranscriptionSuccess(session, json, contact) }
        }
    }

    // Mirrors onTranscription, but queues handleTranscriptionError, which records an error
    // transcription instead of parsing the JSON.
    override fun onTranscriptionError(fromPipe: Boolean, parser: ProtocolParser, json: JSONObject, command: String) {
        val success = Bool()
        val contact = if (parser.isFromChannel || json.optString("channel").isNotEmpty()) {
            verifyChannelCommand(fromPipe, parser, json, command, success)
        } else {
            getUser(parser, command, success)
        } ?: return

        if (success.get()) {
            val session = getSession()
            queueCommand { handleTranscriptionError(session, json, contact) }
        }
    }

    // Sends a delivery receipt for an incoming message. Item fields take precedence over the
    // explicit type, sid and hid. Without both ids, the failure is logged and the value 1 is
    // written to recents and history; a retry is requested if retrying. A contact with no
    // locations logs only on the first attempt and asks history to resend on status update.
    // Otherwise a NetworkMessageStatus sends the receipt, and its callback and completion feed
    // handleNotifyStatusUpdate and retryHistoryItemIfNeeded.
    override fun performNotifyReceived(
        contact: Contact,
        item: HistoryItem?,
        type: Int,
        sid: String?,
        hid: String?,
        retrying: Boolean
    ) {
        // History and session are captured here and compared again in the callbacks, so a receipt
        // finishing after an account or session change does not touch the new state.
        val history = getHistory()
        val messageType = item?.type ?: type
        val serverId = item?.serverId ?: sid
        val id = item?.id ?: hid
        if (serverId.isNullOrEmpty() || id.isNullOrEmpty()) {
            logHistoryStatus(messageType, null, "failed (missing an id)", retrying, true)

            val stamp = time.serverSystemTime
            recentsProvider.get().setMessageStatus(contact, id, 1, stamp)
            if (item != null && history != null) {
                history.setMessageStatus(item, 1, stamp)
            }

            if (retrying) {
                doRequestRetryHistoryItem()
            }
        } else {
            // For type 8, logged as IMAGE, the log id is the server id; every other type logs the
            // history id.
            val uid = if (messageType == 8) serverId else id
            if (!contact.hasLocations) {
                if (!retrying) {
                    logHistoryStatus(messageType, uid, "failed to notify (no locations)", false, true)
                }

                if (item != null) {
                    getHistory()?.messageResendOnStatusUpdate(item)
                }

                if (retrying) {
                    doRequestRetryHistoryItem()
                }
            } else {
                logHistoryStatus(messageType, uid, "notifying", retrying, false)

                val session = getSession()
                val status = NetworkMessageStatus(networkEnvironmentProvider.get(), { success, _, notifiedItem, _ ->
                    handleNotifyStatusUpdate(
                        history,
                        session,
                        contact,
                        messageType,
                        uid,
                        retrying,
                        id,
                        success,
                        notifiedItem
                    )
                })
                // The value 1 and the current server time go into the receipt. The retrying flag
                // is passed through.
                status.enqueueReceipt(
                    item,
                    contact,
                    messageType,
                    1,
                    serverId,
                    time.serverSystemTime,
                    retrying
                )
                // The completion runs on the command runner and only asks for another retry when
                // state is unchanged and this was a retry.
                status.runAsync(commandRunner.get()) {
                    retryHistoryItemIfNeeded(
                        history,
                        session,
                        retrying
                    )
                }
            }
        }
    }

    // Error handling runs later on the command runner, but the return value is decided now. It is
    // true only for Channel subjects with one of five error strings. Errors such as "muted" or
    // "penalty" are still handled by the queued step but return false here. User subjects always
    // return false.
    override fun processNetworkErrorResponse(
        subject: Contact,
        error: String?,
        json: JSONObject?,
        retrying: Boolean,
        command: String?
    ): Boolean {
        val session = getSession()
        queueCommand {
            handleChannelCommandError(
                session,
                subject,
                error,
                retrying,
                command,
                json
            )
        }

        if (subject is Channel) {
            return when (error) {
                "channel busy", "channel full", "blocked", "kicked", "invalid password" -> true
                else -> false
            }
        }

        return false
    }

    // All deferred work in this class goes through here to the lazily resolved CommandRunner.
    override fun queueCommand(runnable: Runnable) {
        commandRunner.get().queueCommand(runnable)
    }

    // Only captures the session and queues. The session check and the actual send happen in
    // sendChannelAlertIfSession on the runner.
    override fun sendChannelAlert(
        channel: Channel,
        message: String?,
        level: Int,
        events: CallAlertEvents?,
        source: PttButtonType?
    ) {
        val session = getSession()
        queueCommand { sendChannelAlertIfSession(session, events, channel, message, level, source) }
    }

    // Logs immediately and queues the send. No events callback exists, so a skipped send is
    // silent.
    override fun sendEmergencyChannelAlert(
        channel: Channel,
        text: String?,
        emergencyId: String?,
        source: PttButtonType?
    ) {
        logger.write("Emergency channel alert to $channel")

        val session = getSession()
        queueCommand { sendEmergencyAlertIfSignedIn(session, channel, text, emergencyId, source) }
    }

    // A new ImageSender is created for each call. The background flag is the inverse of foreground
    // state at call time. onMessageAttempt is recorded after sendImage returns, whether or not the
    // sender succeeded.
    override fun sendImage(
        contact: Contact,
        smallImageBytes: ByteArray?,
        largeImageBytes: ByteArray?,
        source: String?,
        timeTaken: Long,
        imageIndex: Int,
        totalImages: Int,
        contentType: String?,
        subchannel: String?,
        channelUser: ChannelUser?,
        captionAdded: Boolean,
        imageCropped: Boolean
    ) {
        val imageSender = ImageSender(this)

        imageSender.sendImage(
            contact,
            smallImageBytes,
            largeImageBytes,
            source,
            timeTaken,
            imageIndex,
            totalImages,
            contentType,
            subchannel,
            channelUser,
            !foregroundActivityTrackerProvider.get().inForeground,
            isDeviceLocked(),
            captionAdded,
            imageCropped
        )

        appClosedAnalyticsProvider.get().onMessageAttempt()
    }

    // Fails at once through events when location messages are disabled or the contact is neither a
    // User nor a Channel. saveToRecents is true when the app is not in the foreground. The
    // emergency analytics value is computed only for channels; users pass null. Both branches post
    // event 197 after handing off to the sender.
    override fun sendLocation(
        contact: Contact,
        latitude: Double,
        longitude: Double,
        reverseGeocodedLocation: String?,
        accuracy: Double,
        emergencyId: String?,
        events: LocationEvents?
    ) {
        if (!config.allowLocationMessages.value) {
            events?.onFailed()
            return
        }

        val saveToRecents = !foregroundActivityTrackerProvider.get().inForeground
        val emergencyIdAnalyticsValue = getEmergencyIdAnalyticsValue(if (contact.isChannel) contact as Channel else null)
        val analytics = getAnalytics()
        val locationSender = LocationMessageSender(this, analytics)
        if (contact is User) {
            locationSender.sendLocation(
                contact,
                latitude,
                longitude,
                reverseGeocodedLocation,
                accuracy,
                events,
                saveToRecents,
                emergencyIdAnalyticsValue,
                isDeviceLocked()
            )
            PttBusEvents.postEvent(197, pttBusProvider.get())
        } else if (contact is Channel) {
            locationSender.sendChannelLocation(
                contact,
                latitude,
                longitude,
                reverseGeocodedLocation,
                accuracy,
                emergencyId,
                events,
                saveToRecents,
                emergencyIdAnalyticsValue,
                isDeviceLocked()
            )
            // Channel sends refresh the last activity tick before the auto-disconnect check, so
            // the check sees the channel as just used.
            contact.setLastActivityTime(time.getTickCount())
            channelAutoDisconnectProvider.get().checkChannel(contact)
            PttBusEvents.postEvent(197, pttBusProvider.get())
        } else {
            events?.onFailed()
        }
    }

    // Logs and queues. Every failure in the queued step is reported through the alerter rather
    // than a callback.
    override fun sendSosAlert(contact: Contact, source: PttButtonType) {
        logger.write("SOS to $contact")

        val session = getSession()
        queueCommand { sendSosIfSignedIn(session, contact, source) }
    }

    // Disabled text messages fail through events with false. A null or empty message returns
    // without any callback at all, so callers waiting on events get nothing.
    override fun sendText(
        contact: Contact,
        message: String?,
        events: TextMessageEvents?,
        analyticsData: OutgoingMessageAnalyticsData?
    ) {
        if (!config.allowTextMessages.value) {
            events?.onFailed(false)
        } else if (!message.isNullOrEmpty()) {
            val session = getSession()

            queueCommand {
                sendTextIfSession(session, events, contact, message, analyticsData)
            }
        }
    }

    // Queues the alert. The session check and the send happen in sendUserAlertIfSession.
    override fun sendUserAlert(
        user: User,
        message: String?,
        events: CallAlertEvents?,
        saveRecent: Boolean
    ) {
        val session = getSession()
        queueCommand { sendUserAlertIfSession(session, events, user, message, saveRecent) }
    }

    // The change is applied on the command runner, so getExternalId can still return the previous
    // value right after this returns.
    override fun setExternalId(value: String?) {
        queueCommand { setExternalIdInternal(value) }
    }

    // Unlike setExternalId, this assigns immediately on the caller's thread. Commands built
    // afterwards see the new key; commands already built keep the key they were given.
    override fun setMediaKey(key: AesKey?) {
        mediaKey = key
    }

    // Persists the level in the account settings first, then pushes it to the message manager so
    // playback picks it up.
    override fun setPlaybackGain(username: String, gain: Int) {
        val settings = accounts.current.settings
        settings.setUserGainLevel(username, gain)

        messageManagerProvider.get()?.setGain(username, gain)
    }

    // Resolves the channel a command came from and checks its signature. There are three outcomes.
    // Null means no sender or an unknown channel. A channel with signatureValid left unset means a
    // missing key or a failed check; callers must not treat that as verified. A channel with
    // signatureValid set to true means it passed. Pipe messages not signed by the channel take the
    // name from JSON "channel" and must come from the current supernode.
    override fun verifyChannelCommand(
        fromPipe: Boolean,
        parser: ProtocolParser,
        json: JSONObject,
        tag: String,
        signatureValid: Bool
    ): Channel? {
        var name: String?
        var channel: Channel?

        val contacts = contacts

        if (fromPipe) {
            name = if (parser.isFromChannel) {
                parser.getUsername()
            } else {
                json.optString("channel")
            }

            if (Utils.isEmpty(name)) {
                logger.writeError("Skipping $tag from a channel (missing sender) from sn")
                return null
            }
            channel = contacts.getChannelOrGroupOrAdhoc(name)
            if (channel == null) {
                logger.writeError("Skipping $tag from channel $name (unknown channel) from sn")
                return null
            }

            if (parser.isFromChannel) {
                val key = channel.publicKey

                if (key == null) {
                    logger.writeError("Skipping $tag from $channel (missing channel key)")
                    return channel
                }

                if (!parser.verifySignature(key)) {
                    logger.writeError("Skipping $tag from $channel (invalid signature)")
                    return channel
                }
            } else {
                // For pipe messages that are not channel-signed, the sender must be the current
                // supernode by name. Its signature is then checked with fromPipe set to true.
                if (!Contact.isSameName(
                        parser.getUsername(),
                        networkEnvironmentProvider.get().supernodes.currentUsername
                    )
                ) {
                    logger.writeError("Skipping $tag from $channel (invalid sn name) from sn")
                    return channel
                }
                if (!verifySupernodeSignature(true, parser)) {
                    logger.writeError("Skipping $tag from $channel (invalid sn signature) from sn")
                    return channel
                }
            }
        } else {
            name = parser.getUsername()
            if (Utils.isEmpty(name)) {
                logger.writeError("Skipping $tag from a channel (missing sender)")
                return null
            }
            channel = contacts.getChannelOrGroupOrAdhoc(name)
            if (channel == null) {
                logger.writeError("Skipping $tag from channel $name (unknown channel)")
                return null
            }

            val key = channel.publicKey

            if (key == null) {
                logger.writeError("Skipping $tag from $channel (missing channel key)")
                return channel
            }

            if (!parser.verifySignature(key)) {
                logger.writeError("Skipping $tag from $channel (invalid signature)")
                return channel
            }
        }

        signatureValid.set(true)
        return channel
    }

    // Over a TLS server connection, pipe messages are accepted on the supernode name match alone.
    // In every other case the name is not required and the parser must verify against the current
    // supernode public key.
    override fun verifySupernodeSignature(fromPipe: Boolean, parser: ProtocolParser): Boolean {
        val sameName = ContactImpl.isSameName(
            parser.getUsername(),
            networkEnvironmentProvider.get().supernodes.currentUsername
        )
        if (fromPipe && networkEnvironmentProvider.get().server.isTLS) {
            return sameName
        }

        return parser.verifySignature(networkEnvironmentProvider.get().supernodes.currentPublicKey)
    }

    // The language manager's current locale is read when the command is built.
    override fun createAiTtsCommand(user: User, message: String?): NetworkAiTextToSpeech {
        return NetworkAiTextToSpeech(networkEnvironmentProvider.get(), user, message, languageManager.locale, logger)
    }

    private fun getNetworkEnvironment(): NetworkCoreEnvironment {
        return networkEnvironmentProvider.get()
    }

    // Returns the protocol version reported by the login server connector. Several error branches
    // keep older handling only when it is below 2.
    private fun getProtocolVersion2(): Int {
        return getNetworkEnvironment().loginServerConnector.getProtocolVersion()
    }

    // Runs on the command runner and does nothing if offline or if the session changed since
    // queueing. For channels the contact is looked up again by name, so a channel removed
    // meanwhile is ignored. Each error string is matched in turn, and most branches return. User
    // subjects are only handled for "authorise" outside mesh mode.
    private fun handleChannelCommandError(
        session: String,
        subject: Contact,
        error: String?,
        retrying: Boolean,
        command: String?,
        json: JSONObject?
    ) {
        val isOnline = isOnline()
        if (!isOnline || session != getSession()) {
            return
        }

        if (subject is Channel) {
            val contact = contacts.getChannelOrGroupOrAdhoc(subject.name) ?: return
            val invalidUsername = "invalid username" == error
            val unsupportedCodec = "unsupported codec" == error

            // Below protocol 2 a resubscribe is scheduled on the background runner after the
            // contact's resubscribe delay, with the current account id captured. From protocol 2
            // on, the status is set to 0 and a list change is posted.
            if (invalidUsername || unsupportedCodec) {
                if (getProtocolVersion2() < 2) {
                    logger.writeError("Dead $contact - re-subscribe")
                    val accountId = accounts.current.id
                    powerManagerProvider.get().getBackgroundRunner()
                        .post({ resubscribeContact(accountId, subject) }, contact.resubscribeDelay.toLong())
                } else {
                    contact.status = 0
                    pttBusProvider.get().post(
                        ContactListChangedEventImpl(
                            true, contact, false, onlineStateManagerProvider.get().throttlingStatus
                        )
                    )
                }

                return
            }

            // The analytics error is recorded for every busy reply, including retries and channels
            // other than the selected one. Only the toast below is subject to the selection guard.
            if ("channel busy" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                val outgoing = messageManagerProvider.get().activeOutgoingMessage
                pttAnalytics.onMessageOutError(
                    PttError.ChannelInUse,
                    outgoing?.source,
                    selectedContact
                )

                // Toasts are shown only for a first attempt, and only when nothing is selected or
                // the selected contact is this channel. The branches below repeat this guard.
                if (retrying || (selectedContact != null && !contact.isSame(selectedContact))) {
                    return
                }

                val incoming = messageManagerProvider.get()?.activeIncomingMessage

                // The translating variant is used only when the active incoming message is from
                // this channel and still waiting for translation.
                if (incoming?.waitingForTranslation == true &&
                    contact.isSame(incoming.contact)
                ) {
                    pttBusProvider.get().post(
                        ToastEvent(
                            ToastType.TT_CHANNEL_BUSY_TRANSLATING,
                            contact,
                            null,
                            null,
                            0L
                        )
                    )
                } else {
                    pttBusProvider.get().post(ToastEvent(ToastType.TT_CHANNEL_BUSY, contact, null, null, 0L))
                }

                return
            }

            if ("channel full" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                pttBusProvider.get().post(ToastEvent(ToastType.TT_CHANNEL_FULL, contact, null, null, 0L))
                return
            }

            // Below protocol 2, a non-adhoc channel is disabled and the contact list marked
            // modified. Adhoc contacts and protocol 2 or later change nothing.
            if ("blocked" == error) {
                if (contact is AdhocImpl || getProtocolVersion2() >= 2) {
                    return
                }

                contact.setEnabled(false)
                contacts.setContactsModified()
                return
            }

            // Same handling as "blocked".
            if ("kicked" == error) {
                if (contact is AdhocImpl || getProtocolVersion2() >= 2) {
                    return
                }

                contact.setEnabled(false)
                contacts.setContactsModified()
                return
            }

            if ("channel_readonly" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                // An "image" command gets the image toast; every other command gets the talk
                // toast. Mesh mode picks a different toast type in each case.
                if (command != null && "image" == command) {
                    pttBusProvider.get().post(
                        ToastEvent(
                            if (isMesh()) ToastType.TT_CHANNEL_CANT_SEND_IMAGES else ToastType.TT_CHANNEL_READONLY_IMAGES,
                            contact,
                            null,
                            null,
                            0L
                        )
                    )
                } else {
                    pttBusProvider.get().post(
                        ToastEvent(
                            if (isMesh()) ToastType.TT_CHANNEL_CANT_TALK else ToastType.TT_CHANNEL_READONLY,
                            contact,
                            null,
                            null,
                            0L
                        )
                    )
                }

                return
            }

            if ("woodpecker prohibited" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                pttBusProvider.get().post(ToastEvent(ToastType.TT_CHANNEL_SPEEDING, contact, null, null, 0L))
                return
            }

            if ("empty message" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                pttBusProvider.get().post(ToastEvent(ToastType.TT_CHANNEL_EMPTY_MESSAGES, contact, null, null, 0L))
                return
            }

            if ("penalty" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                // The JSON "timestamp" is multiplied by 1000 and compared with server time to give
                // the toast's remaining time. Example: timestamp 1000 with server time 940000
                // gives 60000. A missing JSON or timestamp gives 0.
                val release = if (json != null) json.optLong("timestamp", 0L) * 1000L else 0L

                pttBusProvider.get().post(
                    ToastEvent(
                        ToastType.TT_CHANNEL_PENALTY,
                        contact,
                        null,
                        null,
                        if (release > 0L) release - time.serverSystemTime else 0L
                    )
                )

                return
            }

            if ("no recipient" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                // The no-moderator toast is chosen only when the channel profile type is 2 and
                // more than one member is online.
                val profile = contact.profile as ChannelProfileImpl?
                val noModerator = profile != null &&
                        profile.type?.asInt() == 2 &&
                        contact.onlineCount > 1

                pttBusProvider.get().post(
                    ToastEvent(
                        if (noModerator) ToastType.TT_CHANNEL_NO_MODERATOR else ToastType.TT_CHANNEL_NO_RECIPIENT,
                        contact,
                        null,
                        null,
                        0L
                    )
                )

                return
            }

            if ("no host" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                pttBusProvider.get().post(ToastEvent(ToastType.TT_CHANNEL_NO_HOST, contact, null, null, 0L))
                return
            }

            if ("empty" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                pttBusProvider.get().post(ToastEvent(ToastType.TT_CHANNEL_EMPTY, contact, null, null, 0L))
                return
            }

            if ("muted" == error) {
                val selectedContact = contactSelectorProvider.get().selectedContact.contact
                if (retrying || selectedContact != null && !contact.isSame(selectedContact)) {
                    return
                }

                // Reads "release" rather than "timestamp", multiplied by 1000 and turned into a
                // remaining time the same way as penalty. A value of 0 or below shows 0.
                val muteRemaining = if (json != null) json.optLong("release") * 1000L else 0L

                if (command != null && "image" == command) {
                    pttBusProvider.get().post(
                        ToastEvent(
                            ToastType.TT_CHANNEL_GAGGED_IMAGES_REMAINING,
                            contact,
                            null,
                            null,
                            if (muteRemaining > 0L) muteRemaining - time.serverSystemTime else 0L
                        )
                    )
                } else {
                    pttBusProvider.get().post(
                        ToastEvent(
                            ToastType.TT_CHANNEL_GAGGED_REMAINING,
                            contact,
                            null,
                            null,
                            if (muteRemaining > 0L) muteRemaining - time.serverSystemTime else 0L
                        )
                    )
                }

                return
            }

            // Always marks the password invalid and posts a list change. Below protocol 2,
            // non-adhoc channels are also disabled. With manualConnect an invalid-password event
            // is posted and the method returns. Otherwise control reaches the "no phone" test,
            // which cannot match this error, so the method ends.
            if ("invalid password" == error) {
                contact.setPasswordInvalid(true)

                if (contact !is AdhocImpl && getProtocolVersion2() < 2) {
                    contact.setEnabled(false)
                    contacts.setContactsModified()
                }

                pttBusProvider.get()
                    .post(
                        ContactListChangedEventImpl(
                            true,
                            contact,
                            false,
                            onlineStateManagerProvider.get().throttlingStatus
                        )
                    )

                if (contact.manualConnect) {
                    pttBusProvider.get()
                        .post(InvalidChannelPasswordEventImpl(contact))

                    return
                }
            }

            // For a "message" command the requirement is 1, unless it is already 1, in which case
            // it is 0. For other commands it is 2 with manualConnect and 0 without. Only a
            // non-zero value is stored and announced. Example: a "message" command while the
            // requirement is already 1 posts nothing.
            if ("no phone" == error) {
                val requirement = if ("message" == command) {
                    if (contact.phoneVerificationRequirement != 1) 1 else 0
                } else if (contact.manualConnect) {
                    2
                } else {
                    0
                }

                if (requirement != 0) {
                    contact.setPhoneVerificationRequirement(requirement)

                    pttBusProvider.get().post(VerifiedPhoneRequiredEvent(contact))
                }

                return
            }
        } else if (subject is User) {
            // The user is looked up again in the current contact list. An unknown user or a mesh
            // account leaves the error unhandled.
            val user = contacts.getUser(subject.name)
            if (user != null) {
                if ("authorise" == error && !isMesh()) {
                    onMessageUnauthorized(user)
                }
            }
        }
    }

    // Attaches a transcription to the audio message with the given server id. The history item, if
    // found and audio, gets the transcription, its waiting flag cleared and an update. Recents and
    // the message manager always get it. The received event is posted only for a found history
    // item and a non-error transcription. Task creation follows for outgoing channel messages when
    // tasks are enabled and allowed, using the trimmed text or "".
    private fun applyTranscription(
        contact: Contact,
        serverId: String,
        transcription: Transcription,
        translation: String?,
        truncated: Boolean
    ) {
        val h = getHistory()
        var historyId: String? = null
        var item = h?.findAudioMessageByServerId(serverId)
        if (item != null) {
            historyId = item.id
            // Items that are not HistoryItemAudio are still passed to updateMessage, but their
            // transcription is not set.
            val audio = if (item is HistoryItemAudio) item else null
            audio?.setTranscription(transcription)
            audio?.setWaitingForTranslation(false)

            h?.updateMessage(item, true)
        }

        recentsProvider.get().setMessageTranscription(contact, serverId, transcription)

        messageManagerProvider.get()?.onTranscription(serverId, transcription, translation, truncated)

        if (historyId != null && !transcription.error) {
            pttBusProvider.get().post(TranscriptionReceivedEventImpl(contact, historyId, transcription))
        }

        if (contactManagerProvider.get().taskEnabled && contact.isTaskAllowed) {
            // check if it has a corresponding message...
            val activeHistory = getHistory()
            activeHistory?.findAudioMessageByServerId(serverId)?.let { item ->
                // ...and this is outgoing...
                if (contact.isChannel && !item.isIncoming) {
                    createTaskFromTextUseCase(
                        contact,
                        transcription.message?.trim()?.toString() ?: "",
                        serverId,
                        item.uumid,
                        item.timestamp
                    )
                }
            }
        }
    }

    // Same three outcomes as verifyChannelCommand, for users: null for a missing or unknown
    // sender, the user with signatureValid left unset for a missing key or bad signature, and the
    // user with signatureValid set after a verified signature.
    private fun getUser(parser: ProtocolParser, tag: String, signatureValid: Bool): User? {
        val name = parser.getUsername()
        if (Utils.isEmpty(name)) {
            logger.writeError("Skipping $tag from a user (missing sender)")
            return null
        }

        val user = contacts.getUser(name) ?: run {
            logger.writeError("Skipping $tag from user $name (unknown user)")
            return null
        }

        val key = user.publicKey
        if (key == null) {
            logger.writeError("Skipping $tag from $user (missing user key)")
            return user
        }

        if (!parser.verifySignature(key)) {
            logger.writeError("Skipping $tag from $user (invalid signature)")
            return user
        }

        signatureValid.set(true)
        return user
    }

    // Called from the receipt's network callback. It checks history and session against the
    // current state, then queues handleNotifyResult, which checks them again because either can
    // change while the command waits.
    private fun handleNotifyStatusUpdate(
        h: History?,
        session: String,
        contact: Contact,
        type: Int,
        uid: String?,
        retrying: Boolean,
        id: String,
        success: Boolean,
        item: HistoryItem?
    ) {
        if (h == history && session == getSession()) {
            queueCommand {
                handleNotifyResult(
                    h,
                    session,
                    contact,
                    type,
                    uid,
                    retrying,
                    id,
                    success,
                    item
                )
            }
        }
    }

    // A contact that is no longer found, or that should not be messaged, is logged as failed and
    // gets the value 1. Success writes 3 to recents and history against the found contact. Any
    // other failure schedules a renotify, pending only while the sign-in manager reports online.
    private fun handleNotifyResult(
        h: History?,
        session: String,
        contact: Contact,
        type: Int,
        uid: String?,
        retrying: Boolean,
        id: String,
        success: Boolean,
        item: HistoryItem?
    ) {
        if (h == history && session == getSession()) {
            val target = contacts.find(contact)
            if (target == null || !target.shouldMessage) {
                logHistoryStatus(
                    type,
                    uid,
                    "failed (contact not found)",
                    retrying,
                    true
                )

                val t = time.serverSystemTime
                recentsProvider.get().setMessageStatus(contact, id, 1, t)
                if (item != null && h != null) {
                    h.setMessageStatus(item, 1, t)
                }
            } else if (success) {
                logHistoryStatus(type, uid, "notified", retrying, false)

                val t = time.serverSystemTime
                recentsProvider.get().setMessageStatus(target, id, 3, t)
                if (item != null && h != null) {
                    h.setMessageStatus(item, 3, t)
                }
            } else {
                logHistoryStatus(type, uid, "failed to notify", retrying, true)

                val pending = signInManagerProvider.get().isOnline
                recentsProvider.get().messageRenotify(target, id, pending)
                if (h != null && item != null) {
                    h.messageRenotify(item, pending)
                }
            }
        }
    }

    // Active means foreground, interactive and neither device nor keyguard locked. "always" allows
    // auto-select when locked, when not active, or when the user is idle. "never" refuses. Any
    // other value allows it only when locked or not active. Example: foreground and unlocked gives
    // false under "always" and true once the user is idle.
    private fun isActivateContactEnabled(): Boolean {
        val type = config.activateContact.value
        val isForeground = foregroundActivityTrackerProvider.get().inForeground
        val isScreenLocked = uiManagerProvider.get().isDeviceLockedOrKeyguardLocked()
        val isActive = isForeground && SystemUtils.isDeviceInteractive(context) && !isScreenLocked

        if (StringHelper.compareIgnoreCase(type, "always") == 0) {
            return isScreenLocked || !isActive || uiManagerProvider.get().userIdle
        }

        if (StringHelper.compareIgnoreCase(type, "never") == 0) {
            return false
        }

        return isScreenLocked || !isActive
    }

    // Requests a retry only when the receipt was itself a retry and history and session are
    // unchanged.
    private fun retryHistoryItemIfNeeded(h: History?, session: String, retrying: Boolean) {
        if (h == history && session == getSession() && retrying) {
            doRequestRetryHistoryItem()
        }
    }

    // Runs later on the background runner, so it first checks that the client is still signed in
    // and still on the same account. The channel is looked up again, and a subscribe is sent only
    // if its status is not 2 and the protocol is still below 2.
    private fun resubscribeContact(accountId: String, contact: Contact) {
        if (!isSignedIn() || StringHelper.compareStrings(accountId, accounts.current.id) != 0) {
            return
        }

        val online = contacts.getChannelOrGroupOrAdhoc(contact.name)

        if (online != null &&
            online.status != 2 &&
            getProtocolVersion2() < 2
        ) {
            NetworkContactSubscribe(networkEnvironmentProvider.get(), online).runAsync(null)
        }
    }

    // A session change fails the request through events with false instead of sending.
    private fun sendChannelAlertIfSession(
        session: String,
        events: CallAlertEvents?,
        channel: Channel,
        message: String?,
        level: Int,
        source: PttButtonType?
    ) {
        if (session != getSession()) {
            events?.onFailed(false)
        } else {
            sendChannelAlertNow(channel, message, level, null, events, source)
        }
    }

    // Sends through a new AlertSender, passing background and lock state as of now. Afterwards it
    // refreshes the channel's activity tick and runs the auto-disconnect check. The emergency and
    // SOS paths share this code.
    private fun sendChannelAlertNow(
        channel: Channel,
        message: String?,
        level: Int,
        emergencyId: String?,
        events: CallAlertEvents?,
        source: PttButtonType?
    ) {
        val analytics = getAnalytics()
        val sender = AlertSender(this, analytics)

        sender.sendChannelAlert(
            channel,
            message,
            level,
            emergencyId,
            events,
            source,
            !foregroundActivityTrackerProvider.get().inForeground,
            isDeviceLocked()
        )

        channel.setLastActivityTime(time.getTickCount())
        channelAutoDisconnectProvider.get().checkChannel(channel)
    }

    private fun sendEmergencyAlertIfSignedIn(
        session: String,
        channel: Channel,
        text: String?,
        emergencyId: String?,
        source: PttButtonType?

    ) {
        // A changed session or a signed-out client drops the alert without any callback. Only
        // channel types 1 and 3 are sent, always at level 3.
        if (session == getSession() && isSignedIn()) {
            val type = channel.type
            if (type == 1 || type == 3) {
                sendChannelAlertNow(channel, text, 3, emergencyId, null, source)
            }
        }
    }

    // Every refusal goes to alerter.onError(null): session changed, signed out, echo user, channel
    // not allowed, or any other contact kind. A channel is allowed in mesh mode with
    // optionAllowAlerts, outside mesh with type 4, or with type 1 when the user can administrate
    // it. Channel SOS alerts use level 1 and the "SOS" label.
    private fun sendSosIfSignedIn(session: String, contact: Contact, source: PttButtonType) {
        if (session != getSession() || !isSignedIn()) {
            alerterProvider.get().onError(null)
        } else if (contact is User) {
            if (contact.isEcho) {
                alerterProvider.get().onError(null)
            } else {
                sendUserAlertNow(contact, sosLabel, SosAlertCallback(this), source, true)
            }
        } else if (contact is Channel) {
            val type = contact.type
            val isMesh = isMesh()
            val allowAlerts = isMesh && contact.optionAllowAlerts
            val notMesh = !isMesh && type == 4
            val canAdministrate = type == 1 && contact.canAdministrate()
            if (allowAlerts || notMesh || canAdministrate) {
                sendChannelAlertNow(
                    contact,
                    sosLabel,
                    1,
                    null,
                    SosChannelAlertCallback(this),
                    source
                )
            } else {
                alerterProvider.get().onError(null)
            }
        } else {
            alerterProvider.get().onError(null)
        }
    }

    private fun sendTextIfSession(
        session: String,
        events: TextMessageEvents?,
        contact: Contact,
        message: String,
        outgoingMessageAnalyticsData: OutgoingMessageAnalyticsData?
    ) {
        if (session != getSession()) {
            events?.onFailed(false)
        } else {
            val textMessageSender = TextMessageSender(this)
            // The local holds the foreground state, so the senders receive its inverse as the
            // background flag.
            val isOnline = foregroundActivityTrackerProvider.get().inForeground
            val isDeviceLocked = isDeviceLocked()
            if (contact is User) {
                textMessageSender.sendUserMessage(
                    contact,
                    message,
                    events,
                    !isOnline,
                    isDeviceLocked,
                    outgoingMessageAnalyticsData
                )
            } else if (contact is Channel) {
                var c = events
                // When tasks are enabled for the channel, events are wrapped in a SendTextCallback
                // that gets a new UUID, the sender and the text. The caller's events are still
                // passed inside it.
                if (contactManagerProvider.get().taskEnabled && contact.isTaskAllowed) {
                    c = SendTextCallback(
                        mme = this,
                        contact = contact,
                        text = message,
                        uumid = crypto!!.generateUuid(),
                        sender = textMessageSender,
                        event = events,
                    )
                }
                textMessageSender.sendChannelMessage(
                    contact,
                    message,
                    c,
                    !isOnline,
                    isDeviceLocked
                )
                // Only channel sends update the activity tick and auto-disconnect. A contact that
                // is neither User nor Channel is silently skipped.
                contact.setLastActivityTime(time!!.getTickCount())
                channelAutoDisconnectProvider.get().checkChannel(contact)
            }
        }
    }

    private fun sendUserAlertIfSession(
        session: String,
        events: CallAlertEvents?,
        user: User,
        message: String?,
        saveRecent: Boolean
    ) {
        // A changed session fails through events with false; otherwise the alert is sent with no
        // button source.
        if (session != getSession()) {
            events?.onFailed(false)
        } else {
            sendUserAlertNow(user, message, events, null, saveRecent)
        }
    }

    // Uses a new AlertSender for each send. Background and lock state are read at send time, not
    // when the alert was queued.
    private fun sendUserAlertNow(
        user: User,
        message: String?,
        events: CallAlertEvents?,
        source: PttButtonType?,
        saveRecent: Boolean
    ) {
        val analytics = getAnalytics()
        val sender = AlertSender(this, analytics)
        sender.sendCallAlert(
            user,
            message,
            events,
            saveRecent,
            source,
            !foregroundActivityTrackerProvider.get().inForeground,
            isDeviceLocked()

        )
    }

    // The comparison uses the raw value with null and "" treated alike, while the stored value
    // turns empty into null. Example: old null and new "" store null and post nothing. Event 114
    // is posted only when server recording is on.
    private fun setExternalIdInternal(value: String?) {
        val old = externalId
        externalId = Utils.emptyToNull(value) as String?

        if ((old ?: "") != (value ?: "") && isServerRecording()) {
            PttBusEvents.postEvent(114, pttBusProvider.get())
        }
    }

    // Applies only within the same session while online or signing in, and only when the JSON
    // carries a non-empty "uid". A translation is picked only when the detected language does not
    // loosely match the app language and a translation exactly tagged with the app language
    // exists. Example: app "de", transcript "en", translations for fr and de: the de text is used.
    // An empty translated message becomes null.
    private fun handleTranscriptionSuccess(session: String, json: JSONObject, contact: Contact) {
        if (session == getSession() && (isOnline() || isSigningIn())) {
            val uid = StringUtils.nonEmptyOrNull(json.optString("uid"))
            val notNullId = uid ?: return

            val result = transcriptionParser.parse(json)
            val appLang = uiManagerProvider.get().appLanguage.value
            val translations = result.translations

            val translation =
                if (!TranslationUtils.looseLanguageMatch(appLang, result.language) && translations != null) {
                    translations.firstOrNull { it.language == appLang }
                } else {
                    null
                }

            val message = StringUtils.nonEmptyOrNull(translation?.message)

            applyTranscription(contact, notNullId, result, message, result.truncated)
        }
    }

    // Same session, state and uid checks as the success path. It records the parser's error
    // transcription with no translation and not truncated, so applyTranscription posts no received
    // event.
    private fun handleTranscriptionError(session: String, json: JSONObject, contact: Contact) {
        if (session == getSession() && (isOnline() || isSigningIn())) {
            val uid = StringUtils.nonEmptyOrNull(json.optString("uid"))
            val notNullId = uid ?: return

            applyTranscription(contact, notNullId, transcriptionParser.createError(), null, false)
        }
    }

    // MULTIPLE_EMERGENCY is what getEmergencyIdAnalyticsValue reports when more than one emergency
    // is involved. sosLabel is the text of every SOS alert.
    companion object {
        private const val sosLabel = "SOS"
        private const val MULTIPLE_EMERGENCY = "multiple_emergency"
    }
}
