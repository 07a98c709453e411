package com.seldezo.client.core;

import android.app.Activity;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.Accounts;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.UserActionAnalyticsEvent;
import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisconnectType;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.SignOutWorkflow;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.analytics.AnalyticsMetadata;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.TaskRepository;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import org.json.JSONObject;

/**
 * Client core that serializes most work through enqueueCommand. Asynchronous results are matched
 * against the session id and generation captured when the work started, so late results from an
 * earlier session are discarded.
 */
@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private final Accounts accounts;
    private final Lazy<AddressBook> addressBook;
    private final Alerter alerter;
    private final ConfigEntry<Boolean> addressBookEnabled;
    private final ConfigEntry<Boolean> configFlag;
    private final ConfigEntry<Boolean> configToggle;
    private final ConfigEntry<Boolean> configSetting;
    private final Provider<History> historyProvider;
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    private final CommandRunner commandRunner;
    private final List<Contact> pendingContacts = new ArrayList<>();
    private final List<Runnable> pendingCallbacks = new ArrayList<>();
    private final Lazy<PluginRegistry> pluginRegistry;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<MsalAuthManager> msalAuthManager;
    private final Lazy<Shifts> shifts;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final TaskRepository taskRepository;
    private final Lazy<SignInWithMsalAccountUseCase> msalAccountUseCase;
    private final Config config;
    private final Vector pendingItems;
    private final Lazy<Diagnostics> diagnostics;
    private final LongInt generation = new LongInt(0L);
    private final Lazy<ForegroundActivityTracker> foregroundActivityTracker;
    private final PushNotifications pushNotifications;
    private boolean isSigningOutFlag;
    private final Logger logger;
    private final Lazy<PowerManager> powerManager;
    private final Status status = new Status();
    private final Lazy<Customizations> customizations;
    private final ContactInvitationNotificationManager invitationNotifications;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<DefaultContactTracker> contactTracker;
    private final SelectedContact selectedContact;
    private History history;
    private final Time time;

    /**
     * The local list declines first. The network request is started without a runner or
     * completion, so its result is not observed.
     */
    private void declineSmartContacts(List<String> users) {
        if (!generationValid() || users == null || users.isEmpty()) {
            return;
        }
        ContactListImpl contactListImpl = getContactListImpl();
        contactListImpl.declineUsers(users);
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        new NetworkSmartSnContactDecline(networkEnv, users).runAsync(null);
    }

    public void setChannelStateAsync(Channel channel, boolean enabled) {
        enqueueCommand(() -> disconnectChannel(channel, enabled));
    }

    /**
     * A null list means every cached status in the current contact list. A given list contributes
     * only contacts that have not applied a status yet. Each status is replayed through
     * StatusProcessor as if it had just been received.
     */
    private void restoreCachedStatuses(List<? extends Contact> contacts) {
        List<JSONObject> statuses;
        if (contacts != null) {
            ArrayList<JSONObject> statuses2 = new ArrayList<>();
            statuses = statuses2;
            // Only contacts that have not applied any status yet
            for (Contact contact : contacts) {
                if (contact.getLastAppliedStatusTs() == 0) {
                    JSONObject status = contact.getCachedStatusJson();
                    if (status != null) {
                        statuses2.add(status);
                    }
                }
            }
        } else {
            statuses = getContactsState().getContactList().collectCachedStatuses();
        }
        if (!statuses.isEmpty()) {
            logger.write("Restoring " + statuses.size() + " cached contact statuses");
            NetworkCoreEnvironment networkEnv = networkEnvironment.get();
            for (JSONObject s : statuses) {
                StatusProcessor.obtain(networkEnv, messageEnvironment.get(), s, true).run();
            }
        }
    }

    public void updateAutoBusy(boolean inCall, boolean silent) {
        enqueueCommand(() -> updateAutoBusyStatus(onlineStateManager.getAutoBusyInCall(), inCall, silent, false));
    }

    private static final String CRASH_KEY_CONFIG = "Config";

    private void autoSignInWithMsal(String oid, String username) {
        if (onlineStateManager.getSigningIn() || onlineStateManager.getSignedIn()) {
            return;
        }

        Account authAccount = accounts.get(oid, username);
        Account currentAccount = accounts.getCurrent();

        if (((authAccount == null) || !currentAccount.getValid() || !authAccount.isSame(currentAccount) || !onlineStateManager.getSignedIn()) &&
            !(onlineStateManager.getSigningIn() && currentAccount.getValid() && currentAccount.isSame(username, oid))) {
            Activity activity = foregroundActivityTracker.get().getLastResumedActivity();
            msalAuthManager.get().authenticate(
                activity,
                (acct, isAutoSignIn) -> {
                    msalAccountUseCase.get().execute(
                        acct,
                        account -> {
                            // Sign-in state may change while MSAL authentication runs, so it is
                            // checked again here. A sign-in already in progress for the same
                            // account is left alone. currentAccount is the one captured before
                            // authentication started.
                            if (onlineStateManager.getSigningIn() && currentAccount.getValid() && currentAccount.isSame(account)) {
                                return null;
                            }

                            // isAutoSignIn decides the analytics reason: "automatic" versus
                            // "authentication_required".
                            String reason = isAutoSignIn ? "automatic" : "authentication_required";
                            AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata(reason);
                            SignInContext context = new SignInContext(SignInMethod.AUTO, analyticsMetadata);
                            signInAccount(
                                account,
                                null,
                                SignInType.NORMAL,
                                context,
                                new SignInWorkflow(
                                    accounts.getCurrent(),
                                    customizations.get(),
                                    shifts.get(),
                                    new SignInWorkflowType.ExistingAccount(account)
                                ),
                                null,
                                null
                            );
                            return null;
                        },
                        (exception) -> {
                            logger.writeError("Failed to process MSAL authentication response", exception);
                            return null;
                        }
                    );
                    return null;
                },
                () -> null,
                msg -> {
                    logger.writeError("MSAL authentication error during auto-sign-in", new RuntimeException(msg));
                    return null;
                },
                () -> null
            );
        }
    }

    private void trackLastDisconnect(Account account) {
        // The stored type is cleared before tracking, so each disconnect is reported at most once.
        DisconnectType disconnectType = onlineStateManager.getLastDisconnectType();
        if (disconnectType != null) {
            onlineStateManager.setLastDisconnectType(null);
            for (AnalyticsEvent event: UserActionAnalyticsEvent.disconnectEvents(disconnectType, account)) {
                analyticsController.get().trackEvent(event);
            }
        }
    }

    public void signOut(Runnable onDisconnected, SignOutWorkflowType workflowType) {
        // The workflow and the account are captured now rather than inside the queued command, so
        // the account signed out is the one current at the time of the call.
        SignOutWorkflow workflow = new SignOutWorkflow(accounts.getCurrent(), config, shifts.get(), workflowType);
        Account currentAccount = accounts.getCurrent();

        if (workflowType == SignOutWorkflowType.PreSso.INSTANCE) {
            setAlwaysShowContacts(false);
        }

        // The connection is reset and crash keys are cleared before performSignOut runs.
        enqueueCommand(() -> {
            resetConnection("sign out");
            resetCrashKeys();
            performSignOut(
                    false,
                    currentAccount,
                    false,
                    onDisconnected,
                    workflow);
        });
    }

    /**
     * Nothing is selected while an activity is force-resumed, while idle, or when the default
     * contact is already selected.
     */
    public void selectDefaultContact(boolean alert) {
        if (foregroundActivityTracker.get().getForceResumed() > 0) {
            logger.write("(DEFAULT) Suppressing selecting default contact");
            return;
        }

        if (isIdle()) {
            return;
        }

        Contact defaultContact = getDefaultContact();
        Contact currentContact = selectedContact.isValid() ? selectedContact.getContact() : null;
        if (defaultContact.isSame(currentContact)) {
            return;
        }

        logger.write("(DEFAULT) Selecting default " + defaultContact);
        selectContact(defaultContact);

        if (alert) {
            // The alert is raised asynchronously through the power manager rather than inline.
            powerManager.get().runAsync(alerter::onDefaultContactSelected, "default contact selected alert");
        }
    }

    private void unblockUser(String channelName, String user) {
        if (Utils.isEmpty(channelName) || Utils.isEmpty(user)) {
            return;
        }

        ContactListImpl contacts = getContactListImpl();
        Channel channel = contacts.getChannel(channelName);
        // This only acts on a channel whose status is 2.
        if (channel == null || channel.getStatus() != 2) {
            return;
        }

        logger.write("Unblocking user " + user + " in " + channel);
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        NetworkChannelAdminUpdate updater = new NetworkChannelAdminUpdate(networkEnv, channel, 2, user);
        updater.runAsync(commandRunner, () -> {
            if (updater.isSuccess()) {
                History history = this.history;
                // The history entry is optional and is skipped when no history is attached.
                if (history != null) {
                    history.addBlockOut(channel, user, false, 0L);
                }
                sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
                sendEvent(new ChannelAdminUserListEvent(2, channel.getName(), user, currentAccountId()));
                AdminLog.log("Unblocked user ", user, " in ", channel, logger);
            } else {
                sendEvent(new ChannelAdminErrorEvent(channel, user, 2));
                logger.writeError("Failed to unblock user " + user + " in " + channel + " (" + updater.getErrorInfo() + ")");
            }
        });
    }

    private void disconnectCachedCommands() {
        List<CachedCommand> backendCommands = this.cachedCommands;
        // Every cached command's timer is stopped and its connection closed under the list lock
        // before the list is emptied, so no timer is left pointing at a dropped entry.
        synchronized (backendCommands) {
            for (int index = 0; index < backendCommands.size(); ++index) {
                CachedCommand cachedCommand = backendCommands.get(index);
                powerManager.get().stopTimer(cachedCommand.getTimerId());
                Connection connection = cachedCommand.getConnection();
                if (connection != null) {
                    connection.disconnect();
                }
            }
            backendCommands.clear();
        }
    }

    private void requestChannelAdminDetails(String name) {
        ContactListImpl contacts = getContactListImpl();
        ChannelImpl channel = contacts.getChannel(name);
        if (channel == null) {
            sendEvent(new ChannelAdminDetailsEvent(name, true));
            return;
        }
        channel.setGettingAdminDetails(true);
        String sessionId = this.sessionId();
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        final NetworkChannelAdminDetailsGet detailsGetter = new NetworkChannelAdminDetailsGet(networkEnv, channel.getName());
        detailsGetter.runAsync(commandRunner, () -> {
            // Ignore responses that arrive after the session has changed
            if (! sessionId.equals(this.sessionId())) {
                return;
            }
            logger.write("Received admin details for channel " + name);
            // The channel is looked up again by name because it may have been removed or replaced
            // while the request was in flight.
            ChannelImpl latestChannel = contacts.getChannel(name);
            if ( (latestChannel != null) && (detailsGetter.isSuccess()) ) {
                String owner = Utils.emptyIfNull(detailsGetter.getOwner());
                boolean mine = ContactImpl.isSameName(owner, accounts.getCurrent().getUsername());
                boolean changed = (mine != latestChannel.getMine());
                latestChannel.setMine(mine);
                // Despite its name, wasOwner is true when the owner is unchanged. The list-changed
                // event below fires when ownership flips, the owner changes, or this is the first
                // load of details.
                boolean wasOwner = owner.equals(latestChannel.getOwner());
                latestChannel.setOwner(owner);
                latestChannel.setModerators(detailsGetter.getModerators());
                latestChannel.setAdmins(detailsGetter.getAdmins());

                ChannelUser channelUser = selectedContact.getChannelUser();
                // Roles are synced only while this channel is the selected contact and a channel
                // user is selected.
                if (latestChannel.isSame(selectedContact.getContact()) && channelUser != null) {
                    String userName = Utils.emptyIfNull(channelUser.getName());
                    boolean isModerator = latestChannel.isUserModerator(userName);
                    if (isModerator) {
                        selectedContact.addChannelUserRole(userName, ChannelUserRole.ROLE_MODER);
                    } else {
                        selectedContact.removeChannelUserRole(userName, ChannelUserRole.ROLE_MODER);
                    }
                    boolean isAdmin = latestChannel.isUserAdmin(userName);
                    if (isAdmin) {
                        selectedContact.addChannelUserRole(userName, ChannelUserRole.ROLE_ADMIN);
                    } else {
                        selectedContact.removeChannelUserRole(userName, ChannelUserRole.ROLE_ADMIN);
                    }
                }
                boolean isFirstLoad = !latestChannel.getReceivedAdminDetails();
                latestChannel.setReceivedAdminDetails(true);
                latestChannel.setGettingAdminDetails(false);
                if (changed || !wasOwner || isFirstLoad) {
                    sendEvent(new ContactListChangedEventImpl(false, latestChannel, false, onlineStateManager.getThrottlingStatus()));
                }
            }
            // This is sent for every response in the current session, including failures and
            // channels that vanished meanwhile; the error flag is the inverse of isSuccess.
            ChannelAdminDetailsEvent adminDetailsEvent = new ChannelAdminDetailsEvent(detailsGetter.getChannelName(), !detailsGetter.isSuccess());
            sendEvent(adminDetailsEvent);
        });
    }

    /**
     * Both lists are drained under the pendingContacts lock, so requests added after this point
     * start a new batch. The callbacks are copied first because pendingCallbacks is cleared before
     * the request completes. Every callback in the batch runs when the request finishes, whether
     * or not it succeeded.
     */
    private void flushPendingRequests() {
        List<Contact> contacts = this.pendingContacts;
        synchronized (contacts) {
            if (!contacts.isEmpty()) {
                List<Runnable> callbacks = new ArrayList<>(pendingCallbacks);
                NetworkCoreEnvironment networkEnv = networkEnvironment.get();
                final NetworkDialogueImpl command = new NetworkProfilesGet(networkEnv, contacts);
                contacts.clear();
                pendingCallbacks.clear();
                command.runAsync(commandRunner, () -> {
                    for (Runnable callback : callbacks) {
                        callback.run();
                    }
                });
            }
        }
    }

    private void blockContacts(List<String> users) {
        if (!generationValid() || users == null || users.isEmpty()) {
            return;
        }

        ContactListImpl contacts = getContactListImpl();
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        // Protocol versions above 1 block through the smart contact list
        if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1) {
            List<String> localUsers = contacts.prepareSmartBlock(users);
            // If prepareSmartBlock returns null, nothing is sent, and the legacy
            // NetworkContactsBlock path is not tried either.
            if (localUsers != null) {
                logger.write("(SMART) Starting to block " + localUsers);
                sendEvent(new EventImpl(75));
                String currentSessionId = sessionId();
                // Each smart block is settled either by this one-shot timer or by a failed
                // response, and both paths call finishSmartBlock with false. Both check the
                // generation and the session captured above, so a result that arrives after
                // sign-out or reconnect is ignored.
                powerManager.get().startOneShotTimer(
                        30000L,
                        ignore -> enqueueCommand(() -> {
                            if (!generationValid() || (!currentSessionId.equals(sessionId()))) {
                                return;
                            }
                            ArrayList<String> failed = new ArrayList<>();
                            contacts.finishSmartBlock(users, false, failed);
                            if (!failed.isEmpty()) {
                                EventSender.send(96, this);
                                logger.writeError("(SMART) Failed to block " + failed + " (timeout)");
                            }
                        }),
                        "check async user block");
                final NetworkSmartSnContactBlock command = new NetworkSmartSnContactBlock(networkEnv, localUsers);
                // Only a failure is handled here; a successful response does nothing in this
                // method.
                command.runAsync(commandRunner, () -> {
                    if (!command.isSuccess()) {
                        if (!generationValid() || (!currentSessionId.equals(sessionId()))) {
                            return;
                        }
                        ArrayList<String> failed = new ArrayList<>();
                        contacts.finishSmartBlock(users, false, failed);
                        if (!failed.isEmpty()) {
                            EventSender.send(96, this);
                            logger.writeError("(SMART) Failed to block " + failed + " (" + command.getErrorInfo() + ")");
                        }
                    }
                });
                return;
            }
        } else {
            if (contacts.blockUsers(users)) {
                EventSender.send(75, this);
            }

            final NetworkContactsBlock command = new NetworkContactsBlock(networkEnv, users);
            command.runAsync(commandRunner, () -> {
                if (command.isSuccess()) {
                    logger.write("Blocked " + users);
                } else {
                    logger.writeError("Failed to block " + users);
                }
            });
        }
    }

    public void scheduleContactUpdate(String user) {
        enqueueCommand(() -> removeChannelInvitation(user));
    }

    private void blockChannel(String name) {
        if (!isGenerationActive()) {
            return;
        }
        ContactListImpl contacts = getContactListImpl();
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1) {
            ArrayList<String> toRemove = new ArrayList<>();
            BlockedChannel localChannel = contacts.prepareSmartChannelBlock(name, toRemove);
            if (localChannel != null) {
                final NetworkSmartSnListEdit smartCommand = NetworkSmartSnListEdit.updateBlockedChannels(
                        networkEnv,
                        localChannel,
                        toRemove);
                String currentSessionId = sessionId();
                powerManager.get().startOneShotTimer(
                        30000L,
                        ignore -> enqueueCommand(() -> {
                            if (!generationValid() || (!currentSessionId.equals(sessionId()))) {
                                return;
                            }
                            if (contacts.finishSmartChannelBlock(name, false, null, toRemove)) {
                                logger.writeError("(SMART) Failed to block channel " + name + " (timeout)");
                            }
                        }),
                        "check async channel block");
                logger.write("(SMART) Starting to block channel " + name);
                if (!toRemove.isEmpty()) {
                    logger.write("(SMART) Starting to unblock excess " + toRemove);
                }
                smartCommand.runAsync(commandRunner, () -> {
                    if ( (!smartCommand.isSuccess()) &&
                         (generationValid()) &&
                         (currentSessionId.equals(sessionId())) &&
                         contacts.finishSmartChannelBlock(name, false, null, toRemove) ) {
                        logger.writeError("(SMART) Failed to block channel " + name + " (" + smartCommand.getErrorInfo() + ")");
                        EventImpl update = new EventImpl(58);
                        sendEvent(update);
                    }
                });
                // The block is shown locally at once, before the server answers. A failed response
                // sends the same event again after finishSmartChannelBlock reports a change.
                EventImpl update = new EventImpl(58);
                sendEvent(update);
            }
        } else if (contacts.addBlockedChannel(name)) {
            EventSender.send(58, this);
        }
        // The channel is removed from the contact list on both protocol paths, even when
        // prepareSmartChannelBlock returned null or addBlockedChannel returned false.
        final ChannelImpl channel = contacts.getChannel(name);
        if (channel != null) {
            removeContact((Contact) channel);
        }
    }

    public void createChannelAsync(final String username, final String password, final ChannelType channelType, final boolean temporary, final boolean hidden, final String expires, final ChannelOperationEvents events) {
        enqueueCommand(() -> {
            startChannelOperation(
                username,
                password,
                channelType,
                temporary,
                hidden,
                expires,
                events);
        });
    }

    private void checkMsalAccountState() {
        // The check is skipped during any sign-in or sign-out. It applies only to an MDM account
        // with MSAL native auth enabled, and only on a device in shared device mode.
        if (isSigningOutFlag || onlineStateManager.getSigningIn() || onlineStateManager.getSigningOut()) {
            return;
        }
        Account currentMdmAccount = accounts.getMdmAccount();
        if (currentMdmAccount == null || !currentMdmAccount.getMsalNativeAuthEnabled()) {
            return;
        }

        msalAuthManager.get().checkSharedDeviceMode(isSharedDevice -> {
            if (!isSharedDevice) {
                logger.write("(MSAL) Device is not in shared device mode, skipping MSAL account state check");
                return Unit.INSTANCE;
            }

            verifyMsalAccountState();
            return Unit.INSTANCE;
        });
    }

    private void refreshContactList() {
        enqueueCommand(() -> updateImageCaches(true));
    }

    public void signIn(Account account, SignInContext context, SignInWorkflow workflow) {
        signInAccount(account, null, SignInType.NORMAL, context, workflow, null, null);
    }

    public void setDefaultContact(Contact contact) {
        // The removal is tracked whenever a default existed, even when the same contact is set
        // again. A null contact clears the stored name to an empty string.
        Contact oldDefaultContact = getDefaultContact();
        if (oldDefaultContact != null) {
            analyticsController.get().trackEvent(ContactAnalyticsEvent.defaultContactRemoved(oldDefaultContact.isChannel()));
        }
        accounts.getDefaultContactName().setValue(contact != null ? contact.getId() : "");
        if (contact != null) {
            analyticsController.get().trackEvent(ContactAnalyticsEvent.defaultContactSet(contact.isChannel()));
        }
    }

    public void updateContacts(List<String> locals) {
        // locals must not be null. The command is dropped if the session changes before it runs.
        if (generationValid() && !locals.isEmpty()) {
            String currentSessionId = sessionId();
            enqueueCommand(() -> {
                if (!currentSessionId.equals(sessionId())) {
                    return;
                }
                declineChannelInvitations(locals);
            });
        }
    }

    private void smartRemoveContact(Contact contact) {
        logger.write("(SMART) Starting to remove " + contact);
        NetworkCoreEnvironment networkEnv = networkEnvironment.get();
        final NetworkSmartSnContactRemove command = new NetworkSmartSnContactRemove(networkEnv, contact.getName(), contact instanceof ChannelImpl);
        String currentSessionId = sessionId();
        ContactListImpl contacts = getContactListImpl();
        // Pending channel invitations to and from a removed user are erased from the server before
        // the removal request is sent.
        if (contact instanceof UserImpl) {
            ContactManager contactManager = networkEnv.getContactManager();
            contactManager.eraseIncomingChannelInvitationsFromServer(contacts.extractIncomingChannels(contact.getName()));
            contactManager.eraseOutgoingChannelInvitationsFromServer(contacts.extractOutgoingChannels(contact.getName()));
        }
        // Unlike a failed response, a timeout also resets the contact's status. Both paths act
        // only while the contact is still marked for smart removal, so whichever comes second does
        // nothing.
        powerManager.get().startOneShotTimer(
                30000L,
                ignore -> enqueueCommand(() -> {
                    if (!generationValid() || (!currentSessionId.equals(sessionId()))) {
                        return;
                    }
                    Contact c = contacts.find(contact);
                    if ( (c != null) && (c.isSmartRemove()) ) {
                        c.smartRemoveFinish(false);
                        c.resetStatus(false);
                        sendEvent(new ContactListChangedEventImpl(
                                true,
                                c,
                                true,
                                onlineStateManager.getThrottlingStatus()));
                        logger.writeError("(SMART) Failed to remove " + c + " (timeout)");
                    }
                }),
                "check async user delete");
        command.runAsync(commandRunner, () -> {
            // The generation is checked before the session, so a response after sign-out is
            // dropped even when it reports success.
            if (!generationValid()) {
                return;
            }
            if ( (!command.isSuccess()) && (currentSessionId.equals(sessionId())) ) {
                Contact c = contacts.find(contact);
                if ( (c != null) && (c.isSmartRemove()) ) {
                    c.smartRemoveFinish(false);
                    sendEvent(new ContactListChangedEventImpl(
                            true,
                            c,
                            true,
                            onlineStateManager.getThrottlingStatus()));
                    logger.writeError("(SMART) Failed to remove " + contact + " (" + command.getErrorInfo() + ")");
                }
            }
        });
    }

    public void checkAddressBookContacts() {
        if (isPendingItemsActive()) {
            return;
        }
        // isPendingItemsActive is checked again on the command queue because it may have changed
        // since the cheap check above.
        enqueueCommand(() -> {
            if (isPendingItemsActive() || !addressBookEnabled.getValue()) {
                return;
            }
            AccountSettings settings = accounts.getCurrent().getSettings();
            long lastSearch = settings.optLong("addressBookCheckTime", 0L);
            // Look up address book contacts at most once a day
            if (lastSearch + 86400000L <= time.getServerSystemTime()) {
                String currentSessionId = sessionId();
                settings.putLong("addressBookCheckTime", time.getServerSystemTime());
                String storageNames = settings.optString("addressBookKnownNames", "");
                List<String> knownContacts = Utils.split(storageNames, "\n");
                logger.write("Looking for friends from the address book");
                // The lookup runs outside the command queue. Its results are filtered back on the
                // queue, and only if the session has not changed in between.
                powerManager.get().runAsync(() -> {
                    if (!currentSessionId.equals(sessionId())) {
                        return;
                    }
                    List<AddressBookContact> found = new ArrayList<>();
                    NetworkCoreEnvironment networkEnv = networkEnvironment.get();
                    AddressBookContactImpl.lookupSeldezoContacts(networkEnv, addressBook.get(), found, knownContacts);
                    enqueueCommand(() -> {
                        if (!currentSessionId.equals(sessionId())) {
                            return;
                        }
                        // The index advances only past kept entries; a removed entry shifts the
                        // next one into the same slot.
                        int i = 0;
                        while (i < found.size()) {
                            AddressBookContact c = found.get(i);
                            if (c.isOnSeldezo()) {
                                i++;
                                continue;
                            }
                            found.remove(i);
                        }
                        if (!found.isEmpty()) {
                            invitationNotifications.setInvitedContacts(found);
                        }
                    });
                }, "check address book contacts");
            }
        });
    }

    private void updateAutoBusyInVideoCall(boolean inVideoCall) {
        // The new video-call flag is applied before it is stored in onlineStateManager.
        boolean changed = this.applyAutoBusyStatus(
                onlineStateManager.getAutoBusyInCall(),
                inVideoCall,
                onlineStateManager.getAutoBusySilent(),
                onlineStateManager.getAutoBusyHeadset(),
                null,
                this.status);
        onlineStateManager.setAutoBusyInVideoCall(inVideoCall);
        // Listeners are notified and the supernode status is updated only when the effective
        // auto-busy status actually changed.
        if (changed) {
            EventSender.send(24, this);
            updateSupernodeStatus(true);
        }
    }

    public void resumeDeferredWork() {
        enqueueCommand(this::onResumeRefresh);
    }
}
