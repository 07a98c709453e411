package com.seldezo.client.core;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.ChannelData;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.Connection;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.ServerEvents;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;
import java.util.Collections;
import java.util.Optional;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient
        implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents
{

    // Components
    private boolean sleeping;
    private final LongInt counter = new LongInt(0L);
    private final Config config;
    private final Accounts accounts;
    private final UiManager uiManager;
    private final Lazy<ContactManager> contactManager;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final CommandRunner commandRunner;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Lazy<PowerManager> powerManager;
    private final Lazy<ContactListProvider> contactListProvider;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
    private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownload;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsUseCase;
    private final Provider<History> historyProvider;
    private final Lazy<DefaultContactTracker> contactTracker;
    private final ConfigEntry<Boolean> flagEntry;
    private final ConfigEntry<Boolean> optionEntry;
    private final ConfigEntry<Boolean> toggleEntry;
    private final ConfigEntry<Boolean> switchEntry;
    private final Vector vector;
    private final Recents recents;
    private final Emergency emergency;
    private final MessageManager messageManager;

    /**
     * Does nothing when not logged in, when the name is empty, or when no channel, group or ad hoc
     * contact has that name.
     */
    public void connectChannel(String channelName, String channelPassword, boolean temporary, boolean affectActiveChannels) {
        if (!isLoggedIn() || Utils.isEmpty((CharSequence) channelName)) {
            return;
        }
        ContactListImpl contactList = getContactList();
        ChannelImpl channel = (ChannelImpl)contactList.getChannelOrGroupOrAdhoc(channelName);
        if (channel == null) {
            return;
        }
        // When affectActiveChannels is set and single channel mode is on, every other channel is
        // disconnected before this one connects.
        if (affectActiveChannels) {
            trackChannelConnectivity(true, channel);
            if (config.getSingleChannelMode().getValue()) {
                disconnectAllChannelsUseCase.execute(channel, contactList);
            }
        }
        // Clears the results of any earlier attempt so that flags from a previous connect do not
        // leak into this one.
        channel.setPasswordInvalid(false);
        channel.setManualConnect(true);
        channel.setReceivedDetails(false);
        channel.setReceivedAdminDetails(false);
        channel.setPhoneVerificationRequirement(0);
        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
        int protocolVersion = loginServerConnector.getProtocolVersion();
        // Ad hoc channels always take the smart path; other channels use the legacy path only when
        // the login server's protocol version is 1 or lower.
        if (!(channel instanceof AdhocImpl) && protocolVersion <= 1) {
            // Legacy connect
            if (channelPassword != null) {
                channel.setMasterPassword(channelPassword);
            }
            channel.setEnabled(true);
            NetworkContactSubscribe subscribe = new NetworkContactSubscribe(environment, channel, 0);
            // The emergency refresh runs whether or not the subscribe worked. Tasks are fetched
            // only on success, with both history timestamps at 0.
            subscribe.runAsync(() -> {
                if (channel.isSame(emergency.getEmergencyChannel())) {
                    emergency.refreshActiveEmergencies();
                }
                if (subscribe.isSuccess()) {
                    if (contactManager.get().getTaskEnabled()) {
                        channelTasksDownload.get().invoke(Collections.singletonList(new ChannelData(channelName, true, 0, 0)));
                    }
                }
            });
            // Restricted accounts persist the connected flag for non-temporary connects. History
            // resumes from the stored timestamps only when a saved entry matches the channel name.
            if (isRestricted() && !temporary) {
                accounts.getCurrent().getSettings().setChannelConnected(channelName, true);
                Optional<ChannelData> channelData = accounts.getCurrent().getSettings().getChannelDataSnapshot()
                        .stream()
                        .filter(cd -> channel.isSameName(cd.getName()))
                        .findFirst();
                if (channelData.isPresent()) {
                    ChannelData data = new ChannelData(
                            channel.getName(),
                            true,
                            channelData.get().getLastHistoryTimestamp(),
                            channelData.get().getMissingHistoryTimestamp()
                    );
                    channelHistoryDownload.get().invoke(Collections.singletonList(data), false);
                }
            }
            contactList.setContactsModified();
        } else {
            // Smart connect; the status stays 6 until the attempt completes
            channel.setStatus(6);
            onContactChanged(channel);
            String session = this.getSessionId();
            NetworkSmartSnChannelConnect connect = new NetworkSmartSnChannelConnect(environment, channel.getName(), channelPassword, false);
            connect.runAsync(this.commandRunner, () -> {
                // Errors are logged only for the session that started the attempt, and only if the
                // channel is still in the list, so a late reply after re-login stays quiet.
                if (isLoggedIn() && session.equals(this.getSessionId())) {
                    ChannelImpl current = contactList.getChannelOrGroupOrAdhoc(channelName);
                    if (current != null && !connect.isSuccess()) {
                        logger.writeError("Failed to connect to " + current + " (" + connect.getErrorInfo() + ")");
                    }
                }
                // Reset only if nothing else has changed the status since 147; a status set by
                // another update in the meantime is kept. This runs even when the session changed
                // or the user logged out.
                if (channel.getStatus() == 6) {
                    channel.setStatus(0);
                    boolean throttling = onlineStateManager.getThrottlingStatus();
                    sendEvent(new ContactListChangedEventImpl(true, channel, false, throttling));
                }
            });
        }
    }

    /**
     * contactLookup lets one routine serve several contact kinds. It is called again inside the
     * callbacks because the contact may have been replaced or removed by then.
     */
    private void renameContactSmart(String contactName, String newName, NetworkSmartSnContactEdit edit, Function1<String, ContactImpl> contactLookup) {
        if (isRestricted() || !isLoggedIn()) {
            return;
        }
        ContactImpl contact = contactLookup.invoke(contactName);
        if (contact == null) {
            return;
        }
        LoginServerConnector loginServerConnector = networkEnvironment.get().getLoginServerConnector();
        int protocolVersion = loginServerConnector.getProtocolVersion();
        if (protocolVersion > 1) {
            if (contact.smartRenameStart(newName)) {
                logger.write("(SMART) Starting to rename " + contact);
                String session = getSessionId();
                // The timeout is 30 * 1000 = 30000 ms. Both the timer and the failure callback
                // check isSmartRename first, so only the first of them calls smartRenameFinish and
                // the other does nothing.
                powerManager.get().startOneShotTimer(30 * 1000, sender -> enqueueCommand(() -> {
                    if (isLoggedIn() && session.equals(getSessionId())) {
                        ContactImpl value = contactLookup.invoke(contactName);
                        if (value != null && value.isSmartRename()) {
                            value.smartRenameFinish(false);
                            boolean throttling = onlineStateManager.getThrottlingStatus();
                            sendEvent(new ContactListChangedEventImpl(true, value, false, throttling));
                            logger.writeError("(SMART) Failed to rename " + value + " (timeout)");
                        }
                    }
                }), "check async user delete");
                // This callback acts only on failure.
                edit.runAsync(commandRunner, () -> {
                    if (isLoggedIn() && !edit.isSuccess() && session.equals(getSessionId())) {
                        ContactImpl value = contactLookup.invoke(contactName);
                        if (value != null && value.isSmartRename()) {
                            value.smartRenameFinish(false);
                            boolean throttling = onlineStateManager.getThrottlingStatus();
                            sendEvent(new ContactListChangedEventImpl(true, value, false, throttling));
                            logger.writeError("(SMART) Failed to rename " + value + " (" + edit.getErrorInfo() + ")");
                        }
                    }
                });
            }
        } else {
            // Legacy servers take the rename locally: the full name changes at once and the list
            // is marked for saving.
            contact.setFullName(newName);
            getContactList().setContactsModified();
        }
        // This event and the recents refresh run on every path past the lookup, including when
        // smartRenameStart declines and nothing is sent.
        boolean throttling = this.onlineStateManager.getThrottlingStatus();
        this.sendEvent(new ContactListChangedEventImpl(true, contact, false, throttling));
        recents.assignContacts();
    }

    private void setChannelImages(Channel channel, boolean enabled) {
        if (isRestricted() || !isLoggedIn()) {
            return;
        }
        ContactListImpl contactList = getContactList();
        // Only real channels are looked up here, not groups or ad hoc contacts.
        ChannelImpl channelImpl = (ChannelImpl)contactList.getChannel(channel.getName());
        if (channelImpl == null) {
            return;
        }
        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
        int protocolVersion = loginServerConnector.getProtocolVersion();
        if (protocolVersion > 1) {
            // Unlike a rename, a declined start returns with no event.
            if (!channelImpl.startSetImages(enabled)) {
                return;
            }
            NetworkSmartSnContactEdit edit = NetworkSmartSnContactEdit.channelImages(environment, channelImpl, enabled);
            String session = getSessionId();
            // Same 30000 ms timeout scheme as renaming; whichever of timer and failure callback
            // runs first calls finishSetImages.
            powerManager.get().startOneShotTimer(
                    30 * 1000,
                    (timer) -> enqueueCommand(
                            () -> {
                                if (isLoggedIn() && session.equals(getSessionId())) {
                                    ContactImpl contactImpl = contactList.getChannel(channel.getName());
                                    if (contactImpl != null && contactImpl.isSmartSetImages()) {
                                        contactImpl.finishSetImages(false);
                                        boolean throttling = onlineStateManager.getThrottlingStatus();
                                        sendEvent(new ContactListChangedEventImpl(true, contactImpl, false, throttling));
                                        logger.writeError("(SMART) Failed to change images flag for " + contactImpl + " (timeout)");
                                    }
                                }
                            }
                    ),
                    "check async enable images"
            );
            logger.write("(SMART) Starting to change images flag for " + channelImpl);
            edit.runAsync(
                    commandRunner,
                    () -> {
                        if (isLoggedIn() && !edit.isSuccess() && session.equals(getSessionId())) {
                            ContactImpl contactImpl= contactList.getChannel(channel.getName());
                            if (contactImpl != null && contactImpl.isSmartSetImages()) {
                                contactImpl.finishSetImages(false);
                                boolean throttling = onlineStateManager.getThrottlingStatus();
                                sendEvent(new ContactListChangedEventImpl(true, contactImpl, false, throttling));
                                logger.writeError("(SMART) Failed to change images flag for " + contactImpl + " (" + edit.getErrorInfo() + ")");
                            }
                        }
                    }
            );
        } else {
            // Legacy servers get the flag applied locally, announced, then saved immediately.
            channelImpl.setImages(enabled);
            boolean throttling = onlineStateManager.getThrottlingStatus();
            sendEvent(new ContactListChangedEventImpl(true, channelImpl, false, throttling));
            contactList.setContactsModified();
            saveContactLists();
        }
    }

    /**
     * callback may be null. Otherwise it is called exactly once: true only when the server
     * accepted the change and the channel still exists.
     */
    private void setChannelAlert(Channel channel, int value, Function1<Boolean, Unit> callback) {
        ContactListImpl contactList = getContactList();
        ChannelImpl channelImpl = (ChannelImpl)contactList.getChannelOrGroupOrAdhoc(channel.getName());
        if (channelImpl == null) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }
        NetworkSetChannelAlert command = new NetworkSetChannelAlert(networkEnvironment.get(), channelImpl, value);
        command.runAsync(null, () -> {
            if (command.isSuccess()) {
                // The alert value is stored locally only after the server accepts it, and on the
                // channel as looked up now.
                ChannelImpl current = (ChannelImpl)contactList.getChannelOrGroupOrAdhoc(channel.getName());
                if (current != null) {
                    current.setAlerts(value);
                    if (callback != null) {
                        callback.invoke(true);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.invoke(false);
            }
        });
    }

    /**
     * Inner class with a private constructor, so only SeldezoClient creates it. It reads the
     * client's state directly, including the sleeping flag.
     */
    public class ServerEventsInterface implements ServerEvents {
        private ServerEventsInterface() {}

        @Override
        public boolean checkUsername(ProtocolParser parser, JSONObject response) {
            if (parser == null) {
                return false;
            }
            String currentUsername = getCurrentUsername();
            if (ContactImpl.isSameName(parser.getUsername(), currentUsername)) {
                return true;
            }
            String someUsername = parser.getUsername();
            if (ContactImpl.isLinuxoid(someUsername)) {
                return true;
            }
            boolean isChannel;
            // Without a JSON response, the parser alone decides whether the sender is a channel.
            if (response == null) {
                isChannel = parser.isFromChannel();
            } else {
                String command = response.optString("command");
                if (!command.equals("channel_alert") &&
                        !command.equals("block_update") &&
                        !command.equals("conversation_invite") &&
                        !command.equals("channel_text_message")) {
                    // A rollback counts as from a channel only when the wrapped command is one of
                    // these channel moderation actions; any other rollback is treated as from a
                    // user.
                    if (command.equals("rollback")) {
                        isChannel = false;
                        JSONObject obj2 = response.optJSONObject("data");
                        if (obj2 != null && obj2.length() > 0) {
                            String command2 = obj2.optString("command");
                            if (command2.equals("channel_block") ||
                                    command2.equals("channel_unblock") ||
                                    command2.equals("add_moderator") ||
                                    command2.equals("remove_moderator") ||
                                    command2.equals("add_admin") ||
                                    command2.equals("remove_admin") ||
                                    command2.equals("add_trusted") ||
                                    command2.equals("remove_trusted") ||
                                    command2.equals("channel_mute") ||
                                    command2.equals("channel_unmute") ||
                                    command2.equals("channel_kick")) {
                                isChannel = true;
                            }
                        }
                    } else if (command.equals("conversation_update")) {
                        isChannel = true;
                    } else {
                        // Any other command relies on the "channel" flag, which reads as false
                        // when absent.
                        isChannel = response.optBoolean("channel");
                    }
                } else {
                    isChannel = true;
                }
            }
            ContactListImpl contactList = getContactList();
            ContactImpl contact;
            if (isChannel) {
                contact = contactList.getChannelOrGroupOrAdhoc(someUsername);
            } else {
                contact = contactList.getUser(someUsername);
            }
            // Accepted only if the sender is a known contact in the list matching its kind.
            return contact != null;
        }

        @Override
        public NetworkAddress getBestConfirmAddress(ProtocolParser parser, JSONObject response) {
            if (parser == null || response == null) {
                return null;
            }
            String username = parser.getUsername();
            boolean isChannel = response.optBoolean("channel");
            ContactListImpl contactList = getContactList();
            ContactImpl contact;
            if (isChannel) {
                contact = contactList.getChannelOrGroupOrAdhoc(username);
            } else {
                contact = contactList.getUser(username);
            }
            return contact == null ? null : contact.getMostReliableAddress();
        }

        @Override
        public NetworkAddress getRelayAddress() {
            return networkEnvironment.get().getRelayAddress();
        }

        @Override
        public boolean isDisconnecting() {
            return onlineStateManager.getSigningOut();
        }

        @Override
        public boolean isSleeping() {
            return sleeping;
        }

        @Override
        public boolean isSnName(String name) {
            return ContactImpl.isSameName(
                    networkEnvironment.get().getSupernodes().getCurrentUsername(),
                    name
            );
        }

        @Override
        public void onCheckServer() {
            enqueueCommand(() -> checkServerRunning());
        }

        @Override
        public void onDisableUdp() {
            enqueueCommand(() -> {
                // UDP is disabled only in a fully signed in state, and only if this client's
                // session still matches the environment's, so a request meant for an old session
                // is ignored.
                if (onlineStateManager.getSignedIn() &&
                        !onlineStateManager.getSigningOut() &&
                        !onlineStateManager.getSigningIn()) {
                    NetworkCoreEnvironment environment = networkEnvironment.get();
                    String sessionId = getSessionId();
                    if (sessionId.equals(environment.getSession())) {
                        logger.write("Disabling udp relay");
                        new NetworkSupernodeDisableUdp(environment).runAsync(null);
                    }
                }
            });
        }

        @Override
        public void onFastReconnectRequired() {
            onDisconnected();
        }

        @Override
        public void onIncomingAudio(int messageId, int someInt, byte[] audioData) {
            messageManager.onMessageInData(messageId, someInt, audioData);
        }

        @Override
        public boolean onIncomingConnection(
                boolean isSupernode,
                Connection connection,
                ProtocolParser parser,
                JSONObject response
        ) {
            return dispatchServerCommand(isSupernode, connection, parser, response, false);
        }

        @Override
        public void onRelayUnavailable() {
        }

        @Override
        public void onServerContactListChanged() {
            enqueueCommand(() ->
                requestContacts(true, false));
        }

        @Override
        public void onSnKeepAlive() {
            onSessionResumed();
        }

        /**
         * A delayed keep-alive only marks poor connectivity; it does not disconnect.
         */
        @Override
        public void onSnKeepAliveDelayed() {
            onlineStateManager.setPoorConnectivity(true);
        }

        @Override
        public void onSnKeepAliveFailed() {
            // Poor connectivity is set before onDisconnected so the flag is already in place when
            // disconnect handling runs.
            onlineStateManager.setPoorConnectivity(true);
            onDisconnected();
        }

        @Override
        public void onSnKeepAliveSucceeded() {
            onlineStateManager.setPoorConnectivity(false);
        }

        @Override
        public void onTcpConnectionFailed() {
            onlineStateManager.setPoorConnectivity(true);
            onDisconnected();
        }
    }

    public static class Kick {

        /**
         * Distinct bit values, so they can be combined with OR; 1 | 4 = 5.
         */
        public static final int KICK_FLAG_1 = 1;
        public static final int KICK_FLAG_2 = 2;
        public static final int KICK_FLAG_4 = 4;

        private Kick() {}
    }
}
