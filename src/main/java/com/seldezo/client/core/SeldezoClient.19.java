package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelsAddedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.TrackerEvent;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.LoginServersConfig;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.User;
import com.seldezo.core.Alerter;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.EventBus;
import com.seldezo.core.ForegroundReason;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignOutWorkflow;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private boolean connectionStarted;
    private final LongInt generation = new LongInt(0L);
    /**
     * Guarded by synchronizing on the list itself, and kept sorted by CachedCommand's comparator
     * for both add and remove.
     */
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    private final Config config;
    private final Alerter alerter;
    private final Accounts accounts;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<UpsellTagManager> upsellTagManager;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<PowerManager> powerManager;
    private final Lazy<ContactListProvider> contactListProvider;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final Lazy<Shifts> shifts;
    private final Lazy<SignInManager> signInManager;
    private final CheckMessageDeliverabilityDelayDiagnosticUseCase checkDeliverabilityDelayDiagnostic;
    private final Provider<History> historyProvider;
    private final OutgoingMessageInterruptionParser outgoingInterruptionParser;
    private final ConfigEntry<Boolean> autoBusyEntry;
    private final ConfigEntry<Boolean> addressBookEnabled;
    private final ConfigEntry<Boolean> adhocsEntry;
    private final Recents recents;
    private final PushNotifications pushNotifications;
    private final MessageManager messageManager;
    private final InvitationProcessor invitationProcessor;

    private final void removeAccount(final Account account, final Function0<Unit> function0, final Function0<Unit> function02) {
        boolean z;
        // Captured before sign-out and the switch to no account, because signOut below needs the
        // account that was current on entry.
        final Account current = this.accounts.getCurrent();
        if (account.isSame(getCurrentAccount())) {
            // The RemovingAccount foreground reason is held through the whole sign-out and cleared
            // only after switching to no account, on both paths.
            this.onlineStateManager.addForegroundReason(ForegroundReason.RemovingAccount);
            resetConnection("delete account");
            setAlwaysShowContacts(false);
            final SignOutWorkflow workflow = new SignOutWorkflow(this.accounts.getCurrent(), this.config, this.shifts.get(), new SignOutWorkflowType.AccountSwitch(getCurrentAccount()));
            if (!workflow.getCanSignOut()) {
                // Sign-out has to wait; finish the removal once it is done
                signOutAndRun(() -> {
                    resetSignInError();
                    switchAccount((Account) null);
                    this.onlineStateManager.clearForegroundReason(ForegroundReason.RemovingAccount);
                    removeStoredAccount(account);
                    if (function0 != null) {
                        function0.invoke();
                    }
                }, workflow.getType());
                // On this deferred path the success callback runs inside the sign-out continuation
                // whatever removeStoredAccount returns, and the failure callback is never called.
                return;
            }
            signOut(false, current, false, null, new SignOutWorkflow(this.accounts.getCurrent(), this.config, this.shifts.get(), workflow.getType()));
            resetSignInError();
            switchAccount((Account) null);
            this.onlineStateManager.clearForegroundReason(ForegroundReason.RemovingAccount);
            z = true;
        } else {
            z = false;
        }
        // Bitwise | rather than || so the stored account is always removed, even after the current
        // account was signed out. Success runs if either step happened, failure only if neither
        // did.
        if (removeStoredAccount(account) | z) {
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        if (function02 != null) {
            function02.invoke();
        }
    }

    /**
     * Handles the end of a voice message for three kinds of sender. One is the current supernode's
     * own name arriving from a supernode, one is a regular contact, and one is a linuxoid sender
     * that must name the real sender in on_behalf. An end that matches our active outgoing message
     * means the receiver is interrupting it. Any other end closes an incoming message from the
     * resolved contact.
     */
    private final void handleMessageEnd(boolean isFromSn, Connection connection, ProtocolParser protoParser, JSONObject json) {
        String username = protoParser.getUsername();
        String signature = protoParser.getSignature();
        if (Utils.isEmpty(username)) {
            this.logger.writeError("Skipping message end (missing username)");
            return;
        }
        String channelWord = "channel";
        boolean isChannel = json.optBoolean("channel");
        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        boolean sameName = ContactImpl.isSameName(username, environment.getSupernodes().getCurrentUsername());
        String onBehalf = json.optString("on_behalf");
        // Stays -1 when message_id is missing or not a number. Any negative id is rejected below,
        // so 0 is the smallest accepted id.
        int messageId = -1;
        try {
            messageId = Integer.parseInt(json.optString("message_id"));
        } catch (Throwable ignored) {
        }
        if (messageId < 0) {
            this.logger.writeError("Skipping message end from " + username + " (invalid mid)");
            return;
        }
        ContactList contactList = getCurrentAccount().getContactList();
        String channelPrefix = "channel ";
        OutgoingVoiceMessage message;
        Contact contact;
        if (sameName && isFromSn) {
            if (!this.messageEnvironment.get().verifySupernodeSignature(true, protoParser)) {
                this.logger.writeError(new StringBuilder("Skipping offline message end from ").append(!isChannel ? "user" : channelWord)
                        .append(username).append(" (invalid sn signature)").toString());
                return;
            }
            // Without on_behalf both message and contact stay null, so the end is dropped later as
            // coming from an unknown sender.
            if (Utils.isEmpty(onBehalf)) {
                message = null;
                contact = null;
            } else {
                if (!isChannel) {
                    message = this.messageManager.getActiveOutgoingMessage();
                    if (message != null) {
                        Contact recipient = message.getContact();
                        // Counts as an interruption only for a direct, non-channel outgoing
                        // message with the same id whose recipient name equals on_behalf. Anything
                        // else is looked up as an incoming sender.
                        if (message.getId() != messageId || recipient == null || recipient instanceof ChannelImpl
                                || !recipient.isSameName(onBehalf)) {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
                if (message != null) {
                    contact = null;
                } else {
                    contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(onBehalf) : contactList.getUser(onBehalf);
                    // From here on, the on_behalf name is the sender used in logs and lookups.
                    username = onBehalf;
                }
            }
        } else {
            if (Utils.isEmpty(signature)) {
                this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                        .append(username).append(" (missing signature)").toString());
                return;
            }
            if (!ContactImpl.isLinuxoid(username)) {
                // An unknown contact falls through with contact null and is dropped as an unknown
                // sender. A known one must have a public key and a valid signature.
                contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(username) : contactList.getUser(username);
                if (contact != null) {
                    RsaKeyPublic publicKey = contact.getPublicKey();
                    if (publicKey == null) {
                        this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                                .append(username).append(" (missing contact key)").toString());
                        return;
                    }
                    if (!protoParser.verifySignature(publicKey)) {
                        this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                                .append(username).append(" (invalid signature)").toString());
                        return;
                    }
                    // A signed end from a channel can also stop our outgoing message, but only
                    // when the id matches and the message went to that same channel.
                    if (contact instanceof ChannelImpl) {
                        message = this.messageManager.getActiveOutgoingMessage();
                        if (message != null) {
                            Contact recipient = message.getContact();
                            if (message.getId() != messageId || !(recipient instanceof ChannelImpl) || !recipient.isSame(contact)) {
                                message = null;
                            }
                        } else {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
            } else {
                if (Utils.isEmpty(onBehalf)) {
                    this.logger.writeError("Skipping offline message end from sn " + username + " (missing sender)");
                    return;
                }
                // Linuxoid senders are verified with the supernode key looked up by their name,
                // not with a contact key.
                RsaKeyPublic supernodePublicKey = environment.getLoginServerConnector()
                        .getSupernodePublicKeyByName(username, null);
                if (supernodePublicKey == null || !protoParser.verifySignature(supernodePublicKey)) {
                    this.logger.writeError("Skipping offline message end from sn " + username + " (invalid signature)");
                    return;
                }
                if (!isChannel) {
                    message = this.messageManager.getActiveOutgoingMessage();
                    if (message != null) {
                        Contact recipient = message.getContact();
                        if (message.getId() != messageId || recipient == null || recipient instanceof ChannelImpl
                                || !recipient.isSameName(onBehalf)) {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else {
                    message = null;
                }
                if (message != null) {
                    contact = null;
                } else {
                    contact = isChannel ? contactList.getChannelOrGroupOrAdhoc(onBehalf) : contactList.getUser(onBehalf);
                    username = onBehalf;
                }
            }
        }
        String response;
        if (message != null) {
            // The receiving party asked to stop our outgoing message
            if (this.messageManager.getActiveOutgoingMessage() == message) {
                this.outgoingInterruptionParser.parse(message, json);
                this.messageManager.endOutgoingMessage();
                this.logger.write("Stopping outgoing message (receiving party request)");
                response = Protocol.getSuccessMessage();
                this.alerter.onMessageInterrupted();
            } else {
                response = null;
            }
        } else {
            if (contact == null) {
                this.logger.writeError(new StringBuilder("Skipping message end from ").append(!isChannel ? "user " : channelPrefix)
                        .append(!sameName ? username : onBehalf).append(" (unknown sender)").toString());
                return;
            }
            // A contact whose type is not 0 and whose status is 0 gets an "unknown" error instead
            // of closing the message.
            if (contact.getType() != 0 && contact.getStatus() == 0) {
                this.logger.writeError("Skipping message end from " + contact + " (contact is offline)");
                response = Protocol.getErrorMessage("unknown");
            } else {
                IncomingVoiceMessage incomingMessage = this.messageManager.onMessageInEnd(contact, messageId, true, json.optInt("size"));
                if (incomingMessage != null) {
                    // The sender gets an error reply about lost packets, but the message is still
                    // closed and tracked.
                    if (incomingMessage.getDataLost()) {
                        this.logger.writeError("Notifying " + contact + " about lost packets");
                        response = Protocol.getErrorMessage("lost packets");
                    } else {
                        response = Protocol.getSuccessMessage();
                    }
                    sendEvent(new TrackerEvent(TrackerEvent.TrackerEventType.ACTION_MESSAGE_IN, incomingMessage.getDuration(),
                            contact.isAnyInteractiveBot()));
                } else {
                    // No reply text when no incoming message matched; sendError is still called,
                    // with null.
                    response = null;
                }
            }
        }
        Connection replyConnection;
        // With no connection and a sender named like the current supernode, the reply goes over a
        // new UDP connection to the current server. It is bound to the incoming connection id and
        // gets a fresh confirmation id.
        if (connection == null && sameName) {
            ConnectionUdp connectionUdp = new ConnectionUdp(environment.getServer());
            replyConnection = connectionUdp;
            connectionUdp.attach(null, protoParser.getConnectionId());
            connectionUdp.createConfirmationId();
        } else {
            replyConnection = connection;
        }
        // contact is null on the interruption path.
        sendError(contact, replyConnection, protoParser.getConnectionId(), response);
    }

    /**
     * Reverts a local user block or unblock. "name" may be a single string or an array. Empty
     * entries are skipped, and nothing happens when no name remains.
     */
    private final void rollbackContactBlock(JSONObject json, String info, boolean block) {
        Object nameValue = json.opt("name");
        ArrayList<String> names = null;
        if (nameValue != null) {
            if (nameValue instanceof String) {
                if (!Utils.isEmpty((String) nameValue)) {
                    names = new ArrayList<>();
                    names.add((String) nameValue);
                }
            } else if (nameValue instanceof JSONArray) {
                int i = 0;
                while (i < ((JSONArray) nameValue).length()) {
                    String name = ((JSONArray) nameValue).optString(i, null);
                    if (!Utils.isEmpty(name)) {
                        if (names == null) {
                            names = new ArrayList<>();
                        }
                        names.add(name);
                    }
                    i++;
                }
            }
        }
        if (names != null) {
            ArrayList<String> rolledBack = new ArrayList<>();
            ContactListImpl contactListImpl = getContactListImpl();
            if (block) {
                contactListImpl.revertUsersBlock(names, false, rolledBack);
            } else {
                contactListImpl.revertUsersUnblock(names, false, rolledBack);
            }
            // Event 75 and the log go out only when at least one user was actually reverted.
            if (rolledBack.isEmpty()) {
                return;
            }
            this.logger.write("(SMART) Rollback " + (block ? "block " : "unblock ") + rolledBack + " (" + info + ")");
            sendEvent(new EventImpl(75));
        }
    }

    /**
     * Undoes local channel block changes: names under "add" lose their block and names under "rem"
     * get it back. Either list may be absent, and only names actually reverted are logged.
     */
    private final void rollbackChannelBlock(JSONObject json, String info) {
        List<String> added = BlockedChannel.parseNames(json.optJSONArray("add"));
        List<String> removed = BlockedChannel.parseNames(json.optJSONArray("rem"));
        ContactListImpl contactListImpl = getContactListImpl();
        if (added != null) {
            for (int i = 0; i < added.size(); i++) {
                String name = added.get(i);
                if (contactListImpl.revertChannelBlock(name, false, null, null)) {
                    this.logger.write("(SMART) Rollback block channel " + name + " (" + info + ")");
                }
            }
        }
        if (removed != null) {
            for (int i = 0; i < removed.size(); i++) {
                String name = removed.get(i);
                if (contactListImpl.revertChannelUnblock(name, false, null)) {
                    this.logger.write("(SMART) Rollback unblock channel " + name + " (" + info + ")");
                }
            }
        }
    }

    /**
     * Replies only to a signed invite from a known, authorized user: success when it names a
     * channel, "invalid" when it does not. A missing username, missing or invalid signature,
     * missing key, or unknown or unauthorized sender gets no reply at all.
     */
    private final void handleChannelInvite(Connection connection, ProtocolParser parser, JSONObject data) {
        String username = parser.getUsername();
        String signature = parser.getSignature();
        boolean missingUsername = Utils.isEmpty(username);
        // Stays 1 when no response is to be sent
        int skipResponse = 1;
        UserImpl sender = null;
        String response;
        if (!missingUsername) {
            response = null;
            final ContactListImpl contactListImpl = getContactListImpl();
            int rejected;
            if (!Utils.isEmpty(signature)) {
                sender = contactListImpl.getUser(username);
                if (sender != null) {
                    RsaKeyPublic publicKey = sender.getPublicKey();
                    if (publicKey == null) {
                        this.logger.writeError("Skipping channel invite (missing contact key) from user " + username);
                        rejected = 1;
                    } else if (!parser.verifySignature(publicKey)) {
                        this.logger.writeError("Skipping channel invite (invalid signature) from user " + username);
                        rejected = 1;
                    } else {
                        rejected = 0;
                    }
                } else {
                    // A signed invite from a user not in the list passes this check but is then
                    // dropped below as coming from an unknown sender.
                    rejected = 0;
                }
            } else {
                this.logger.writeError(new StringBuilder("Skipping channel invite (missing signature) from user [").append(username)
                        .append("] Received via ").append(connection.isTcp() ? "TCP\n" : "UDP\n")
                        .append(parser.getRawDataString()).toString());
                sender = null;
                rejected = 1;
            }
            if (rejected == 0) {
                if (sender != null && sender.isAuthorized()) {
                    final String channelName = data.optString("name");
                    if (!Utils.isEmpty(channelName)) {
                        response = Protocol.getSuccessMessage();
                        // The session key is captured now and compared when the queued command
                        // runs. This keeps an invite received before a sign-out or account switch
                        // from being applied to the new session.
                        final String inviteSessionKey = currentSessionKey();
                        final String passwordHash = data.optString("ph");
                        enqueueCommand(() -> {
                            if (isSignedIn() && inviteSessionKey.equalsIgnoreCase(currentSessionKey())
                                    && contactListImpl.getChannel(channelName) == null) {
                                UserImpl user = contactListImpl.getUser(username);
                                if (user != null && user.isAuthorized()) {
                                    NetworkCoreEnvironment environment = this.networkEnvironment.get();
                                    LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
                                    ArrayList<ChannelInvitationEvent> list;
                                    // Protocol versions above 1 collect invitation events in a
                                    // list and push them to the server. Version 1 passes null and
                                    // only updates locally.
                                    if (loginServerConnector.getProtocolVersion() > 1) {
                                        list = new ArrayList<>();
                                    } else {
                                        list = null;
                                    }
                                    ChannelInvitationEvent event = contactListImpl.addChannelInvitation(channelName, username, passwordHash, list);
                                    if (event != null) {
                                        this.logger.write("Incoming channel invite to " + channelName + " from user " + username);
                                        if (loginServerConnector.getProtocolVersion() > 1) {
                                            NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.forChannelInvitations(environment,
                                                    Collections.singletonList(event), list);
                                            String editSessionKey = currentSessionKey();
                                            edit.runAsync(() -> {
                                                // A failure is logged only if the client is still
                                                // signed in to the same session.
                                                if (!edit.isSuccess() && isSignedIn() && editSessionKey.equals(currentSessionKey())) {
                                                    this.logger.writeError("(SMART) Failed to add incoming channel invitation ("
                                                            + edit.getErrorInfo() + ")");
                                                }
                                            });
                                        }
                                        sendEvent(event);
                                    }
                                }
                            }
                        });
                        skipResponse = rejected;
                    } else {
                        this.logger.writeError("Skipping channel invite (missing channel) from user " + username);
                        response = Protocol.getErrorMessage("invalid");
                        skipResponse = rejected;
                    }
                } else {
                    this.logger.writeError("Skipping channel invite (unknown sender) from user " + username);
                }
            } else {
                skipResponse = rejected;
            }
        } else {
            response = null;
            this.logger.writeError("Skipping channel invite (missing username)");
        }
        if (skipResponse == 0) {
            sendError(sender, connection, parser.getConnectionId(), response);
        }
    }

    /**
     * Defaults to no group and no channel user.
     */
    public final boolean selectContact(Contact contact, ContactSelectionSource selectionSource) {
        return selectContact(contact, null, null, selectionSource);
    }

    /**
     * Defaults to the talk screen as target.
     */
    public final boolean selectContact(Contact contact, String group, ChannelUser user, ContactSelectionSource selectionSource) {
        return selectContact(contact, group, user, selectionSource, ContactSelectionTarget.TalkScreen);
    }

    public final boolean selectContact(Contact contact, String group, ChannelUser user, ContactSelectionSource selectionSource, ContactSelectionTarget selectionTarget) {
        return selectContactInternal(contact, group, user, selectionSource, selectionTarget);
    }

    /**
     * A token is stale once either the generation counter or the session key has changed since it
     * was taken.
     */
    private final boolean isStaleToken(long generation, String sessionKey) {
        if (generation != currentGeneration() || !currentSessionKey().equals(sessionKey)) {
            return true;
        }
        return false;
    }

    public final void addChannels(final List<String> channelNames, final List<String> passwords) {
        // Runs on the command queue. passwords may be shorter than channelNames, and missing
        // entries become null.
        enqueueCommand(() -> {
            ArrayList<Contact> added = new ArrayList<>();
            for (int i = 0; i < channelNames.size(); i++) {
                String password = passwords.size() > i ? passwords.get(i) : null;
                ChannelImpl channel = addChannel(channelNames.get(i), password, false, true, ContactAnalyticsEventSource.INVITATION);
                if (channel != null) {
                    added.add(channel);
                }
            }
            // Events go out only if at least one channel was added. Servers below protocol 2 also
            // need the whole channel list synced.
            if (!added.isEmpty()) {
                sendEvent(new ChannelsAddedEvent(added));
                sendEvent(new ContactListChangedEventImpl(true, added, true, this.onlineStateManager.getThrottlingStatus()));
                this.recents.assignContacts();
                if (this.networkEnvironment.get().getLoginServerConnector().getProtocolVersion() < 2) {
                    syncChannelList();
                }
            }
        });
    }

    public final void startInvitation(String phone, String[] otp) {
        this.invitationProcessor.setPhone(phone);
        this.invitationProcessor.setCodes(otp);
        this.invitationProcessor.process(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));
    }

    public final void startInvitation(String invitationHash) {
        this.invitationProcessor.setInvitationHash(invitationHash);
        this.invitationProcessor.process(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));
    }

    /**
     * Dispatches each object in "commands" in order. Non-object entries are skipped, and a missing
     * array does nothing.
     */
    private final void handleCommands(boolean isFromSn, Connection conn, ProtocolParser parser, JSONObject data, boolean inBatch) {
        JSONArray commands = data.optJSONArray("commands");
        if (commands != null) {
            for (int i = 0; i < commands.length(); i++) {
                JSONObject command = commands.optJSONObject(i);
                if (command != null) {
                    dispatchServerCommand(isFromSn, conn, parser, command, inBatch);
                }
            }
        }
    }

    // Holds a command until the sender's key is known; it is dropped after a timeout
    private final boolean mummifyCommand(final String action, Contact contact, boolean isFromSn, Connection conn, ProtocolParser parser, JSONObject data) {
        // Keeps parser.copy() rather than the caller's parser, together with the connection and
        // data.
        final CachedCommand cachedCommand = new CachedCommand(contact, isFromSn, conn, parser.copy(), data);
        synchronized (this.cachedCommands) {
            // When the sorted add fails, the command is not cached, no timer starts and false is
            // returned.
            if (!Algorithms.sortedListAdd(CachedCommand.getComparator(), this.cachedCommands, cachedCommand)) {
                return false;
            }
        }
        this.logger.write("Mummifying " + action + " for " + contact + " (missing key)");
        // 10000 ms gives the missing key 10 seconds to arrive.
        cachedCommand.setTime(this.powerManager.get().startOneShotTimer(10000L, ignored -> {
            synchronized (this.cachedCommands) {
                // A null result means the command already left the cache, so the timeout does
                // nothing.
                if (Algorithms.sortedListRemove(CachedCommand.getComparator(), this.cachedCommands, cachedCommand) == null) {
                    return;
                }
            }
            this.logger.writeError(new StringBuilder("Removing mummified ").append(action).append(" for ")
                    .append(cachedCommand.getContact()).append(" (timeout)").toString());
            Connection commandConnection = cachedCommand.getConnection();
            if (commandConnection != null) {
                // On timeout the command's connection is closed as well.
                commandConnection.disconnect();
            }
        }, "mummified command " + action));
        return true;
    }

    /**
     * A null or non-mesh account uses the global config. A mesh account uses the settings of the
     * current account, not of the account passed in.
     */
    private final LoginServersConfig getSettingsFor(Account account) {
        if (account == null || !account.getMesh()) {
            return this.config;
        }
        return this.accounts.getCurrent().getSettings();
    }

    private final void addContact(User contact, AddContactEvents callback) {
        // Failure code 1 covers an invalid or echo contact and a disabled address book. Code 3
        // means not signed in.
        if (contact == null || Utils.isEmpty(contact.getName()) || !this.addressBookEnabled.getValue().booleanValue() || contact.isEcho()) {
            if (callback != null) {
                callback.onFailed(1);
                return;
            }
            return;
        }
        if (!isSignedIn()) {
            if (callback != null) {
                callback.onFailed(3);
                return;
            }
            return;
        }
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironment.get();
        // Above protocol 1 the add goes through the smart supernode with any incoming user code,
        // and the callback is never called on this path.
        if (networkCoreEnvironment.getLoginServerConnector().getProtocolVersion() > 1) {
            NetworkSmartSnContactAdd.forInvite(networkCoreEnvironment, contact.getName(), getContactListImpl().findIncomingUserCode(contact.getName())).runAsync(null);
            return;
        }
        NetworkContactSubscribe networkContactSubscribe = new NetworkContactSubscribe(networkCoreEnvironment, contact);
        networkContactSubscribe.runAsync(callback != null ? (() -> {
            if (networkContactSubscribe.isSuccess()) {
                callback.onAdded();
                return;
            }
            callback.onFailed(1);
        }) : null);
    }
}
