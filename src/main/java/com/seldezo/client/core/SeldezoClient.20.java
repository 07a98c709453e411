package com.seldezo.client.core;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ContactAddedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ContactsAddedEvent;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UserInvitation;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.Time;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient
        implements RecentsEvents,
        EventBus,
        ForegroundBackgroundHandler,
        PhoneCallStateMonitorEvents {
    /**
     * Replaced as a whole rather than mutated. Async callbacks compare it by identity to detect a
     * swap.
     */
    private History history;
    private boolean flag;
    private final LongInt counter = new LongInt(0L);
    /**
     * Guarded by its own monitor and kept sorted by CachedCommand.getContactComparator().
     * resolveCachedCommands depends on that order.
     */
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    private final Logger logger;
    private final Time time;
    private final CommandRunner commandRunner;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final OnlineStateManager onlineStateManager;
    private final Recents recents;
    /**
     * Sorted by the contact comparator. It shares its monitor with pendingCallbacks, which is only
     * touched while that lock is held.
     */
    private final List<Contact> pendingContacts = new ArrayList<>();
    private final Lazy<ContactListProvider> contactListProvider;
    private final List<Runnable> pendingCallbacks = new ArrayList<>();
    private final Lazy<PowerManager> powerManager;
    private final Provider<History> historyProvider;
    private final Lazy<ContactDependencies> contactDependencies;
    private final Lazy<PluginRegistry> pluginRegistry;
    private final ConfigEntry<Boolean> autoBusyEntry;
    private final Lazy<DefaultContactTracker> contactTracker;
    private final ConfigEntry<Boolean> imagesEnabled;
    private final ConfigEntry<Boolean> addressBookEnabled;
    private final Lazy<AnalyticsController> analyticsController;
    private final Accounts accounts;
    private final ProfileManager profileManager;
    private final ContactInvitationNotificationManager invitationNotifications;
    private final ConfigEntry<Boolean> adhocsEntry;
    private final Config config;
    private final PushNotifications pushNotifications;
    private final Crypto crypto;
    private final PinMessageProcessor pinMessageProcessor;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final SelectedContact selectedContact;
    private final StandbyFastReconnectEnabledUseCase standbyFastReconnectEnabled;
    private final TcpProbeDiagnosticsUseCase tcpProbeDiagnostics;
    private final MessageManager messageManager;
    private final ChannelAutoDisconnect channelAutoDisconnect;

    private UserImpl addContact(String name, boolean authorized, String invitationText, boolean silent, boolean keepSelection, ContactAnalyticsEventSource contactAnalyticsEventSource) {
        NetworkCoreEnvironment networkCoreEnvironment;
        // Returns null unless signed in or signing in, and never while signing out. It also
        // returns null when the address book is off or the name is already listed.
        if ((!this.onlineStateManager.getSignedIn() && !this.onlineStateManager.getSigningIn()) || this.onlineStateManager.getSigningOut()) {
            return null;
        }
        if (!this.addressBookEnabled.getValue().booleanValue()) {
            return null;
        }
        UserImpl userImpl = new UserImpl(this.contactDependencies.get(), name);
        // Echo users keep their own authorization state.
        if (!userImpl.isEcho()) {
            userImpl.setAuthorized(authorized);
        }
        NetworkCoreEnvironment currentEnvironment = this.networkEnvironment.get();
        // Protocol versions above 1 use smart add. Older ones subscribe to the contact directly.
        if (currentEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
            userImpl.startSmartAdd();
        }
        this.invitationNotifications.removeSeldezoName(name);
        ContactListImpl contactListImpl = getContactListImpl();
        if (!contactListImpl.add(userImpl)) {
            if (!silent) {
                sendEvent(new ErrorEventImpl(4, null, "Contact is already in the list"));
            }
            return null;
        }
        userImpl.updateProfile(this.profileManager.get(name, getCurrentAccount().getNetworkUrl(), 0));
        // Only unauthorized adds with a known source count as a contact request in analytics.
        if (!authorized && contactAnalyticsEventSource != null) {
            this.analyticsController.get().trackEvent(ContactAnalyticsEvent.contactRequested(contactAnalyticsEventSource));
        }
        enqueueContact((Contact) userImpl, (Runnable) null);
        if (currentEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
            networkCoreEnvironment = currentEnvironment;
            startSmartAdd(userImpl, invitationText);
        } else {
            networkCoreEnvironment = currentEnvironment;
            new NetworkContactSubscribe(currentEnvironment, userImpl).runAsync(null);
        }
        if (!silent) {
            sendEvent(new ContactAddedEvent(userImpl));
            this.recents.assignContacts();
        }
        dismissInvitationNotification(userImpl.getName());
        if (!Utils.isEmpty(invitationText)) {
            UserImpl user = contactListImpl.getUser(name);
            if (user != null && !user.isAuthorized()) {
                // The invitation list is only collected, and the invitation only sent, for
                // protocol versions above 1.
                ArrayList<UserInvitation> arrayList = networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() > 1 ? new ArrayList<>() : null;
                UserInvitation invitation = contactListImpl.createInvitation(invitationText, name, arrayList);
                if (!(invitation == null || networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() <= 1)) {
                    NetworkSmartSnListEdit.create(networkCoreEnvironment, Collections.singletonList(invitation), arrayList).runAsync(null);
                }
            }
        }
        if (!silent) {
            if (!keepSelection) {
                selectContact(userImpl);
            }
            sendEvent(new ContactListChangedEventImpl(true, userImpl, true, this.onlineStateManager.getThrottlingStatus()));
            // Under protocol versions below 2 the contact list is saved locally after a visible
            // add. Silent adds skip saving.
            if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() < 2) {
                saveContactLists();
            }
        }
        return userImpl;
    }

    private void addContacts(
            final List<String> contacts,
            final ContactAnalyticsEventSource source
    ) {
        if (!canSyncContacts()
                || !this.addressBookEnabled.getValue()
                || contacts == null) {
            return;
        }
        this.invitationNotifications.removeContacts(null, contacts);
        ArrayList<Contact> arrayList = new ArrayList<>();
        ContactListImpl contactListImpl = getContactListImpl();
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
        // Empty names are skipped. Under protocol version 1 or lower, names already in the list
        // are skipped without an error event.
        for (int i = 0; i < contacts.size(); i++) {
            String name = contacts.get(i);
            if (!Utils.isEmpty(name)) {
                if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
                    UserImpl userImpl = getUser(name, false, null, false, false);
                    if (userImpl != null) {
                        arrayList.add(userImpl);
                    }
                } else {
                    UserImpl newUser = new UserImpl(this.contactDependencies.get(), name);
                    if (!newUser.isEcho()) {
                        newUser.setAuthorized(false);
                    }
                    if (contactListImpl.add(newUser)) {
                        newUser.updateProfile(this.profileManager.get(name, getCurrentAccount().getNetworkUrl(), 0));
                        enqueueContact((Contact) newUser, (Runnable) null);
                        arrayList.add(newUser);
                        dismissInvitationNotification(newUser.getName());
                    }
                }
            }
        }
        if (!arrayList.isEmpty()) {
            sendEvent(new ContactsAddedEvent(arrayList));
            // One analytics event is tracked for the whole batch, not one per contact.
            this.analyticsController.get().trackEvent(ContactAnalyticsEvent.contactRequested(source));
            this.recents.assignContacts();
            // Older protocols need a local list-changed event, a save and one batched subscribe
            // request. Newer ones get none of these here.
            if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() < 2) {
                sendEvent(new ContactListChangedEventImpl(true, arrayList, true, this.onlineStateManager.getThrottlingStatus()));
                saveContactLists();
                new NetworkContactsSubscribe(networkCoreEnvironment, arrayList).runAsync(null);
            }
        }
    }

    /**
     * Only writes log lines. No state is changed here.
     */
    private void rollbackInvitations(JSONObject json, String reason) {
        List addedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("add"));
        List removedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("rem"));
        if (addedChannels != null) {
            if (addedChannels.size() == 1) {
                this.logger.write("(SMART) Rollback adding an incoming invitation to channel " + (String) addedChannels.get(0) + " (" + reason + ")");
            } else {
                this.logger.write("(SMART) Rollback adding incoming invitations to channels " + addedChannels + " (" + reason + ")");
            }
        }
        if (removedChannels != null) {
            if (removedChannels.size() == 1) {
                this.logger.write("(SMART) Rollback removing an incoming invitation to channel " + (String) removedChannels.get(0) + " (" + reason + ")");
                return;
            }
            this.logger.write("(SMART) Rollback removing incoming invitations to channels " + removedChannels + " (" + reason + ")");
        }
    }

    private Unit resolveCachedCommands(Contact contact, boolean isOnline) {
        int acquire;
        List list = null;
        if (contact != null) {
            synchronized (this.cachedCommands) {
                // cachedCommands is kept sorted by the contact comparator, so entries for one
                // contact sit next to each other starting at the lower bound. The loop stops at
                // the first entry for a different contact.
                acquire = Algorithms.lowerBound(this.cachedCommands, CachedCommand.getContactComparator(), contact);
                if (acquire >= 0) {
                    while (acquire < this.cachedCommands.size()) {
                        CachedCommand cachedCommand = this.cachedCommands.get(acquire);
                        if (contact.isSame(cachedCommand.getContact())) {
                            // Removing at the same index moves the next entry into place, so the
                            // index is never advanced here.
                            this.cachedCommands.remove(acquire);
                            // Each cached command holds a power-manager timer that must be stopped
                            // once the command leaves the cache.
                            this.powerManager.get().stopTimer(cachedCommand.getTime());
                            if (list == null) {
                                list = new ArrayList();
                            }
                            list.add(cachedCommand);
                        } else {
                            break;
                        }
                    }
                }
            }
            // Commands are collected under the lock and handled after it is released, so
            // dispatching or disconnecting never runs while cachedCommands is held.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CachedCommand command = (CachedCommand) list.get(i);
                    JSONObject payload = command.getPayload();
                    Connection connection = command.getConnection();
                    String optString = payload.optString("command");
                    // For an online contact, cached commands are dispatched again. Otherwise their
                    // connections are closed and the commands are dropped.
                    if (isOnline) {
                        this.logger.write("Resurrecting " + optString + " from " + contact);
                        dispatchServerCommand(command.isForced(), connection, command.getParser(), payload, true);
                    } else {
                        this.logger.write("Cremating " + optString + " from " + contact);
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
            if (!isOnline && (contact instanceof Channel)) {
                Channel channel = (Channel) contact;
                // A reconnect is scheduled only on a mesh account, for a channel that is enabled
                // or marked no-disconnect, under protocol versions below 2.
                if (getCurrentAccount().getMesh() && (channel.getEnabled() || channel.getOptionNoDisconnect()) && this.networkEnvironment.get().getLoginServerConnector().getProtocolVersion() < 2) {
                    scheduleReconnect(channel);
                }
            }
        }
        return Unit.INSTANCE;
    }

    private void sendError(final Contact contact, final Connection connection, final String recipientName, final String error) {
        sendErrorPacket(contact, connection, recipientName, error, null);
    }

    private void sendErrorPacket(Contact contact, Connection connection, final String recipientName, String error, final MessageBeginRttUseCase messageBeginRttUseCase) {
        Connection activeConnection;
        // A caller-supplied connection is always reused. A one-off UDP connection is built only
        // when none was given and both a contact and a recipient name are known.
        if (connection != null || contact == null || Utils.isEmpty(recipientName)) {
            activeConnection = connection;
        } else {
            NetworkAddress mostReliableAddress = contact.getMostReliableAddress();
            // With no reliable address for the contact, activeConnection stays null and nothing is
            // sent.
            if (mostReliableAddress != null) {
                ConnectionUdp connectionUdp = new ConnectionUdp(this.networkEnvironment.get().getServer());
                connectionUdp.attach(new NetworkAddress[]{mostReliableAddress}, recipientName);
                connectionUdp.createConfirmationId();
                connectionUdp.setSendOptions(1);
                activeConnection = connectionUdp;
            } else {
                activeConnection = connection;
            }
        }
        if (activeConnection != null) {
            // A null error text falls back to the protocol's "unknown" message.
            if (error == null) {
                error = Protocol.getErrorMessage("unknown");
            }
            NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
            // Unsigned packets go only over fresh UDP connections when TLS is in use
            byte[] encryptedSignedPacket = (!(activeConnection instanceof ConnectionUdp) || ((ConnectionUdp) activeConnection).getHostCount() != 0 || !networkCoreEnvironment.getSupernodes().getTls()) ? Protocol.getEncryptedSignedPacket(false, StringHelper.toBytes(error), getUserName(), activeConnection.getConnectionId(), activeConnection.getConfirmationId(), getNetworkName(), getServerAddress(), null, null, null, null, false, networkCoreEnvironment.getRsaKeyPair(), false, this.crypto) : Protocol.getEncryptedUnsignedPacket(false, StringHelper.toBytes(error), getUserName(), activeConnection.getConnectionId(), activeConnection.getConfirmationId(), getNetworkName(), getServerAddress(), null, null, null, null, false, networkCoreEnvironment.getRsaKeyPair(), false, this.crypto);
            // With no RTT tracker, or on a non-UDP connection, the packet is sent and detached at
            // once. Otherwise detaching waits for the delivery callback, so the acknowledgement
            // can still be timed.
            if (messageBeginRttUseCase == null || !(activeConnection instanceof ConnectionUdp)) {
                activeConnection.send(encryptedSignedPacket);
                activeConnection.detach();
                return;
            }
            final Connection udpConnection = activeConnection;
            ((ConnectionUdp) activeConnection).setDeliveryCompletion(
                    (messageId, rttMillis) -> {
                        // The finally block detaches the connection even if recording the round
                        // trip throws.
                        try {
                            messageBeginRttUseCase.recordAckRoundTrip(messageId, rttMillis);
                        } finally {
                            udpConnection.detach();
                        }
                    }
            );
            activeConnection.send(encryptedSignedPacket);
        }
    }

    private void disableUdpIfSupernode(boolean requested, ProtocolParser protocolParser) {
        if (this.onlineStateManager.getSignedIn() && !this.onlineStateManager.getSigningOut()) {
            NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
            // UDP is switched off only once, only on request, and only after the supernode
            // signature is verified. The local flag is set before the network request is started.
            if (!networkCoreEnvironment.getServer().isTcpOnly() && requested && this.messageEnvironment.get().verifySupernodeSignature(true, protocolParser)) {
                networkCoreEnvironment.getServer().setTcpOnly(true);
                new NetworkSupernodeDisableUdp(networkCoreEnvironment).runAsync(null);
            }
        }
    }

    private void handleChannelsReset(Boolean enabled) {
        // enabled must not be null, or equals() is called on null and throws.
        if (enabled.equals(false)) {
            this.channelAutoDisconnect.resetAllChannels();
        }
    }

    /**
     * The role is applied to the selected-contact copy, the message manager and the channel
     * itself, so every view stays in step.
     */
    private void addChannelUserRole(Channel channel, String userName, ChannelUserRole channelUserRole) {
        if (channel.isSame(this.selectedContact.getContact())) {
            this.selectedContact.addChannelUserRole(userName, channelUserRole);
        }
        this.messageManager.addChannelUserRole(channel, userName, channelUserRole);
        channel.addChannelUserRole(userName, channelUserRole);
    }

    private void enqueueContact(Contact contact, Runnable runnable) {
        synchronized (this.pendingContacts) {
            boolean isEmpty = this.pendingContacts.isEmpty();
            boolean sortedListAdd = Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), this.pendingContacts, contact);
            // The callback is queued even when the contact was already pending.
            if (runnable != null) {
                this.pendingCallbacks.add(runnable);
            }
            // Only the contact that starts a new batch schedules the flush
            if (!this.onlineStateManager.getSigningIn() && isEmpty && sortedListAdd) {
                this.commandRunner.post(this::flushPendingRequests, 100);
            }
        }
    }

    private void enqueueContacts(List<Contact> list, Runnable runnable) {
        // An empty list runs the callback at once, because no flush would follow.
        if (list.isEmpty()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        synchronized (this.pendingContacts) {
            boolean isEmpty = this.pendingContacts.isEmpty();
            boolean added = false;
            for (Contact contact : list) {
                added |= Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), this.pendingContacts, contact);
            }
            // The callback is kept only if at least one contact was newly queued.
            if (added && runnable != null) {
                this.pendingCallbacks.add(runnable);
            }
            if (!this.onlineStateManager.getSigningIn() && isEmpty && added) {
                this.commandRunner.post(SeldezoClient.this::flushPendingRequests, 100);
            }
        }
    }

    private void notifyHistoryItem(final HistoryItemImpl historyItemImpl) {
        // The history and the key are captured now so that late results can be discarded if either
        // has changed by the time they arrive.
        final History history = this.history;
        if (history != null && historyItemImpl != null) {
            ArrayList<HistoryItem> historyItems = new ArrayList<>();
            historyItems.add(historyItemImpl);
            // 300000 ms is 5 minutes, with a limit of 50 items. The loop below walks every entry
            // in historyItems after this call, not only the item passed in.
            history.findRetryNotifyReceived(300000L, 50, historyItems, this.imagesEnabled.getValue(), true, true, true, true);

            final String historyKey = currentHistoryKey();
            final ContactListImpl contactListImpl = getContactListImpl();
            // Results are handled through enqueueCommand rather than on the network callback.
            NetworkMessageStatus networkMessageStatus = new NetworkMessageStatus(this.networkEnvironment.get(), (success, recipient, historyItem, errorReason) -> enqueueCommand(() -> {
                // Ignore results that arrive after the history or account changed
                if (historyItem == null || history != this.history || !historyKey.equals(currentHistoryKey())) {
                    return;
                }
                int itemType = historyItem.getType();
                String messageId = historyItem.getId();
                String statusId;
                // Type 8 items are logged under their server id, and other items under their own
                // id.
                if (itemType == 8) {
                    statusId = historyItem.getServerId();
                } else {
                    statusId = messageId;
                }
                Contact contactFind = contactListImpl.find(recipient);
                if (contactFind != null && contactFind.getShouldMessage()) {
                    if (success) {
                        logHistoryStatus2(historyItem.getType(), statusId, "notified", true, false);
                        long serverTime = this.time.getServerSystemTime();
                        this.recents.setMessageStatus(contactFind, messageId, 3, serverTime);
                        history.setMessageStatus(historyItem, 3, serverTime);
                    } else {
                        logHistoryStatus2(historyItem.getType(), statusId, "failed to notify", true, true);
                        // A full inbox turns off the contact's default inbox and queues the
                        // message to be resent on the next status update. Any other failure
                        // re-notifies.
                        if (Utils.nullToEmpty(errorReason).equals("inbox full")) {
                            contactFind.disableDefaultInbox();
                            history.messageResendOnStatusUpdate(historyItem);
                        } else {
                            this.recents.messageRenotify(contactFind, messageId, canSyncContacts());
                            history.messageRenotify(historyItem, canSyncContacts());
                        }
                    }
                } else {
                    logHistoryStatus2(historyItem.getType(), statusId, "failed (contact not found)", true, true);
                    long serverTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(recipient, messageId, 1, serverTime);
                    history.setMessageStatus(historyItem, 1, serverTime);
                }
            }));
            for (int i = 0; i < historyItems.size(); i++) {
                HistoryItemImpl item = (HistoryItemImpl) historyItems.get(i);
                String id = item.getId();
                String serverId = item.getServerId();
                ContactImpl contactImpl = (ContactImpl) item.getContact(contactListImpl);
                int type = item.getType();
                String str = type == 8 ? serverId : id;
                // Items whose contact is gone or cannot be messaged are set to status 1 right
                // away.
                if (contactImpl == null || !contactImpl.getShouldMessage()) {
                    logHistoryStatus2(item.getType(), str, "failed (contact not found)", true, true);
                    long serverSystemTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(this.recents.findHistoryContact(item), item.getId(), 1, serverSystemTime);
                    history.setMessageStatus(item, 1, serverSystemTime);
                } else if (Utils.isEmpty(id) || Utils.isEmpty(serverId)) {
                    logHistoryStatus2(item.getType(), str, "failed (missing an id)", true, true);
                    long serverSystemTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(contactImpl, id, 1, serverSystemTime);
                    history.setMessageStatus(item, 1, serverSystemTime);
                } else if (type == 1
                        && contactImpl.isOnlineOrStandby()
                        && !contactImpl.getSupportsOfflineAudios()) {
                    long serverSystemTime = this.time.getServerSystemTime();
                    this.recents.setMessageStatus(contactImpl, id, 3, serverSystemTime);
                    history.setMessageStatus(item, 3, serverSystemTime);
                } else if (contactImpl.getStatus() == 1 && !contactImpl.isDefaultInboxEnabled()) {
                    history.messageResendOnStatusUpdate(item);
                } else if (!networkMessageStatus.enqueueReceipt(item, contactImpl, type, 1, serverId, this.time.getServerSystemTime(), true)) {
                    history.messageResendOnStatusUpdate(item);
                } else {
                    logHistoryStatus2(type, str, "notifying", true, false);
                }
            }
            // The network request runs only if at least one receipt was queued. Otherwise the
            // retry step runs at once. On completion the retry is skipped if the history or
            // account changed.
            if (networkMessageStatus.getContextCount() > 0) {
                networkMessageStatus.runAsync(this.commandRunner, () -> {
                    if (history != this.history || !historyKey.equals(currentHistoryKey())) {
                        return;
                    }
                    retryHistoryItem();
                });
            } else {
                retryHistoryItem();
            }
        }
    }
}
