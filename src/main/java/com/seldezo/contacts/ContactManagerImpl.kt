/*
 * Implements ContactManager mostly by forwarding channel and contact operations to the client
 * returned by Environment.getSeldezoClient(). While that returns null, each such call does nothing
 * and reports nothing back. The rest of the class keeps per-contact missed-message lists in step
 * with a synchronized set of registered interceptors: it tells them of each add or removal, then
 * signals the message environment that the missed count changed. The offline alert and location
 * checks read config thresholds on the caller's thread and finish their history lookup through the
 * power manager's runAsync, answering through a callback. Channel invitation erasure runs server
 * list edits asynchronously and logs failures only for the session that started them.
 */
package com.seldezo.contacts

import com.seldezo.accounts.Accounts
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.availabilityschedule.domain.PttBusEvents
import com.seldezo.client.core.NetworkSmartSnListEdit
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.Config
import com.seldezo.events.ChannelInvitationEvent
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.util.StringUtils
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

/**
 * Dependencies wrapped in dagger Lazy are created on their first get() and then reused.
 * accountsProvider is asked anew on each account-wide missed-message removal. activeAccount is
 * invoked as a function and may yield null, which callers treat as having no account.
 */
class ContactManagerImpl @Inject constructor(
    private val networkCoreEnvironmentProvider: Lazy<NetworkCoreEnvironment>,
    private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
    private val pttBusProvider: Lazy<PttBus>,
    private val accountsProvider: Provider<Accounts>,
    private val activeAccount: GetActiveAccountUseCase,
    private val config: Config,
    private val contactInvitationNotificationManagerProvider: Lazy<ContactInvitationNotificationManager>,
) : ContactManager {
    /**
     * Holds the registered interceptors. Every read and write of this set happens inside
     * synchronized on the set itself, and interceptor callbacks run while that lock is held.
     * Registering the same interceptor twice keeps one entry, and iteration follows registration
     * order.
     */
    private val missedMessageInterceptors = mutableSetOf<MissedMessageInterceptor>()

    /**
     * Like most forwarders below, this is a no-op, with no callback or error, when no client is
     * available.
     */
    override fun addChannel(name: String, passhash: String?, introPlayed: Boolean, source: ContactAnalyticsEventSource) {
        Environment.getSeldezoClient()?.addChannelAsync(name, passhash, introPlayed, source)
    }

    override fun addChannelAdmin(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.addAdminToChannelAsync(channel, user)
    }

    override fun addChannelBlock(channel: String?, user: String?, durationMs: Long) {
        Environment.getSeldezoClient()?.blockUserAsync(channel, user, durationMs)
    }

    override fun addChannelGag(channel: String?, user: String?, durationMs: Long) {
        Environment.getSeldezoClient()?.muteUserAsync(channel, user, durationMs)
    }

    override fun addChannelModerator(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.addModeratorAsync(channel, user)
    }

    override fun addChannelTrust(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.addTrustedUserAsync(channel, user)
    }

    override fun addChannelsFromInvitations(channelNames: List<String>, passwordHashes: List<String>) {
        Environment.getSeldezoClient()?.addChannels(channelNames, passwordHashes)
    }

    override fun addContact(username: String, authorized: Boolean, analyticsSource: ContactAnalyticsEventSource?) {
        Environment.getSeldezoClient()?.addContactAsync(username, authorized, analyticsSource)
    }

    override fun addContactsFromInvitations(senders: List<String>, invitationCodes: List<String>) {
        Environment.getSeldezoClient()?.addUsers(senders, invitationCodes)
    }

    /**
     * The add lambda is handed to each interceptor so that one taking over can run the real add
     * itself, either at once or later.
     */
    override fun addMissedMessage(contact: Contact, message: HistoryItem): Boolean {
        val add = { addMissedMessageAndNotify(contact, message) }
        // Interceptors may take over adding the message; once one does, the rest are not asked
        var intercepted = false
        synchronized(missedMessageInterceptors) {
            for (i in missedMessageInterceptors) {
                intercepted = intercepted || i.interceptMissedMessageAdd(contact, message, add)
            }
        }
        // An intercepted add reports false even if the interceptor already ran add, so callers see
        // true only when the add ran here and the contact accepted the message.
        if (intercepted) {
            return false
        }
        return add()
    }

    override fun addMissedMessageUiInterceptor(interceptor: MissedMessageInterceptor) {
        synchronized(missedMessageInterceptors) {
            missedMessageInterceptors.add(interceptor)
        }
    }

    override fun blockChannel(name: String) {
        Environment.getSeldezoClient()?.blockChannelAsync(name)
    }

    override fun blockContact(name: String) {
        Environment.getSeldezoClient()?.scheduleContactUpdate(name)
    }

    override fun blockContacts(usernames: List<String>) {
        Environment.getSeldezoClient()?.blockContactsAsync(usernames)
    }

    /**
     * Online users always get true at once. Offline, the config offlineUserAlerts value is a
     * threshold, with null or negative treated as 0. A threshold of 0 answers false synchronously,
     * while e.g. 3 defers to resolveOfflineAlert through the power manager, so onResult then
     * arrives later from that task.
     */
    override fun checkContactAlertsEnabled(contact: Contact, onResult: (Boolean) -> Unit) {
        val networkEnvironment = networkCoreEnvironmentProvider.get()

        if (networkEnvironment.signInManager.isOnline) {
            onResult(true)
            return
        }

        var minimumOutgoingMessages = config.offlineUserAlerts.value ?: 0
        if (minimumOutgoingMessages < 0) {
            minimumOutgoingMessages = 0
        }
        // Reached with a value below 1 only when the threshold is 0 after clamping.
        if (minimumOutgoingMessages < 1) {
            onResult(false)
            return
        }

        // The captured minimumOutgoingMessages is the clamped value, so resolveOfflineAlert always
        // receives at least 1.
        networkEnvironment.powerManager.runAsync(
            { resolveOfflineAlert(contact, networkEnvironment, onResult, minimumOutgoingMessages) },
            "offline alert ui",
        )
    }

    /**
     * Same flow as checkContactAlertsEnabled, but the threshold comes from config.offlineLocations
     * and the async work goes to resolveOfflineLocation. Keep the two in step when changing
     * either.
     */
    override fun checkContactLocationsEnabled(contact: Contact, onResult: (Boolean) -> Unit) {
        val networkEnvironment = networkCoreEnvironmentProvider.get()

        if (networkEnvironment.signInManager.isOnline) {
            onResult(true)
            return
        }

        var minimumOutgoingMessages = config.offlineLocations.value ?: 0
        if (minimumOutgoingMessages < 0) {
            minimumOutgoingMessages = 0
        }
        if (minimumOutgoingMessages < 1) {
            onResult(false)
            return
        }

        networkEnvironment.powerManager.runAsync(
            { resolveOfflineLocation(contact, networkEnvironment, onResult, minimumOutgoingMessages) },
            "offline location ui",
        )
    }

    /**
     * Passes only the channel name to the client, whereas disconnectChannel hands over the whole
     * Channel.
     */
    override fun connectChannel(channel: Channel, emergency: Boolean, fromToggleAction: Boolean) {
        Environment.getSeldezoClient()?.connectChannelAsync(channel.name, emergency, fromToggleAction)
    }

    override fun createChannel(
        name: String,
        description: String?,
        type: ChannelType,
        password: String?,
        events: ChannelOperationEvents?,
    ) {
        Environment.getSeldezoClient()?.createChannelAsync(name, description, type, password, events)
    }

    override fun declineChannelInvitation(channel: String) {
        Environment.getSeldezoClient()?.declineIncomingInvitation(channel)
    }

    override fun declineChannelInvitations(channels: List<String>) {
        Environment.getSeldezoClient()?.updateContacts(channels)
    }

    override fun declineContact(name: String) {
        Environment.getSeldezoClient()?.declineContact(name)
    }

    override fun declineContacts(usernames: List<String>) {
        Environment.getSeldezoClient()?.removeIncomingInvitations(usernames)
    }

    override fun disconnectChannel(channel: Channel) {
        Environment.getSeldezoClient()?.disconnectChannelAsync(channel)
    }

    override fun enableChannelImages(channel: Channel, enable: Boolean) {
        Environment.getSeldezoClient()?.setChannelImagesAsync(channel, enable)
    }

    override fun enableChannelTexts(channel: Channel, enable: Boolean) {
        Environment.getSeldezoClient()?.setSmartTextsFlagAsync(channel, enable)
    }

    /**
     * Null or empty input returns before any network environment is fetched or edit is built.
     */
    override fun eraseIncomingChannelInvitationsFromServer(invitations: List<ChannelInvitationEvent>?) {
        if (invitations.isNullOrEmpty()) {
            return
        }

        val networkEnvironment = networkCoreEnvironmentProvider.get()
        val sl = NetworkSmartSnListEdit.channelInvites(networkEnvironment, null, invitations)
        // The session is captured before the edit starts so the completion can tell whether a
        // different session is active by the time it runs. The edit object itself is passed in so
        // the completion can read isSuccess and errorInfo.
        val sessionId = networkEnvironment.session
        sl.runAsync { logIncomingInvitationRemovalError(sl, networkEnvironment, sessionId) }
    }

    /**
     * Mirrors the incoming path, using the outgoing invite list edit and its own error message.
     */
    override fun eraseOutgoingChannelInvitationsFromServer(invitations: List<ChannelInvitationEvent>?) {
        if (invitations.isNullOrEmpty()) {
            return
        }

        val networkEnvironment = networkCoreEnvironmentProvider.get()
        val sl = NetworkSmartSnListEdit.outgoingChannelInvites(networkEnvironment, null, invitations)
        val sessionId = networkEnvironment.session
        sl.runAsync { logOutgoingInvitationRemovalError(sl, networkEnvironment, sessionId) }
    }

    /**
     * Equivalent to both flags being exactly true. A null config value, no active account or a
     * null setting each gives false.
     */
    override fun getAdhocsAllowed(): Boolean {
        return !(config.adhocs.value != true || activeAccount()?.settings?.adhocsSupported != true)
    }

    /**
     * A null config value counts as false.
     */
    override fun getDisableContactMute(): Boolean {
        return config.disableContactMute.value == true
    }

    /**
     * Same rule as getAdhocsAllowed, applied to the task flags.
     */
    override fun getTaskEnabled(): Boolean {
        return !(config.enableTask.value != true || activeAccount()?.settings?.taskSupported != true)
    }

    /**
     * Returns false when nonEmptyOrNull yields null or there is no active account. Mesh accounts
     * answer from their settings; all others answer from the contact list.
     */
    override fun isMutedChannelUser(username: String?): Boolean {
        val un = StringUtils.nonEmptyOrNull(username) ?: return false
        val account = activeAccount() ?: return false
        return if (account.mesh) {
            account.settings.isChannelUserMuted(un)
        } else {
            account.contactList.isMutedChannelUser(un)
        }
    }

    override fun kickChannelUser(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.handleUserAction(channel, user)
    }

    override fun muteChannelUser(channel: String?, user: String?, mute: Boolean) {
        Environment.getSeldezoClient()?.setChannelUserMutedAsync(channel, user, mute)
    }

    override fun muteContact(contact: Contact, mute: Boolean) {
        Environment.getSeldezoClient()?.setContactMutedAsync(contact, mute)
    }

    override fun muteUntrustedChannelUsers(channel: Channel, mute: Boolean) {
        Environment.getSeldezoClient()?.setChannelActive(channel, mute)
    }

    /**
     * contactList.removeAllMissedMessages calls the lambda for each removed item, telling
     * interceptors of that item one by one. The count change is signalled once, and only when the
     * call returns true.
     */
    override fun removeAllMissedMessages() {
        // Reads the contact list of accountsProvider's current account, not of activeAccount().
        val contactList = accountsProvider.get().current.contactList
        if (contactList.removeAllMissedMessages { contact, item ->
                notifyMissedMessageRemoved(contact, item)
            }
        ) {
            notifyMissedMessagesCountChanged()
        }
    }

    /**
     * Unlike the forwarders, this reports a missing client: onFailure runs at once on the calling
     * thread, and nothing runs if onFailure is null.
     */
    override fun removeChannel(channel: Channel, onSuccess: Runnable?, onFailure: Runnable?) {
        val client = Environment.getSeldezoClient()
        if (client == null) {
            onFailure?.run()
        } else {
            client.removeServerChannel(channel, onSuccess, onFailure)
        }
    }

    override fun removeChannelAdmin(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.removeAdminAsync(channel, user)
    }

    override fun removeChannelBlock(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.unblockUserAsync(channel, user)
    }

    override fun removeChannelGag(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.unmuteUserAsync(channel, user)
    }

    override fun removeChannelModerator(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.removeModeratorAsync(channel, user)
    }

    override fun removeChannelTrust(channel: String?, user: String?) {
        Environment.getSeldezoClient()?.removeTrusted(channel, user)
    }

    override fun removeContact(contact: Contact) {
        Environment.getSeldezoClient()?.unsubscribeContact(contact.name)
    }

    /**
     * Interceptors and the count listener are told only when contact.removeMissedMessage returns
     * true. Otherwise nothing is notified and false is returned.
     */
    override fun removeMissedMessage(contact: Contact, message: HistoryItem): Boolean {
        if (contact.removeMissedMessage(message)) {
            synchronized(missedMessageInterceptors) {
                for (i in missedMessageInterceptors) {
                    i.interceptMissedMessageRemoved(contact, message)
                }
            }
            notifyMissedMessagesCountChanged()
            return true
        }
        return false
    }

    override fun removeMissedMessageUiInterceptor(interceptor: MissedMessageInterceptor) {
        synchronized(missedMessageInterceptors) {
            missedMessageInterceptors.remove(interceptor)
        }
    }

    /**
     * Interceptors get the list the contact reports as removed, which may be shorter than
     * messages. An empty result skips all notification and is returned as is.
     */
    override fun removeMissedMessages(contact: Contact, messages: List<HistoryItem>): List<HistoryItem> {
        val removed = contact.removeMissedMessages(messages)
        if (removed.isNotEmpty()) {
            synchronized(missedMessageInterceptors) {
                for (i in missedMessageInterceptors) {
                    i.interceptMissedMessagesRemoved(contact, removed)
                }
            }
            notifyMissedMessagesCountChanged()
        }
        return removed
    }

    /**
     * The per-item callback's contact argument is ignored, and the given contact is reported
     * instead. As in the account-wide overload, the count change fires once at the end and only on
     * true.
     */
    override fun removeAllMissedMessages(contact: Contact) {
        if (contact.removeAllMissedMessages { _, item ->
                notifyMissedMessageRemoved(contact, item)
            }
        ) {
            notifyMissedMessagesCountChanged()
        }
    }

    override fun requestChannelAdminDetails(channel: Channel) {
        Environment.getSeldezoClient()?.requestChannelAdminDetailsAsync(channel)
    }

    override fun requestChannelAlertSettings(channel: Channel) {
        Environment.getSeldezoClient()?.requestChannelInfo(channel.name)
    }

    override fun requestChannelConnectedUsers(channel: Channel) {
        Environment.getSeldezoClient()?.requestOnlineUsers(channel.name)
    }

    override fun requestChannelDetails(channel: Channel) {
        Environment.getSeldezoClient()?.refreshChannel(channel)
    }

    override fun requestContactProfile(contact: Contact) {
        Environment.getSeldezoClient()?.enqueueContactAction(contact, null)
    }

    /**
     * With no active account, nothing is reset and no event is posted. Otherwise the event is
     * posted only when resetNewIncomingChannels returns true.
     */
    override fun resetNewChannelInvites() {
        val contactList = activeAccount()?.contactList ?: return
        if (contactList.resetNewIncomingChannels()) {
            PttBusEvents.post(87, pttBusProvider.get())
        }
    }

    /**
     * Posts the same PttBus event as resetNewChannelInvites, gated on clearUnreadCount returning
     * true.
     */
    override fun resetNewContactRequests() {
        if (contactInvitationNotificationManagerProvider.get().clearUnreadCount()) {
            PttBusEvents.post(87, pttBusProvider.get())
        }
    }

    override fun saveContacts() {
        Environment.getSeldezoClient()?.saveContactListsAsync()
    }

    override fun saveOutgoingContactInvitation(code: String, count: Int) {
        Environment.getSeldezoClient()?.addUserInvitation(code, count)
    }

    override fun setChannelAlertSettings(channel: Channel, alerts: Int, onResult: ((Boolean) -> Unit)?) {
        Environment.getSeldezoClient()?.setChannelAlertAsync(channel, alerts, onResult)
    }

    override fun setChannelMasterPassword(channel: Channel, passhash: String) {
        Environment.getSeldezoClient()?.setChannelMasterPassword(channel.name, passhash)
    }

    /**
     * Wraps the single name in a list for the client's batch unblock.
     */
    override fun unblockContact(name: String) {
        Environment.getSeldezoClient()?.unblockContacts(listOf(name))
    }

    override fun updateChannel(
        name: String,
        description: String?,
        type: ChannelType,
        setPasswordProtected: Boolean,
        passwordProtected: Boolean,
        password: String?,
        events: ChannelOperationEvents?,
    ) {
        Environment.getSeldezoClient()?.applyChannelUpdateAsync(name, description, type, setPasswordProtected, passwordProtected, password, events)
    }

    /**
     * This overload opens the channel with a password hash through openChannel, not through
     * connectChannelAsync like the emergency/toggle overload.
     */
    override fun connectChannel(channel: Channel, passhash: String?) {
        Environment.getSeldezoClient()?.openChannel(channel.name, passhash)
    }

    /**
     * This overload carries the emergency and toggle flags on to the client, unlike the
     * single-argument disconnectChannel.
     */
    override fun disconnectChannel(channel: Channel, emergency: Boolean, fromToggleAction: Boolean) {
        Environment.getSeldezoClient()?.disconnectChannelAsync(channel, emergency, fromToggleAction)
    }

    /**
     * Runs from the task started by checkContactAlertsEnabled. Only a contact with type 0 and a
     * loaded history gets the count test, which passes 2, the contact and the threshold. Its
     * result is used only if the user is still offline afterwards. In every other case the
     * callback gets the current online state, e.g. true if the user came back online meanwhile.
     */
    private fun resolveOfflineAlert(
        contact: Contact,
        environment: NetworkCoreEnvironment,
        callback: (Boolean) -> Unit,
        minimumOutgoingMessages: Int,
    ) {
        if (contact.type == 0) {
            val history = environment.history
            // A missing or still-loading history skips the test instead of waiting for it.
            if (history != null && !history.isLoading) {
                val available = history.testOutgoingOfflineMessageCountLess(
                    2,
                    contact,
                    minimumOutgoingMessages,
                )
                // Online state is read again here because it can change between the caller's check
                // and this task.
                if (!environment.signInManager.isOnline) {
                    callback(available)
                    return
                }
            }
        }

        callback(environment.signInManager.isOnline)
    }

    /**
     * Same decision as resolveOfflineAlert, differing only in passing 512 instead of 2 to the
     * history test.
     */
    private fun resolveOfflineLocation(
        contact: Contact,
        environment: NetworkCoreEnvironment,
        callback: (Boolean) -> Unit,
        minimumOutgoingMessages: Int,
    ) {
        if (contact.type == 0) {
            val history = environment.history
            if (history != null && !history.isLoading) {
                val available = history.testOutgoingOfflineMessageCountLess(
                    512,
                    contact,
                    minimumOutgoingMessages,
                )
                if (!environment.signInManager.isOnline) {
                    callback(available)
                    return
                }
            }
        }

        callback(environment.signInManager.isOnline)
    }

    private fun notifyMissedMessagesCountChanged() {
        messageEnvironmentProvider.get().onMissedMessagesCountChanged()
    }

    /**
     * This is the real add path, run either directly by addMissedMessage or by an interceptor
     * through the lambda. Interceptors hear of the add, and the count listener fires, only when
     * contact.addMissedMessage returns true.
     */
    private fun addMissedMessageAndNotify(contact: Contact, message: HistoryItem): Boolean {
        if (contact.addMissedMessage(message)) {
            synchronized(missedMessageInterceptors) {
                for (i in missedMessageInterceptors) {
                    i.interceptMissedMessageAdded(contact, message)
                }
            }
            notifyMissedMessagesCountChanged()
            return true
        }
        return false
    }

    /**
     * Tells interceptors of one removed item but does not signal the count change; callers do that
     * once after the whole batch.
     */
    private fun notifyMissedMessageRemoved(
        contact: Contact,
        item: HistoryItem,
    ) {
        synchronized(missedMessageInterceptors) {
            for (i in missedMessageInterceptors) {
                i.interceptMissedMessageRemoved(contact, item)
            }
        }
    }

    /**
     * Logs only when the edit failed, the user is online, and the session equals the one captured
     * before the edit started. Failures from an older session or while offline stay silent.
     */
    private fun logIncomingInvitationRemovalError(
        sl: NetworkSmartSnListEdit,
        networkEnvironment: NetworkCoreEnvironment,
        sessionId: String?,
    ) {
        if (!sl.isSuccess && networkEnvironment.signInManager.isOnline && sessionId == networkEnvironment.session) {
            networkEnvironment.logger.writeError("(SMART) Failed to remove incoming channel invitations (${sl.errorInfo})")
        }
    }

    /**
     * Applies the same filter as the incoming variant; only the logged message differs.
     */
    private fun logOutgoingInvitationRemovalError(
        sl: NetworkSmartSnListEdit,
        networkEnvironment: NetworkCoreEnvironment,
        sessionId: String?,
    ) {
        if (!sl.isSuccess && networkEnvironment.signInManager.isOnline && sessionId == networkEnvironment.session) {
            networkEnvironment.logger.writeError("(SMART) Failed to remove outgoing channel invitations (${sl.errorInfo})")
        }
    }
}
