package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.events.KickedEvent;
import com.seldezo.client.core.events.NotificationsEventImpl;
import com.seldezo.client.core.events.SignOutCompletedEvent;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisconnectType;
import com.seldezo.core.EventBus;
import com.seldezo.core.ForegroundReason;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.UiManager;
import com.seldezo.core.login.SignInError;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Supernodes;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.util.ApplicationStorage;
import com.seldezo.util.Bool;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;

@Singleton
public final class SeldezoClient implements
    RecentsEvents,
    EventBus,
    ForegroundBackgroundHandler,
    PhoneCallStateMonitorEvents {

    private static final int RETRY_COUNT = 3;
    private static final String CRASH_KEY_DEVICE_ID = "ZDID";

    /**
     * Reset to 0 on every disconnect.
     */
    private int reconnectAttempts;

    private boolean busy;

    // Set while the MSAL account state is being checked.
    private boolean msalCheckInProgress;

    private History history;

    /**
     * Counts as background while set, and is cleared on disconnect.
     */
    private boolean sleeping;

    /**
     * While set, the sleep timer is not armed.
     */
    private boolean connectionStarted;

    // Id of the pending "sleep" timer, below 1 when none is running.
    private final LongInt sleepTimerId = new LongInt(0L);

    private final Status status = new Status();

    private final Context context;

    private final Config config;

    private final Alerter alerter;

    private final Accounts accounts;

    private final ContactInvitationNotificationManager invitationNotifications;

    private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;

    private final UiManager uiManager;

    private final Lazy<ContactManager> contactManager;

    private final OnlineStateManager onlineStateManager;

    private final Lazy<NetworkCoreEnvironment> networkEnvironment;

    private final Lazy<PluginRegistry> pluginRegistry;

    private final Provider<MessageImageLoader> messageImageLoader;

    private final Lazy<UpsellTagManager> upsellTagManager;

    private final CommandRunner commandRunner;

    private final Lazy<MessageEnvironment> messageEnvironment;

    private final Logger logger;

    private final Time time;

    private final Lazy<AnalyticsController> analyticsController;

    private final Lazy<PowerManager> powerManager;

    private final Lazy<ContactListProvider> contactListProvider;

    private final PinMessageProcessor pinMessageProcessor;

    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;

    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;

    private final Lazy<Shifts> shifts;

    private final HistoryRetentionIntegration historyRetention;

    private final Lazy<SignInManager> signInManager;

    private final Lazy<Diagnostics> diagnostics;

    private final OnlineStatusManager onlineStatusManager;

    private final SelectedContact selectedContact;

    private final Lazy<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnostics;

    private final CheckReconnectDelayDiagnosticUseCase reconnectDelayDiagnostic;

    private final Lazy<MsalAuthManager> msalAuthManager;

    private final Lazy<Customizations> customizations;

    private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;

    private final Lazy<PathsProvider> pathsProvider;

    private final Provider<History> historyProvider;

    private final Lazy<FirebaseConfig> firebaseConfig;

    private final Lazy<DefaultContactTracker> contactTracker;

    private final Lazy<IapSeldezoWorkClient> iapWorkClient;

    private final IcmpProbeUseCase icmpProbe;

    private final PictureCacheManager pictureCache;

    private final PictureCacheManager largePictureCache;

    private final ProfileManager profileManager;

    private final PersistingProfileCache profileCache;

    private final ConfigEntry<Boolean> autoBusyEntry;

    private final ConfigEntry<Boolean> adhocsEntry;

    private final ConfigEntry<Boolean> fastReconnectEntry;

    private final ConfigEntry<Boolean> keepAliveEntry;

    private final ConfigEntry<Boolean> showAdminTabEntry;

    private final Recents recents;

    private final MessageManager messageManager;

    private final CallAlertFilter callAlertFilter;

    private final ServerEventsInterface serverEvents;

    private void disconnectNow() {
        disconnect(true);
    }

    /**
     * Only "quick", "full" and "delayed" are accepted; any other type is logged and nothing
     * changes.
     */
    private void reconnectToAddress(String address, String reconnectType) {
        Runnable update = null;
        if ("quick".equals(reconnectType)) {
            update = this::quickReconnect;
        } else if ("full".equals(reconnectType)) {
            update = this::fullReconnect;
        } else if (!"delayed".equals(reconnectType)) {
            logger.writeError("Unknown reconnect method: " + reconnectType);
            return;
        }

        // The address is validated before the supernode list is touched, so a bad address leaves
        // the current list as it was.
        NetworkAddress na = new NetworkAddress(address);
        if (!na.isValidHost() || !na.isValidPort()) {
            logger.writeError("Bad address: " + address);
            return;
        }

        List<NetworkAddress> list = new ArrayList<>();
        list.add(na);

        // The supernode list is replaced by this single address, which also becomes the current
        // location.
        Supernodes supernodes = networkEnvironment.get().getSupernodes();
        supernodes.setNearestSupernodes(list);
        supernodes.setCurrentLocation(na);

        // For "delayed" the update is null: the new address is stored, but no reconnect starts
        // here.
        if (update != null) {
            update.run();
        }
    }

    private void resetProfileCache() {
        logger.write("Reset profile cache");
        profileCache.clear(ApplicationStorage.getPermProfileCachePath(pathsProvider.get()));
        profileManager.clear();
        getContactListImpl().forEachContact(contact -> {
            contact.resetProfile();
            return Unit.INSTANCE;
        });
    }

    private void resetSignInError() {
        if (!onlineStateManager.getLastSignInError().isSet()) {
            return;
        }
        SignInError e = new SignInError();
        onlineStateManager.setLastSignInError(e);
        sendEvent(new ErrorEventImpl(e.getCode(), e.getText(), "Resetting error code"));
    }

    /**
     * Skipped while signing out. The ReloggingIn foreground reason is held across the sign-out and
     * the sign-in that follows.
     */
    private void reconnectFully(boolean muted) {
        if (onlineStateManager.getSigningOut()) {
            return;
        }
        logger.write("Full reconnect is initiated");
        resetReconnection();
        onlineStateManager.addForegroundReason(ForegroundReason.ReloggingIn);
        // The account is taken before signOutForReconnect runs, and that same object is used for
        // the new sign-in.
        Account account = accounts.getCurrent().clone();
        signOutForReconnect(true, account, true, null, null);
        startSignIn(account, null, SignInType.RECONNECT, true, muted, null, null, null, null);
        onlineStateManager.clearForegroundReason(ForegroundReason.ReloggingIn);
    }

    private void fetchChannelInfo(String name) {
        ContactListImpl contactList = getContactListImpl();
        ChannelImpl channel = contactList.getChannelOrGroupOrAdhoc(name);
        if (channel == null) {
            return;
        }
        NetworkGetChannelAlert net = new NetworkGetChannelAlert(networkEnvironment.get(), channel);
        // The session id is captured before the request, so a reply that arrives after a sign-out
        // or in a new session is dropped.
        String sessionId = currentSessionId();
        net.runAsync(commandRunner, () -> {
            if (!isSessionActive() || !net.isSuccess() || !sessionId.equals(currentSessionId())) {
                return;
            }
            // The channel is looked up again by name, since the list may hold a different object
            // by the time the reply arrives.
            ChannelImpl channelUpdated = contactList.getChannelOrGroupOrAdhoc(name);
            if (channelUpdated == null) {
                return;
            }
            channelUpdated.setAlert(net.getAlert());
            sendEvent(new ContactListChangedEventImpl(true, channelUpdated, false, onlineStateManager.getThrottlingStatus()));
        });
    }

    private void scheduleOfflineImageSupportCheck() {
        String sessionId = currentSessionId();
        // Runs once after 10000 ms (10 s), and only if the same session is still active.
        powerManager.get().startOneShotTimer(10000L, timer -> {
            if (!sessionId.equals(currentSessionId()) || !isSessionActive()) {
                return;
            }

            ContactListImpl contactList = getContactListImpl();
            // Folds over all contacts starting from FALSE. The result becomes TRUE when any user
            // with status 0 has a nonzero image support value.
            boolean changed = (Boolean) contactList.applyToEachContact(Boolean.FALSE, (contact, result) -> {
                if (!(contact instanceof UserImpl) || contact.getStatus() != 0) {
                    return result;
                }
                if (contact.getImageSupport() != 0) {
                    result = Boolean.TRUE;
                }

                // Stored supports are reset for every such named user, whether or not that user
                // changed the result.
                String name = contact.getName();
                if (!Utils.isEmpty(name)) {
                    accounts.getCurrent().getSettings().resetContactSupports(name, contact.getType());
                }

                return result;
            });
            // The contact list event is sent only when at least one contact counted.
            if (!changed) {
                return;
            }
            sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
        }, "offline image support");
    }

    private void subscribeContact(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        removeChannelInvitation(Collections.singletonList(name));
    }

    private void updateSoloMode() {
        // Outside solo mode, null is passed to checkSolo.
        Contact solo = signInManager.get().isSoloModeActive()
            ? selectedContact.getContact()
            : null;
        messageManager.checkSolo(solo);
    }

    private void compactPictureCaches() {
        pictureCache.compact();
        largePictureCache.compact();
    }

    public void sendTextMessage(String name, String text) {
        enqueueCommand(() -> getUser(name, false, text, false, false));
    }

    public void declineContact(String name) {
        enqueueCommand(() -> declineContactNow(name));
    }

    public void setChannelActive(Channel channel, final boolean active) {
        enqueueCommand(() -> setChannelIgnoreUntrusted(channel, active));
    }

    public void applyAccount(Account account) {
        enqueueCommand(() -> switchAccount(account));
    }

    private void declineContactNow(final String userName) {
        if (!isSessionActive() || Utils.isEmpty(userName)) {
            return;
        }
        // The request is dropped locally before the network call. No completion callback is given,
        // so a failed decline is not reported.
        getContactListImpl().removeContactRequest(userName);
        NetworkCoreEnvironment environment = networkEnvironment.get();
        NetworkSmartSnContactDecline task = new NetworkSmartSnContactDecline(environment, userName);
        task.runAsync(null);
    }

    /**
     * Compares the MSAL native account with the client state, then signs out, signs in or requests
     * a token. The progress flag is cleared in finally, on every path including the early return.
     */
    private void checkMsalAccountState() {
        msalCheckInProgress = true;
        try {
            Account current = accounts.getCurrent();
            boolean isMsal = current.getValid() && current.getMsalNativeAuthEnabled();

            // The login URL comes from the current account when it is valid with MSAL native auth.
            // Otherwise it comes from the MDM account if that account has MSAL native auth
            // enabled. With neither there is nothing to check.
            String loginUrl = null;
            if(isMsal) {
                loginUrl = current.getNetworkUrl();
            } else {
                Account mdmAccount = accounts.getMdmAccount();
                if(mdmAccount != null && mdmAccount.getMsalNativeAuthEnabled()) {
                    loginUrl = mdmAccount.getNetworkUrl();
                }
            }

            if(loginUrl == null) {
                return;
            }

            // loginUrl is reassigned above, so the lambdas need effectively final copies.
            boolean finalIsMsal = isMsal;
            String finalLoginUrl = loginUrl;
            msalAuthManager.get().getSignedInAccount(nativeAccount -> {
                if(finalIsMsal) {
                    // A different native user (compared ignoring case) while signed in leads to a
                    // sign-out followed by an auto sign-in as that user. Nothing happens while a
                    // sign-out is already running.
                    if(StringUtils.compareCaseInsensitive(nativeAccount, current.getUsername()) != 0) {
                        if(onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut()) {
                            signOut(() -> autoSignInWithMsal(nativeAccount, finalLoginUrl), new SignOutWorkflowType.Standard());
                        }
                    } else {
                        // Same user: a token is requested and its result ignored; only failures
                        // are logged.
                        msalAuthManager.get().acquireToken(false, token -> Unit.INSTANCE, error -> {
                            logger.writeError("Failed to retrieve MSAL token", error);
                            return Unit.INSTANCE;
                        });
                    }
                } else {
                    // For a non-MSAL current account, auto sign-in happens only when neither
                    // signing in nor signed in. It is skipped when the stored account for this
                    // user and URL is the same as a valid current account.
                    if(!onlineStateManager.getSigningIn() && !onlineStateManager.getSignedIn()) {
                        Account account = accounts.get(nativeAccount, finalLoginUrl);
                        // skip if the current account is valid and is the same account
                        if(account == null || !current.getValid() || !account.isSame(current)) {
                            autoSignInWithMsal(nativeAccount, finalLoginUrl);
                        }
                    }
                }
                return Unit.INSTANCE;

            }, () -> {
                // Runs when no native account is signed in. A sign-out already in progress is left
                // alone.
                if (onlineStateManager.getSigningOut()) {
                    return Unit.INSTANCE;
                }
                if (onlineStateManager.getSignedIn()) {
                    signOut(null, SignOutWorkflowType.MsalBroadcastTriggered.INSTANCE);
                } else {
                    // When signed out, the stored token is emptied and the client switches to no
                    // account.
                    Account account = accounts.get(current);
                    if (account != null && account.getHasToken()) {
                        account.setToken("");
                    }
                    switchAccount((Account) null);
                    // When no MSAL native accounts remain, the stored account is replaced by a
                    // copy with an empty username, a reset profile and an empty device identifier.
                    // The old account is removed before the copy is added.
                    if (account != null && !hasMsalNativeAccounts()) {
                        Account accountBackup = account.cloneWithNewUsername("");
                        accountBackup.getProfile().reset();
                        accountBackup.setDeviceUniqueIdentifier("");
                        accounts.remove(account, false);
                        accounts.add(accountBackup);
                    }
                }
                return Unit.INSTANCE;
            }, error -> {
                logger.writeError("Error checking MSAL account state", error);
                return Unit.INSTANCE;
            });
        } finally {
            msalCheckInProgress = false;
        }
    }

    public void removeTrusted(String channelName, String userName) {
        enqueueCommand(() -> removeTrustedUser(channelName, userName));
    }

    public void removeIncomingInvitations(final List<String> names) {
        enqueueCommand(() -> removeIncomingInvitationsNow(names));
    }

    public void declineIncomingInvitation(final String name) {
        if (!isSessionActive() || Utils.isEmpty(name)) {
            return;
        }
        // The session is checked now and again when the command runs, so a command queued in an
        // older session does nothing.
        String sessionId = currentSessionId();
        enqueueCommand(() -> {
            if (!sessionId.equals(currentSessionId())) {
                return;
            }
            removeIncomingChannelInvitation(name);
        });
    }

    /**
     * A kicked-out disconnect records sign-in error 12; any other disconnect records a default
     * error. The final events carry this same error.
     */
    private void disconnect(boolean kickedOut) {
        SignInError error;
        if (kickedOut) {
            error = new SignInError(12, null);
        } else {
            error = new SignInError();
        }
        onlineStateManager.setLastSignInError(error);

        NetworkCoreEnvironment networkEnvironment = this.networkEnvironment.get();
        networkEnvironment.getSecondaryNetworkCore().killTasks();
        messageManager.endOutgoingMessage();
        callAlertFilter.reset();
        // The sign-out bookkeeping runs only when the client was signed in, so a repeated
        // disconnect does not reset the contact list or send a contact list event again.
        if (onlineStateManager.getSignedIn()) {
            onlineStateManager.setSignedIn(false);
            getContactTracker().onSignedOut();
            onlineStateManager.setSigningOut(false);
            onlineStateManager.setStatusSubscribingInProgress(false);
            handleSignedOut();
            invitationNotifications.setEnabled(false);
            disconnectCachedCommands();
            ContactListImpl contactList = getContactListImpl();
            contactList.resetOnSignOut();
            contactList.resetUsersStatuses(false);
            recents.assignContacts();
            icmpProbe.updateProbeState();
            sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
        }
        // From here on the steps run on every disconnect, signed in or not: reconnect attempts go
        // back to 0, and both network cores and the server are stopped.
        onlineStateManager.setSigningIn(false);
        status.reset();
        reconnectAttempts = 0;
        messageManager.reset(false);
        networkEnvironment.getPrimaryNetworkCore().stop(false);
        networkEnvironment.getSecondaryNetworkCore().stop(false);
        networkEnvironment.getServer().stop();
        // History is re-initialized only after the network is stopped.
        initHistory(true, (Runnable) null);
        if (kickedOut) {
            logger.write("Kick completed");
        }

        // With signed-in now false, updateSleepTimer cancels any pending sleep timer and schedules
        // a wake with 0.
        sleeping = false;
        updateSleepTimer();
        Account current = accounts.getCurrent();
        if (kickedOut) {
            // For SSO accounts a kick also signs out of MSAL and empties the stored token.
            if (current.getAuthType() == AccountAuthType.Sso) {
                signOutWithMsal(current, null);
                current.setToken("");
            }
            // KickedEvent goes out before the error event. A normal disconnect sends only
            // SignOutCompletedEvent, with a clone of the current account.
            sendEvent(new KickedEvent(current));
            sendEvent(new ErrorEventImpl(error.getCode(), error.getText(), "Kicked"));
            onlineStateManager.setLastDisconnectType(DisconnectType.KICKED_SIGN_IN);
            trackLastDisconnect(current);
        } else {
            sendEvent(new SignOutCompletedEvent(false, false, current.clone()));
        }
    }

    private void checkServerRunning() {
        if (!onlineStateManager.getSignedIn()) {
            return;
        }
        if (networkEnvironment.get().getServer().isRunning()) {
            return;
        }
        logger.writeError("Dead server component is detected");
        reconnectFully(true);
    }

    public void dismissInvitationNotification(String address) {
        invitationNotifications.dismiss(address);
    }

    public void setCustomStatus(String customStatus) {
        // A null status is ignored. The contact list reloads only when the value actually changed.
        if (customStatus == null) {
            return;
        }
        Account current = accounts.getCurrent();
        String prev = current.getCustomStatus();
        current.setCustomStatus(customStatus);
        if (!prev.equals(customStatus)) {
            reloadContactList();
        }
    }

    public void updateContact(Contact contact, boolean sticky) {
        enqueueCommand(() -> setContactMuted(contact, sticky));
    }

    private void declineChannelInvitations(List<String> channelNames) {
        // Nothing happens without an active session or with an empty list.
        if (!isSessionActive() || channelNames.isEmpty()) {
            return;
        }

        ContactListImpl contactList = getContactListImpl();
        ArrayList<ChannelInvitationEvent> events = new ArrayList<>();
        for (String name : channelNames) {
            // Names with no pending invitation are skipped.
            ChannelInvitationEvent event = contactList.takeChannelInvitation(name);
            if (event == null) {
                continue;
            }
            events.add(event);
        }
        if (events.isEmpty()) {
            return;
        }
        // The notifications event is sent once, and only when at least one invitation was found.
        sendEvent(new NotificationsEventImpl(4));

        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        // On protocol versions above 1 the change goes to the server and the local save below is
        // skipped. A failure is logged only if the same session is still active.
        if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
            final NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.create(environment, (List) null, (List) events);
            String sessionId = currentSessionId();
            edit.runAsync(() -> {
                if (edit.isSuccess() || !isSessionActive() || !sessionId.equals(currentSessionId())) {
                    return;
                }
                logger.writeError("(SMART) Failed to remove incoming channel invitations (" + edit.getErrorInfo() + ")");
            });
            return;
        }

        // On older protocols the contact lists are saved only if the list reports a modification.
        if (contactList.getModified()) {
            saveContactLists();
        }
    }

    /**
     * The sleep timer is armed only while signed in, not signing out, with no connection started
     * and the app in the background. Any other state cancels it and schedules a wake with 0.
     */
    private void updateSleepTimer() {
        if (onlineStateManager.getSignedIn()
            && !onlineStateManager.getSigningOut()
            && !connectionStarted
            && !isInForeground()) {
            // An id of 1 or more means a timer is already pending, so it is not restarted and the
            // 20000 ms (20 s) countdown keeps its original start.
            if (sleepTimerId.get() < 1L) {
                sleepTimerId.set(powerManager.get().startOneShotTimer(20000L, createSleepTask(), "sleep"));
            }
        } else {
            cancelSleepTimer();
            scheduleWake(0);
        }
        // These refreshes run on every call, whichever branch was taken.
        updateImageCaches(false);
        updateBackgroundState();
        refreshContactList();
    }

    public void updateChannel(Channel channel, boolean guestMode) {
        enqueueCommand(() -> setChannelImages(channel, guestMode));
    }

    public void setPhoneCallMonitoring(boolean busy) {
        this.busy = busy;
        // The listener is added before start and removed after stop, so it stays registered for
        // the whole time the monitor runs.
        PhoneCallStateMonitor monitor = phoneCallStateMonitor.get();
        if (busy) {
            monitor.stop();
            monitor.removeEvents(this);
        } else {
            monitor.addEvents(this);
            monitor.start();
        }
    }

    private void resubscribeContacts() {
        // needsMoreTime stays false when no session is active, so no retry is scheduled then.
        Bool needsMoreTime = new Bool(false);
        if (isSessionActive()) {
            // A dead server component found here starts a muted full reconnect before
            // resubscribing.
            checkServerRunning();
            needsMoreTime.set(false);

            List<Contact> list = getContactListImpl().getContactsToResubscribe(needsMoreTime);
            if (list != null) {
                NetworkCoreEnvironment environment = this.networkEnvironment.get();
                // On protocol versions above 1 no subscribe request is sent. The statuses are set
                // to 0 locally and listeners are told.
                if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(0);
                    }
                    sendEvent(new ContactListChangedEventImpl(false, list, false, onlineStateManager.getThrottlingStatus()));
                } else {
                    logger.write("Resubscribing to " + list);
                    new NetworkContactsSubscribe(environment, list).runAsync(null);
                }
            }
        }

        // getContactsToResubscribe may set needsMoreTime, which schedules another pass.
        if (needsMoreTime.get()) {
            scheduleRetry();
        }
    }

    private void updateBackgroundState() {
        // Being signed out with no MSAL native accounts, being out of the foreground, or sleeping
        // each count as background.
        boolean newIsBackground = ((!onlineStateManager.getSignedIn() && !hasMsalNativeAccounts())
            || !isInForeground() || sleeping);

        // Notify when the state changed and the client is now in the foreground.
        if (recents.setBackground(newIsBackground)) {
            if (!newIsBackground) {
                EventSender.send(55, this);
            }
        }
    }

    public void leaveChannel(Channel channel) {
        enqueueCommand(() -> requestChannelAdminDetails(channel.getName()));
    }

    public void refreshChannel(Channel channel) {
        enqueueCommand(() -> {
            // The channel is looked up by name so the current object is used, falling back to the
            // one passed in.
            Channel contactUpdated = getContactListImpl().getChannel(channel.getName());
            refreshChannelDetails(contactUpdated != null ? contactUpdated : channel);
        });
    }

    public void signIn() {
        enqueueCommand(() -> updateConnectionSettings(false));
    }

    // Records connection timings and reports the completed reconnect.
    private void reportConnectionStats(boolean reconnectCompleted, boolean logOnly) {
        long now = time.getTickCount();
        long lastReconnectStartLocal = onlineStateManager.getLastReconnectStart();
        long lastDisconnectLocal = onlineStateManager.getLastDisconnect();
        long lastConnectedLocal = onlineStateManager.getLastConnected();
        // The stored timestamps are read first and then cleared, so each disconnect is reported
        // once; the connected time becomes now for the next report.
        onlineStateManager.setLastReconnectStart(0L);
        onlineStateManager.setLastDisconnect(0L);
        onlineStateManager.setLastConnected(now);
        // Zero in any stored timestamp means it was never set, so the derived value becomes 0
        // instead of a huge difference. Example: last connected 1000, last disconnect 5000,
        // reconnect start 6000, now 7000 give a reconnect duration of 2000, online since 4000 and
        // a working connect duration of 1000.
        long reconnectDuration = lastDisconnectLocal == 0 ? 0 : (now - lastDisconnectLocal);
        long onlineSince = ((lastConnectedLocal == 0) || (lastDisconnectLocal == 0))
            ? 0
            : (lastDisconnectLocal - lastConnectedLocal);
        long workingConnectDuration = lastReconnectStartLocal != 0 ? (now - lastReconnectStartLocal) : 0;

        // Only calls with logOnly set run the reconnect delay diagnostic on the measured duration.
        if (logOnly) {
            reconnectDelayDiagnostic.check(reconnectDuration);
        }

        OnlineStateManager.ReconnectionData reconnectionData = getReconnectionData();
        trackAppReconnected(
            reconnectCompleted,
            onlineSince,
            reconnectDuration,
            workingConnectDuration,
            onlineStateManager.getLastReconnectType(),
            reconnectionData.getReconnectionId(),
            reconnectionData.getReconnectionTimeLoginServer(),
            reconnectionData.getCountFailsLoginServer(),
            reconnectionData.getReconnectionTimeSupernode(),
            reconnectionData.getCountFailsSupernode(),
            reconnectionData.getSupernodePort(),
            reconnectionData.getSupernodeConnectionType()
        );
    }

    private void removeTrustedUser(final String channelName, final String userName) {
        if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
            return;
        }

        final Channel channel = getContactListImpl().getChannel(channelName);
        // Only channels whose status is 2 are handled.
        if ((channel == null) || (channel.getStatus() != 2)) {
            return;
        }

        logger.write("Removing user " + userName + " from trusted in " + channel);

        final NetworkCoreEnvironment environment = this.networkEnvironment.get();
        final NetworkChannelAdminUpdate net = new NetworkChannelAdminUpdate(environment, channel, 8, userName);
        net.runAsync(commandRunner, () -> {
            if (net.isSuccess()) {
                channel.removeTrusted(userName);
                // The history field is read once into a local, since it can be replaced or be
                // null.
                History history = this.history;
                if (history != null) {
                    history.addTrustOut(channel
                        , userName, false);
                }
                removeChannelRole(channel, userName, ChannelUserRole.ROLE_TRUST);
                sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
                sendEvent(new ChannelAdminUserListEvent(4, channel.getName(), userName, getCurrentUsername()));
                AdminLog.log("Removed user ", userName, " from trusted in ", channel, logger);
            } else {
                sendEvent(new ChannelAdminErrorEvent(channel, userName, 8));
                logger.writeError("Failed to remove user " + userName + " from trusted in " + channel + " (" + net.getErrorInfo() + ")");
            }
        });
    }

    private void removeIncomingChannelInvitation(String name) {
        if (!isSessionActive() || Utils.isEmpty(name)) {
            return;
        }
        ContactListImpl contactList = getContactListImpl();

        // Same steps as declineChannelInvitations, for a single name.
        ChannelInvitationEvent event = contactList.takeChannelInvitation(name);
        if (event == null) {
            return;
        }
        sendEvent(new NotificationsEventImpl(4));

        NetworkCoreEnvironment environment = this.networkEnvironment.get();
        if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
            final NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.create(environment, (List) null, Collections.singletonList(event));
            String sessionId = currentSessionId();
            SmartLog.log("(SMART) Starting to remove an incoming invitation to channel ", name, logger);
            edit.runAsync(() -> {
                if (edit.isSuccess() || !isSessionActive() || !sessionId.equals(currentSessionId())) {
                    return;
                }
                logger.writeError("(SMART) Failed to remove an incoming channel invitation (" + edit.getErrorInfo() + ")");
            });
            return;
        }

        if (contactList.getModified()) {
            saveContactLists();
        }
    }

    private void signInExistingAccount() {
        signInAccount(
            accounts.getCurrent(),
            null,
            SignInType.RECONNECT,
            null,
            new SignInWorkflow(
                accounts.getCurrent(),
                customizations.get(),
                shifts.get(),
                new SignInWorkflowType.ExistingAccount(accounts.getCurrent())
            ),
            null,
            null
        );
    }

    private void removeChannelInvitation(String channelName) {
        // Needs a contacts connection and a non-empty name. The channel goes through blockContacts
        // as a one-element list.
        if (!isConnectedForContacts() || Utils.isEmpty(channelName)) {
            return;
        }
        List<String> channels = Collections.singletonList(channelName);
        blockContacts(channels);
    }
}
