package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.CodecFactory;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.events.ChannelCreatedEventImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.messages.VoiceMessageImpl;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.history.HistoryItemTextMessage;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.User;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.messages.VoiceMessage;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.util.Trigger;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.ObjectRef;
import com.seldezo.utils.StringHelper;
import com.seldezo.utils.Vector;

import dagger.Lazy;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import org.json.JSONObject;

/**
 * Client core held as one instance. It handles status, message, token, contact-removal, reconnect
 * and contact-command packets, and creates channels. Most collaborators are Lazy, so they are
 * resolved on first use and not at construction.
 */
@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private int reconnectAttempts2;
    private String connectionId;
    private Trigger cancelTrigger;
    private final LongInt generation = new LongInt(0L);
    private final Config config;
    private final Accounts accounts;
    private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
    private final Lazy<ContactManager> contactManager;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<PluginRegistry> pluginRegistry;
    private final Lazy<UpsellTagManager> upsellTagManager;
    private final CommandRunner commandRunner;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Crypto crypto;
    private final Time time;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<CodecFactory> codecFactory;
    private final Lazy<MessageNotificationManager> messageNotificationManager;
    private final Lazy<ContactListProvider> contactListProvider;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final Lazy<ContactDependencies> contactDependencies;
    private final Provider<History> historyProvider;
    private final Lazy<DefaultContactTracker> contactTracker;
    private final Provider<MessageBeginRttUseCase> beginRttProvider;
    private final ConfigEntry<Boolean> autoBusyEntry;
    private final ConfigEntry<Boolean> addressBookEnabled;
    private final ConfigEntry<Boolean> adhocsEntry;
    private final Vector pendingItems;
    private final Recents recents;
    private final PushNotifications pushNotifications;
    private final MessageManager messageManager;

    /**
     * This runs on the command queue, so auto-busy and the playback restriction change together in
     * one step. When adhocs are enabled, a phone call never counts as being in a call.
     */
    private void updateInCallRestriction() {
        enqueueCommand(() -> {
            PhoneCallStateMonitor monitor = phoneCallStateMonitor.get();
            boolean inCall = !adhocsEntry.getValue() && monitor.getInCall();
            applyAutoBusy(inCall, onlineStateManager.getAutoBusySilent(), false, onlineStateManager.getAutoBusyHeadset());
            if (inCall) {
                messageManager.applyPlaybackRestriction(PlaybackRestriction.IN_CALL);
            } else {
                messageManager.removePlaybackRestriction(PlaybackRestriction.IN_CALL);
            }
        });
    }

    /**
     * The channel is looked up again by name after 5000 ms, because the original instance may have
     * been replaced or removed. It is resubscribed only if the session is unchanged, its status is
     * 0, and it is enabled or has the no-disconnect option.
     */
    private void scheduleReconnect(Channel channel) {
        final NetworkCoreEnvironment environment = this.networkEnvironment.get();
        String sessionKey = currentSessionKey();
        logger.writeError("Unexpected disconnect from " + channel + "; reconnecting in 5 seconds");
        commandRunner.post(() -> {
            if (sessionKey.equals(currentSessionKey())) {
                ChannelImpl actualChannel = getContactListImpl().getChannelOrGroupOrAdhoc(channel.getName());
                if (actualChannel != null && actualChannel.getStatus() == 0 && (actualChannel.getEnabled() || actualChannel.getOptionNoDisconnect())) {
                    new NetworkContactSubscribe(environment, actualChannel, 0).runAsync(null);
                }
            }
        }, 5000);
    }

    /**
     * Missed-message entries follow history changes. Either list may be null. Only incoming audio,
     * image, location and text items count. A removed item clears an entry only if it was unread.
     * An added item creates one only if it is unread and still pending as new.
     */
    private void updateMissedMessages(List<? extends HistoryItem> removedItems, List<? extends HistoryItem> addedItems) {
        ContactListImpl list = getContactListImpl();
        if (removedItems != null) {
            for (HistoryItem removedItem : removedItems) {
                if (!removedItem.isRead() && removedItem.isIncoming()) {
                    Contact contact;
                    if (removedItem instanceof HistoryItemAudioIn || removedItem instanceof HistoryItemImage || removedItem instanceof HistoryItemLocation || removedItem instanceof HistoryItemTextMessage) {
                        contact = removedItem.getContact(list);
                    } else {
                        contact = null;
                    }
                    if (contact != null) {
                        this.contactManager.get().removeMissedMessage(contact, removedItem);
                    }
                }
            }
        }
        if (addedItems != null) {
            for (HistoryItem addedItem : addedItems) {
                if (addedItem.isIncoming()) {
                    Contact contact;
                    if (addedItem instanceof HistoryItemAudioIn || addedItem instanceof HistoryItemImage || addedItem instanceof HistoryItemLocation || addedItem instanceof HistoryItemTextMessage) {
                        contact = addedItem.getContact(list);
                    } else {
                        contact = null;
                    }
                    if (contact != null && !addedItem.isRead() && addedItem.getNewPending()) {
                        this.contactManager.get().addMissedMessage(contact, addedItem);
                    }
                }
            }
        }
    }

    /**
     * A status packet takes one of two paths. A packet signed under the current account's own
     * username is a kick request. Any other packet, or any unsigned packet, counts only as a
     * supernode event ack with a valid supernode signature. Everything is dropped once
     * cancelTrigger has fired.
     */
    private void handleStatus(boolean hasEventAck, ProtocolParser parser, JSONObject body) {
        if (cancelTrigger != null && cancelTrigger.get()) {
            return;
        }
        final String fromUsername = parser.getUsername();
        if (fromUsername == null) {
            logger.writeError("(STATUS) Skipping (no username)");
            return;
        }
        int newStatusCode = Protocol.parseStatusString(body.optString("status"));
        final String signature = parser.getSignature();
        final NetworkCoreEnvironment env = networkEnvironment.get();
        final Supernodes sn = env.getSupernodes();
        final Account account = accounts.getCurrent();
        // Both sides of this test fail only for a signed packet under our own name. Everything
        // else goes to the supernode path and returns.
        if (!ContactImpl.isSameName(fromUsername, account.getUsername()) || Utils.isNullOrEmpty((CharSequence) signature)) {
            if (hasEventAck && ContactImpl.isSameName(fromUsername, sn.getCurrentUsername())) {
                if (messageEnvironment.get().verifySupernodeSignature(true, parser)) {
                    enqueueCommand(StatusProcessor.obtain(env, messageEnvironment.get(), body, false));
                    // The connection id is remembered only after the supernode signature checks
                    // out.
                    connectionId = parser.getConnectionId();
                } else {
                    logger.writeError("(STATUS) Skipping (invalid sn signature)");
                }
            } else {
                logger.writeError("(STATUS) Skipping (not from sn)");
            }
            return;
        }
        // Status code 0 never leads to a kick. A missing or empty body is skipped because there is
        // nothing to verify the signature against.
        if (newStatusCode != 0) {
            byte[] data = parser.getBodyCopy();
            if (data != null && data.length >= 1) {
                // The session key is captured now. Every deferred step below compares it again, so
                // work started in an earlier session is dropped once the session changes.
                final String sessionKey = currentSessionKey();
                enqueueCommand(() -> {
                    if (sessionKey.equals(currentSessionKey())) {
                        RsaKeyPair keys = account.getRsaKeyPair();
                        RsaKeyPublic publicKey = keys != null ? keys.getKeyPublic() : null;
                        if (publicKey == null) {
                            logger.writeError("Unexpected null rsa key pair");
                            return;
                        }
                        // The own account's key is tried first. Only when that fails is the
                        // sender's key fetched from the network and tried as a second chance.
                        if (!publicKey.verify(data, 0, data.length, signature)) {
                            // The reconnect decision below reads bits 0x02 (fast) and 0x04 (full)
                            // of this value while the key fetch is pending. 0x02 wins if both are
                            // set.
                            reconnectAttempts2 = 1;
                            final NetworkPublicKeyGet get = new NetworkPublicKeyGet(env, fromUsername, false, true);
                            get.runAsync(commandRunner, () -> {
                                if (sessionKey.equals(currentSessionKey())) {
                                    RsaKeyPublic contactPublicKey = get.getPublicKey();
                                    if (contactPublicKey != null) {
                                        if (contactPublicKey.verify(data, 0, data.length, signature)) {
                                            SmartLog.write("Kicked by ", fromUsername, logger);
                                            // Cleared before handleKick, so a kick never also
                                            // triggers the reconnect below.
                                            reconnectAttempts2 = 0;
                                            handleKick();
                                            return;
                                        }
                                        logger.writeError("Skipping kick (invalid signature) from user " + fromUsername);
                                    } else {
                                        logger.writeError("Skipping kick (can't get contact key) from user " + fromUsername);
                                    }
                                    // A reconnect is tried only while still signed in. The counter
                                    // is reset afterwards either way.
                                    if (onlineStateManager.getSignedIn()) {
                                        if ((reconnectAttempts2 & 0x02) != 0) {
                                            fastReconnect();
                                        } else if ((reconnectAttempts2 & 0x04) != 0) {
                                            fullReconnect();
                                        }
                                    }
                                    reconnectAttempts2 = 0;
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * A message arrives by one of two routes. A supernode-relayed offline message (fromMe with
     * sendReceipt) needs a valid supernode signature and may name its real sender in "on_behalf".
     * Any other message needs the sender's own signature, checked against the contact's key.
     */
    private void handleMessage(boolean sendReceipt, Connection connection, ProtocolParser parser, JSONObject body, boolean flush) {
        // The tick is taken before any check, so the RTT start reflects the arrival time and not
        // the processing time.
        long tick = time.getTickCount();
        if (cancelTrigger != null && cancelTrigger.get()) {
            return;
        }
        String fromUsername = parser.getUsername();
        final String signature = parser.getSignature();
        ObjectRef<String> streamState = new ObjectRef<>();
        if (Utils.isNullOrEmpty((CharSequence) fromUsername)) {
            logger.writeError("Skipping message (missing username)");
            return;
        }
        boolean channelMessage = body.optBoolean("channel");
        final NetworkCoreEnvironment environment = networkEnvironment.get();
        boolean fromMe = ContactImpl.isSameName(fromUsername, environment.getSupernodes().getCurrentUsername());
        String fromBehalfUsername = body.optString("on_behalf");
        ContactListImpl list = getContactListImpl();
        ContactImpl contact = null;
        String error = null;
        if (fromMe && sendReceipt) {
            if (!messageEnvironment.get().verifySupernodeSignature(true, parser)) {
                logger.writeError("Skipping offline message from " + (channelMessage ? "channel " : "user ") + fromUsername + " (invalid sn signature)");
                return;
            }
            // on_behalf replaces the sender name. If that name is not in the list, contact stays
            // null and the message is rejected below as coming from an unknown sender.
            if (!Utils.isNullOrEmpty((CharSequence) fromBehalfUsername)) {
                contact = channelMessage ? list.getChannelOrGroupOrAdhoc(fromBehalfUsername) : list.getUser(fromBehalfUsername);
                fromUsername = fromBehalfUsername;
            }
        } else {
            if (Utils.isNullOrEmpty((CharSequence) signature)) {
                logger.writeError("Skipping message from " + (channelMessage ? "channel " : "user ") + (fromMe ? fromBehalfUsername : fromUsername) + " (missing signature)");
                return;
            }
            contact = channelMessage ? list.getChannelOrGroupOrAdhoc(fromUsername) : list.getUser(fromUsername);
            if (contact != null) {
                RsaKeyPublic publicKey = contact.getPublicKey();
                // With no key for the contact yet, the message is stored by mummifyCommand and
                // replayed later with flush set. If the key is still missing on replay, the
                // message is dropped. If storing fails, the connection is closed.
                if (publicKey == null) {
                    if (flush) {
                        logger.writeError("Flushing mummified message from " + contact + " (no signature)");
                        return;
                    }
                    if (!mummifyCommand("message", contact, sendReceipt, connection, parser.copy(), body)) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    return;
                }
                if (!parser.verifySignature(publicKey)) {
                    logger.writeError("Skipping message from " + contact + " (invalid signature)");
                    return;
                }
            }
        }
        // Type 4 is an adhoc conversation
        if (contact != null && contact.getType() == 4 && !contactManager.get().getAdhocsAllowed()) {
            contact = null;
        }
        int messageId = 0;
        // A supernode packet without on_behalf and without a resolved contact is a connection
        // check. It is answered with success and reported to the server.
        if (contact == null) {
            if (fromMe && Utils.isNullOrEmpty((CharSequence) fromBehalfUsername)) {
                error = Protocol.getSuccessMessage();
                Log.write("Sn testing connect (message begin)");
                environment.getServer().onSnChecksConnection();
            } else {
                logger.writeError("Skipping message from " + (!channelMessage ? "user " : "channel ") + (!fromMe ? fromUsername : fromBehalfUsername) + " (unknown sender)");
                return;
            }
        } else {
            final MessageEnvironment env = this.messageEnvironment.get();
            ContactImpl finalContact = contact;
            VoiceMessageImpl.Parser videoParser = new VoiceMessageImpl.Parser(
                    list,
                    logger,
                    this.codecFactory,
                    crypto,
                    streamState,
                    () -> {
                        env.processNetworkErrorResponse(finalContact, "unsupported codec", body, false, null);
                        return Unit.INSTANCE;
                    }
            );
            // A null result means the stream was not accepted. streamState then holds the reply to
            // send, and if that is null too, no reply is sent at all.
            VoiceMessage message = videoParser.parse(body, finalContact, null, getCurrentAccount(), fromMe, null);
            if (message != null) {
                // Blocked messages are acknowledged with success and never reach messageManager or
                // the plugin.
                if (env.blocksIncomingMessage(message)) {
                    error = Protocol.getSuccessMessage();
                } else {
                    // The plugin is notified whatever the status. Status 0 is accepted, 3 answers
                    // "retry", 2 answers "busy", and anything else answers "unknown".
                    int status = messageManager.onMessageInBegin(message);
                    env.getPlugIn().onMessageReceived(message);
                    if (status == 0) {
                        error = Protocol.getSuccessMessage();
                        messageId = message.getMessageId();
                    } else if (status == 3) {
                        logger.writeError("Skipping message from " + contact + " (id conflict)");
                        error = Protocol.getErrorMessage("retry");
                    } else if (status == 2) {
                        logger.writeError("Skipping message from " + contact + " (too many)");
                        error = Protocol.getErrorMessage("busy");
                    } else {
                        logger.writeError("Skipping message from " + contact + " (unknown error)");
                        error = Protocol.getErrorMessage("unknown");
                    }
                    // refreshRlka runs only for messages that did not come from the supernode.
                    if (!fromMe) {
                        environment.getServer().refreshRlka();
                    }
                }
            } else {
                error = streamState.get();
                if (error == null) {
                    return;
                }
            }
        }
        // A supernode-relayed message that came without a connection is answered over a new UDP
        // connection. That connection is attached to the packet's connection id and gets a fresh
        // confirmation id.
        if (connection == null && fromMe) {
            ConnectionUdp dataConnection = new ConnectionUdp(environment.getServer());
            dataConnection.attach(null, parser.getConnectionId());
            dataConnection.createConfirmationId();
            connection = dataConnection;
        }
        MessageBeginRttUseCase rtt = null;
        // RTT is measured only for accepted messages. messageId stays 0 on every other path.
        if (messageId != 0) {
            rtt = beginRttProvider.get();
            rtt.setMessageId(messageId);
            rtt.setStartTickMs(tick);
        }
        sendErrorPacket(contact, connection, parser.getConnectionId(), error, rtt);
    }

    /**
     * An empty token is logged and ignored, and the account keeps its previous token.
     */
    private void handleTokenUpdate(JSONObject body) {
        final String token = body.optString("token");
        if (StringUtils.isNullOrEmpty(token)) {
            logger.writeError("(SSO) Supernode sent an invalid token update");
            return;
        }
        Account account = this.accounts.getCurrent();
        account.setToken(token);
        logger.write("(SSO) Supernode sent an updated token");
    }

    /**
     * An empty name is ignored. The "channel" flag picks whether channels or users are searched.
     */
    private void handleContactRemoved(JSONObject body, long timestamp) {
        String name = body.optString("name");
        if (!Utils.isNullOrEmpty((CharSequence) name)) {
            ContactListImpl list = this.getContactListImpl();
            ContactImpl contact = body.optBoolean("channel") ? list.getChannel(name) : list.getUser(name);
            if (contact != null) {
                if (contact.smartRemoveFinish(true)) {
                    LogWriter.write(new StringBuilder("(SMART) Finished removing ").append(contact).append(" (").append(timestamp), ")", logger);
                } else {
                    LogWriter.write(new StringBuilder("(SMART) Server removed ").append(contact).append(" (").append(timestamp), ")", logger);
                }
                // Invitations tied to the removed user are read from the list before the user is
                // removed. They are erased on the server only when invitations support is off.
                if (!isInvitationsSupported() && (contact instanceof User)) {
                    ContactManager manager = this.networkEnvironment.get().getContactManager();
                    manager.eraseIncomingChannelInvitationsFromServer(list.extractIncomingChannels(contact.getName()));
                    manager.eraseOutgoingChannelInvitationsFromServer(list.extractOutgoingChannels(contact.getName()));
                }
                list.remove(contact);
                this.messageManager.endAllContactMessages(contact);
                this.messageManager.checkLastIncomingMessageContact();
                sendEvent(new ContactListChangedEventImpl(true, contact, true, onlineStateManager.getThrottlingStatus()));
                this.recents.assignContacts();
                list.setNewContactsTimestamp(timestamp);
                // Saved only when the steps above actually modified the list.
                if (list.getModified()) {
                    saveContactLists();
                }
                this.upsellTagManager.get().removeContact(contact);
            }
        }
    }

    /**
     * Both values come from optString, so they may be empty strings and are passed on unchanged.
     */
    private void handleReconnectRequest(JSONObject body) {
        String address = body.optString("address");
        String reason = body.optString("method");
        logger.write("SN asked to reconnect (" + address + "; " + reason + ")");
        reconnectToAddress(address, reason);
    }

    /**
     * Only the five commands in the filter below are acted on, and only when the packet carries an
     * event ack and a valid supernode signature. The rollback runs later, only in the same session
     * and only while still signed in.
     */
    private void handleContactCommand(boolean hasEventAck, ProtocolParser parser, JSONObject body) {
        if (Utils.isNullOrEmpty((CharSequence) parser.getUsername())) {
            return;
        }
        final JSONObject data = body.optJSONObject("data");
        if (data == null) {
            return;
        }
        final String command = data.optString("command");
        if (!command.equalsIgnoreCase("add_contact") && !command.equalsIgnoreCase("remove_contact") && !command.equalsIgnoreCase("block_contact") && !command.equalsIgnoreCase("unblock_contact") && !command.equalsIgnoreCase("edit_list")) {
            return;
        }
        if (!hasEventAck || !messageEnvironment.get().verifySupernodeSignature(true, parser)) {
            return;
        }
        String sessionKey = currentSessionKey();
        enqueueCommand(() -> {
            if (sessionKey.equalsIgnoreCase(currentSessionKey()) && isSignedIn()) {
                final String details = body.optString("details");
                if (command.equalsIgnoreCase("add_contact")) {
                    rollbackSmartAdd(data, details);
                } else if (command.equalsIgnoreCase("remove_contact")) {
                    rollbackRemove(data, details);
                } else if (command.equalsIgnoreCase("block_contact") || command.equalsIgnoreCase("unblock_contact")) {
                    rollbackContactBlock(data, details, command.equalsIgnoreCase("block_contact"));
                } else if (command.equalsIgnoreCase("edit_buddy_list")) {
                    rollbackSmartEdit(data, details);
                } else if (command.equalsIgnoreCase("edit_muted_list")) {
                    rollbackMuteUsers(data, details);
                } else if (command.equalsIgnoreCase("edit_list")) {
                    String name = data.optString("name");
                    if (name.equalsIgnoreCase("blocked_channels_list")) {
                        rollbackChannelBlock(data, details);
                    } else if (name.equalsIgnoreCase("invite_list")) {
                        rollbackInvitations(data, details);
                    } else if (name.equalsIgnoreCase("outgoing_channel_invite_list")) {
                        logRollbackInvitations(data, details);
                    } else if (name.equalsIgnoreCase("incoming_contact_invite_list")) {
                        rollbackIncomingInvitations(details);
                    } else if (name.equalsIgnoreCase("outgoing_contact_invite_list")) {
                        rollbackOutgoingInvitations(details);
                    }
                }
            }
        });
    }

    /**
     * When not signed in, or when the title is empty, this returns without calling the callback.
     * The login-server call is made inline and must finish before any local change.
     */
    private void createChannel(String title, String description, ChannelType channelType, final String password, ChannelOperationEvents callback) {
        if (!isSignedIn() || Utils.isNullOrEmpty((CharSequence) title)) {
            return;
        }
        ObjectRef<Long> startTimestamp = new ObjectRef<>(0L);
        Account account = this.accounts.getCurrent();
        LoginServerConnector connector = networkEnvironment.get().getLoginServerConnector();
        final int result = connector.createChannel(account, title, description, channelType, password, startTimestamp);
        // The channel is built even when creation fails, so the error callback always gets an
        // instance.
        final ChannelImpl channel = new ChannelImpl(contactDependencies.get(), title, true, true);
        // -1 means the channel was created
        if (result == -1) {
            final ContactListImpl list = getContactListImpl();
            if (!Utils.isNullOrEmpty((CharSequence) password)) {
                // Only the MD5 hex of the password is kept, and connectChannel is given that hash.
                channel.setMasterPassword(StringHelper.md5Hex(password, crypto));
            }
            channel.setOwner(currentOwner());
            // Above protocol version 1, a server start timestamp above 0 confirms the creation.
            // The list timestamp is then advanced and the channel connected directly. Without such
            // a timestamp, a smart add is started instead.
            if (connector.getProtocolVersion() > 1) {
                if (startTimestamp.get() > 0) {
                    list.setNewContactsTimestamp(startTimestamp.get());
                } else {
                    channel.startSmartAdd();
                }
            }
            if (list.add(channel)) {
                recents.assignContacts();
                if (connector.getProtocolVersion() > 1) {
                    if (startTimestamp.get() > 0) {
                        connectChannel(title, channel.getMasterPassword(), false, false);
                    } else {
                        startSmartAdd((ContactImpl) channel, null);
                    }
                } else {
                    connectChannel(title, channel.getMasterPassword(), false, false);
                }
                selectContact((Contact) channel);
                sendEvent(new ContactListChangedEventImpl(true, channel, true, onlineStateManager.getThrottlingStatus()));
                sendEvent(new ChannelCreatedEventImpl(channel));
                if (callback != null) {
                    callback.onChannelOperationSuccess(channel);
                }
                // When a smart add is pending, saving is skipped here.
                if (connector.getProtocolVersion() < 2 || startTimestamp.get() > 0) {
                    saveContactLists();
                }
            } else {
                if (callback != null) {
                    // Error code 15 is reported when the list refuses to add the channel.
                    callback.onChannelOperationError(channel, 15);
                }
            }
        } else {
            if (callback != null) {
                callback.onChannelOperationError(channel, result);
            }
        }
    }

}
