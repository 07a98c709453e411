/*
 * Gives the network dialogue cores their environment: access to the app's services, a little
 * connection state, and hooks back into the app. Services come through Dagger Lazy or Provider
 * handles and are fetched on each property read. The app registers its callbacks once through
 * configure, and each on* method then forwards its event to the matching callback. The connection
 * cookie, rank, history, public locations and session live here and are shared by every caller.
 * The device id is worked out on its first read and then kept.
 */
package com.seldezo.client.core.network

import android.content.Context

import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.Config
import com.seldezo.contacts.Adhocs
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.profiles.PersistingProfileCache
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.NetworkAddress
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.crypto.Crypto
import com.seldezo.crypto.RsaKeyPair
import com.seldezo.history.History
import com.seldezo.messages.MessageManager
import com.seldezo.messages.TranscriptionParser
import com.seldezo.network.Connection
import com.seldezo.network.ConnectionTcp
import com.seldezo.network.LoginServerConnector
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.NetworkDialogueCore
import com.seldezo.network.ProtocolParser
import com.seldezo.network.QualityOfService
import com.seldezo.network.Server
import com.seldezo.network.SocketTcp
import com.seldezo.network.Supernodes
import com.seldezo.notifications.NotificationEventManager
import com.seldezo.notifications.PushNotifications
import com.seldezo.pin.PinMessageHelper
import com.seldezo.platform.NetworkInfoImpl
import com.seldezo.platform.Utils
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.ui.ImagePickEvents
import com.seldezo.ui.SendImageParams
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.zac.CommonZacEntries

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Provider

/**
 * Everything is injected through the constructor, so a service is created only when one of the
 * properties below first reads it. A Dagger Lazy gives back the same instance on every later
 * get().
 */
class NetworkCoreEnvironmentImpl
@Inject
constructor(
    @param:ApplicationContext
    private val appContext: Context,
    override val logger: Logger,
    override val time: Time,
    private val cryptoProvider: Lazy<Crypto>,
    private val qosProvider: Lazy<QualityOfService>,
    private val pttBusProvider: Lazy<PttBus>,
    private val configProvider: Lazy<Config>,
    private val accountsProvider: Lazy<Accounts>,
    private val customizationsProvider: Lazy<Customizations>,
    private val loginServerConnectorProvider: Lazy<LoginServerConnector>,
    private val contactManagerProvider: Lazy<ContactManager>,
    private val recentsProvider: Lazy<Recents>,
    private val signInManagerProvider: Lazy<SignInManager>,
    private val supernodesProvider: Lazy<Supernodes>,
    private val powerManagerProvider: Lazy<PowerManager>,
    private val profileCacheDiskProvider: Lazy<PersistingProfileCache>,
    private val messageManagerProvider: Lazy<MessageManager>,
    private val contactInvitationNotificationManagerProvider:
        Lazy<ContactInvitationNotificationManager>,
    private val networkCorePrimaryProvider: Lazy<NetworkDialogueCore>,
    private val networkCoreSecondaryProvider: Lazy<NetworkDialogueCore>,
    private val serverProvider: Lazy<Server>,
    private val connectionTcpFactory: ConnectionTcp.Factory,
    private val adhocsProvider: Provider<Adhocs>,
    override val dispatch: Dispatch,
    override val protocolParserFactory: Provider<ProtocolParser>,
    override val pushNotifications: PushNotifications,
    override val transcriptionParser: TranscriptionParser,
    override val pinMessageHelper: PinMessageHelper
) : NetworkCoreEnvironment {
    // These callbacks stay null until configure runs, so events that arrive before then are
    // dropped without notice.
    private var doFullReconnect: (() -> Unit)? = null
    private var doFastReconnect: (() -> Unit)? = null
    private var doContactStatus: ((Boolean, Contact) -> Unit)? = null
    private var doAdHocChanged: ((Channel) -> Unit)? = null
    private var doChannelSubscribeStarted: ((Contact?) -> Unit)? = null
    private var doProcessProfiles: ((List<Profile>?, List<Profile>?, Boolean, String?) -> Unit)? = null
    private var doContactPublicKeyChanged: ((Contact, Boolean) -> Unit)? = null

    // The rank and cookie are only stored and returned here; the dialogue cores that set them
    // decide what they mean.
    private var _connectionRank: Int = 0
    private var _connectionCookie: String? = null
    private var _relayAddress: NetworkAddress? = null
    private var _replyToAddress: NetworkAddress? = null
    private var _history: History? = null
    // The relay and reply-to addresses are always derived from this list in its setter and are
    // never set alone, so the three stay consistent.
    private var _publicLocations: List<NetworkAddress> = emptyList()
    private val _supernodeConnectTimeout: Int = 10000 // 10 seconds
    // loadDeviceId runs on the first read of deviceId and not at construction. By then the crypto,
    // logger and config services must be available.
    private val _deviceId: String by lazy { loadDeviceId() }
    // The session is empty until resetSession is first called. Until then sendImage only goes
    // ahead when the caller also passes an empty session.
    private var _session: String = ""
    private var _offlineVoiceMessageDuration: Int = 60000

    override fun configure(
        doFullReconnect: () -> Unit,
        doFastReconnect: () -> Unit,
        doContactStatus: (Boolean, Contact) -> Unit,
        doChannelUsersChanged: (Channel) -> Unit,
        doChannelSubscribeStarted: (Contact?) -> Unit,
        doProcessProfiles: (List<Profile>?, List<Profile>?, Boolean, String?) -> Unit,
        doContactPublicKeyChanged: (Contact, Boolean) -> Unit
    ) {
        // A second call to configure replaces every earlier callback, because no handler is kept
        // from the first call.
        this.doFullReconnect = doFullReconnect
        this.doFastReconnect = doFastReconnect
        this.doContactStatus = doContactStatus
        // The channel-users-changed callback is stored under this field, and onChannelUsersChanged
        // is what invokes it.
        this.doAdHocChanged = doChannelUsersChanged
        this.doChannelSubscribeStarted = doChannelSubscribeStarted
        this.doProcessProfiles = doProcessProfiles
        this.doContactPublicKeyChanged = doContactPublicKeyChanged
    }

    override fun createConnectionTcp(socket: SocketTcp?): Connection =
        connectionTcpFactory.create(socket)

    override val account: Account
        get() = accountsProvider.get().current

    override val accounts: Accounts
        get() = accountsProvider.get()

    // A Provider, unlike Lazy, does not cache on its own. Whether each read returns the same
    // Adhocs instance depends on how that binding is scoped.
    override val adhocs: Adhocs?
        get() = adhocsProvider.get()

    override val config: Config
        get() = configProvider.get()

    override var connectionCookie: String?
        get() = this._connectionCookie
        set(value) {
            this._connectionCookie = value
        }

    override var connectionRank: Int
        get() = this._connectionRank
        set(value) {
            this._connectionRank = value
        }

    override val contactInvitationNotificationManager: NotificationEventManager
        get() = contactInvitationNotificationManagerProvider.get()

    override val contactManager: ContactManager
        get() = contactManagerProvider.get()

    override val crypto: Crypto
        get() = cryptoProvider.get()

    override val customizations: Customizations
        get() = customizationsProvider.get()

    override val deviceId: String
        get() = this._deviceId

    // The setting is read from config on every access, so a change there applies to the next
    // connection that checks it.
    override val enableTls: Boolean
        get() = configProvider.get().enableTls.value

    override var history: History?
        get() = this._history
        set(history) {
            this._history = history
        }

    override val loginServerConnector: LoginServerConnector
        get() = loginServerConnectorProvider.get()

    override val messageManager: MessageManager
        get() = messageManagerProvider.get()

    // The network and its URL come from whichever customization is current at the moment of the
    // read, not from a value captured earlier.
    override val network: String?
        get() = customizationsProvider.get().provideCurrent().network

    override val networkUrl: String?
        get() = customizationsProvider.get().provideCurrent().networkUrl

    override var offlineVoiceMessageDuration: Int
        get() = this._offlineVoiceMessageDuration
        set(value) {
            // Zero or a negative value falls back to the default. For example, setting 0 stores
            // 60000 and setting 30000 stores 30000. The log line reads the value back through the
            // getter, so it shows the stored value.
            this._offlineVoiceMessageDuration = if (value < 1) 60000 else value
            this.logger.write("Offline message duration is $offlineVoiceMessageDuration ms")
        }

    override val persistingProfileCache: PersistingProfileCache
        get() = profileCacheDiskProvider.get()

    override val powerManager: PowerManager
        get() = powerManagerProvider.get()

    override val primaryNetworkCore: NetworkDialogueCore
        get() = networkCorePrimaryProvider.get()

    override val pttBus: PttBus
        get() = pttBusProvider.get()

    override var publicLocations: List<NetworkAddress>
        get() = ArrayList(this._publicLocations)
        set(value) {
            // The list is copied before the derived addresses are worked out, so later changes to
            // the caller's list cannot affect them.
            _publicLocations = ArrayList(value)
            // The relay is the first address whose rank is 30. If no address has that rank, there
            // is no relay.
            _relayAddress = _publicLocations.firstOrNull { it.rank == 30 }
            // The reply-to address is the relay when there is one, and otherwise the last address
            // in the list. For example, ranks [10, 20] give no relay and reply to the rank-20
            // address, while an empty list leaves both null.
            _replyToAddress = _relayAddress ?: _publicLocations.lastOrNull()
        }

    override val qos: QualityOfService
        get() = qosProvider.get()

    override val recents: Recents
        get() = recentsProvider.get()

    override val relayAddress: NetworkAddress?
        get() = this._relayAddress

    override val replyToAddress: NetworkAddress?
        get() = this._replyToAddress

    // The account makes its key pair before any dialogue needs it; a dialogue run without one
    // fails here rather than sending an unsigned packet.
    override val rsaKeyPair: RsaKeyPair
        get() = checkNotNull(account.rsaKeyPair) { "The account has no RSA key pair" }

    override val secondaryNetworkCore: NetworkDialogueCore
        get() = networkCoreSecondaryProvider.get()

    override val server: Server
        get() = serverProvider.get()

    override val session: String
        get() = this._session

    override val signInManager: SignInManager
        get() = signInManagerProvider.get()

    override val supernodeConnectTimeout: Int
        get() = this._supernodeConnectTimeout

    override val supernodes: Supernodes
        get() = supernodesProvider.get()

    override val useAuthTokens: Boolean
        get() = CommonZacEntries.useAuthTokens.get()

    override val username: String
        get() = account.username

    override val clientFeatures: Long
        get() = 15L

    override val isNetworkTypeWifi: Boolean
        get() = NetworkInfoImpl.getInstance().isWifi

    override fun onChannelSubscribeStarted(channel: Contact?) {
        // Each on* forwarder does nothing if its callback has not been registered.
        this.doChannelSubscribeStarted?.invoke(channel)
    }

    override fun onChannelUsersChanged(channel: Channel) {
        this.doAdHocChanged?.invoke(channel)
    }

    override fun onContactPublicKeyChanged(contact: Contact, available: Boolean) {
        this.doContactPublicKeyChanged?.invoke(contact, available)
    }

    override fun onContactStatus(urgent: Boolean, contact: Contact) {
        this.doContactStatus?.invoke(urgent, contact)
    }

    override fun onFastReconnectRequired() {
        this.doFastReconnect?.invoke()
    }

    override fun onFullReconnectRequired() {
        this.doFullReconnect?.invoke()
    }

    override fun onProcessProfiles(profiles: List<Profile>?, missing: List<Profile>?, fromCache: Boolean, network: String?) {
        this.doProcessProfiles?.invoke(profiles, missing, fromCache, network)
    }

    override fun resetSession() {
        // A fresh UUID replaces the session. Any sendImage still carrying the previous session
        // value is then ignored when it runs.
        _session = cryptoProvider.get().generateUuid()
    }

    // Scales and compresses as the chat screen's picker does; a failed scale drops the send. The
    // message environment queues it.
    override fun sendImage(
        session: String,
        contact: Contact?,
        subchannel: String?,
        image: ImagePickEvents.ImageBundle,
        params: SendImageParams,
        channelUser: ChannelUser?,
        retries: Int
    ) {
        // A missing contact or an out-of-date session ends the send quietly, with nothing logged
        // or retried here.
        if (contact == null || session != this.session) {
            return
        }
        // The log counts attempts from one, so retries = 0 is logged as attempt 1. The retry count
        // is not used for anything else in this method.
        logger.write("Sending image to ${contact.name} (attempt ${retries + 1})")
        // A null result from compression ends the send. Otherwise the first two entries of the
        // returned array are passed on below, in that order.
        val jpegs = Utils.compressForSend(image, logger, params, true) ?: return
        // The image source is sent as "camera" or "library" according to the bundle's camera flag.
        // The MIME type is always image/jpeg.
        messageManager.environment.sendImage(
            contact, jpegs[0], jpegs[1], if (image.camera) "camera" else "library", image.timeTaken,
            image.imageIndex, image.multiImageSize, "image/jpeg", subchannel, channelUser,
            image.captionAdded, image.imageCropped
        )
    }

    private fun loadDeviceId(): String {
        // The hash from the platform is preferred. An empty or null hash counts as missing and
        // moves on to the stored id.
        return StringUtils.nonEmptyOrNull(Utils.getDeviceHash(appContext, crypto, logger))
            ?: run {
                logger.write("Using soft device id")
                val config = config
                // An id saved under "did" on an earlier run is reused, so the soft device id stays
                // the same across restarts.
                StringUtils.nonEmptyOrNull(config.optString("did"))
                    ?: run {
                        logger.write("Generating soft device id")
                        // apply returns the new UUID itself after writing it to config, so it
                        // becomes both this call's result and the value found next time.
                        cryptoProvider.get().generateUuid().apply {
                            config.putString("did", this)
                        }
                    }
            }
    }
}
