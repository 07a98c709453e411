package com.seldezo.network

import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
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
import com.seldezo.notifications.NotificationEventManager
import com.seldezo.notifications.PushNotifications
import com.seldezo.pin.PinMessageHelper
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.ui.ImagePickEvents
import com.seldezo.ui.SendImageParams
import com.seldezo.util.Time
import javax.inject.Provider

/**
 * What the network commands need: the account and its keys, the server and supernodes, the
 * managers they report to, and the callbacks of the client.
 */
interface NetworkCoreEnvironment {
    val logger: Logger
    val time: Time
    val dispatch: Dispatch
    val protocolParserFactory: Provider<ProtocolParser>
    val pushNotifications: PushNotifications
    val transcriptionParser: TranscriptionParser
    val pinMessageHelper: PinMessageHelper

    val account: Account
    val accounts: Accounts
    val adhocs: Adhocs?
    val config: Config
    var connectionCookie: String?
    var connectionRank: Int
    val contactInvitationNotificationManager: NotificationEventManager
    val contactManager: ContactManager
    val crypto: Crypto
    val customizations: Customizations
    val deviceId: String
    val enableTls: Boolean
    var history: History?
    val loginServerConnector: LoginServerConnector
    val messageManager: MessageManager
    val network: String?
    val networkUrl: String?
    var offlineVoiceMessageDuration: Int
    val persistingProfileCache: PersistingProfileCache
    val powerManager: PowerManager
    val primaryNetworkCore: NetworkDialogueCore
    val pttBus: PttBus
    var publicLocations: List<NetworkAddress>
    val qos: QualityOfService
    val recents: Recents
    val relayAddress: NetworkAddress?
    val replyToAddress: NetworkAddress?
    val rsaKeyPair: RsaKeyPair
    val secondaryNetworkCore: NetworkDialogueCore
    val server: Server
    val session: String
    val signInManager: SignInManager
    val supernodeConnectTimeout: Int
    val supernodes: Supernodes
    val useAuthTokens: Boolean
    val username: String
    val clientFeatures: Long
    val isNetworkTypeWifi: Boolean

    /**
     * Installs the client's callbacks; events before this are dropped.
     */
    fun configure(
        doFullReconnect: () -> Unit,
        doFastReconnect: () -> Unit,
        doContactStatus: (Boolean, Contact) -> Unit,
        doChannelUsersChanged: (Channel) -> Unit,
        doChannelSubscribeStarted: (Contact?) -> Unit,
        doProcessProfiles: (List<Profile>?, List<Profile>?, Boolean, String?) -> Unit,
        doContactPublicKeyChanged: (Contact, Boolean) -> Unit
    )

    /**
     * A TCP connection; with a socket it runs over that socket instead of opening its own.
     */
    fun createConnectionTcp(socket: SocketTcp?): Connection

    fun onChannelSubscribeStarted(channel: Contact?)

    fun onChannelUsersChanged(channel: Channel)

    fun onContactPublicKeyChanged(contact: Contact, available: Boolean)

    fun onContactStatus(urgent: Boolean, contact: Contact)

    fun onFastReconnectRequired()

    fun onFullReconnectRequired()

    fun onProcessProfiles(profiles: List<Profile>?, missing: List<Profile>?, fromCache: Boolean, network: String?)

    /**
     * Starts a new session id.
     */
    fun resetSession()

    /**
     * Sends a picked image (full size and thumbnail, sized by params) to the contact, or to its
     * subchannel or channel user; dropped when the session is no longer the one captured before
     * the pick. retries counts the earlier attempts.
     */
    fun sendImage(
        session: String,
        contact: Contact?,
        subchannel: String?,
        image: ImagePickEvents.ImageBundle,
        params: SendImageParams,
        channelUser: ChannelUser?,
        retries: Int
    )
}
