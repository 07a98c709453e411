package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.Accounts;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.analytics.UserActionAnalyticsEvent;
import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.analytics.UserIdPropertySupplier;
import com.seldezo.client.core.events.AccountChangedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.ServerChannelRemovedEvent;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.core.events.UsernameChangedEvent;
import com.seldezo.client.core.invitations.ChannelInfo;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.events.ToastType;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.TaskRepository;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.LoginServerCommandException;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Server;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.ui.emergencyUpsell.domain.StoreAccountCreationTimeUseCase;
import com.seldezo.util.Time;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

    private static final int[] RECONNECT_DELAYS_SEC = new int[] { 5, 10, 20, 30, 30, 60, 60, 60, 300 };

    private History history;
    private final LongInt generation = new LongInt(0L);
    private final LongInt receivedBytes = new LongInt(0L);
    private final Status status = new Status();
    private ConfigEntry<Integer> historyRetentionEntry;

    private final Config config;
    private final Alerter alerter;
    private final Accounts accounts;
    private final ContactInvitationNotificationManager invitationNotifications;
    private final UiManager uiManager;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<UpsellTagManager> upsellTagManager;
    private final CommandRunner commandRunner;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Crypto crypto;
    private final Time time;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<ContactListProvider> contactListProvider;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownloadUseCase;
    private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownloadUseCase;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final HandleTaskDeletionUseCase handleTaskDeletionUseCase;
    private final TaskRepository taskRepository;
    private final HistoryRetentionIntegration historyRetention;
    private final SelectedContact selectedContact;
    private final Lazy<ContactIdUseCase> contactIdUseCase;
    private final Lazy<Permissions> permissions;
    private final Lazy<Customizations> customizations;
    private final Lazy<FirebaseConfig> firebaseConfig;
    private final Lazy<IapSeldezoWorkClient> iapSeldezoWorkClient;
    private final PictureCacheManager pictureCacheManager;
    private final ConfigEntry<Boolean> featureEnabledEntry;

    private final ConfigEntry<Boolean> allowLocationMessages;
    private final Recents recents;
    private final PushNotifications pushNotifications;
    private final InvitationProcessor invitationProcessor;

    /**
     * Both checks run on the caller's thread before anything is queued. When not connected, or
     * when infos is null or empty, nothing is queued and no callback reports the skip.
     */
    public void processChannelInfos(ChannelInfo[] infos, boolean select, ContactAnalyticsEventSource source) {
        if (!isConnected() || ((infos == null) || (infos.length < 1))) {
            return;
        }
        enqueueCommand(() -> {
            addChannels(infos, select, source);
        });
    }

    /**
     * A null list is ignored. An empty list still queues the command, which then works with no
     * names.
     */
    public void syncAddressBook(List<AddressBookContact> contacts) {
        if (contacts == null) {
            return;
        }
        enqueueCommand(() -> {
            invitationNotifications.removeContacts(contacts, null);
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                names.add(contacts.get(i).getSeldezoName());
            }
            addContacts(names, ContactAnalyticsEventSource.ADDRESS_BOOK);
            // Merges the names found now with those stored under "addressBookKnownNames". For
            // example, stored "Bob\nann" and new ["ann", "Carl"] sort case-insensitively to ann,
            // ann, Bob, Carl. Removing duplicates gives three names, saved joined by "\n".
            List<String> known = AddressBookContactImpl.collectSeldezoNames(contacts);
            if (known != null) {
                AccountSettings settings = accounts.getCurrent().getSettings();
                String existing = settings.optString("addressBookKnownNames", "");
                List<String> existingNames = Utils.splitToList(existing, "\n");
                // If the stored value gives no list, the new names are saved as collected, without
                // sorting or removing duplicates.
                if (existingNames != null) {
                    known.addAll(existingNames);
                    known.sort(StringHelper.getIgnoreCaseComparator());
                    // The list must already be sorted with the same case-insensitive comparator,
                    // or duplicates that are not adjacent would survive.
                    Algorithms.sortedListUnique(StringHelper.getIgnoreCaseComparator(), known);
                }
                settings.putString("addressBookKnownNames", Utils.join(known, "\n"));
            }
        });
    }

    public void selectContactByName(final String name, final boolean allowOnScreenJoin, final boolean trusted) {
        enqueueCommand(() -> {
            connectChannel(name, null, allowOnScreenJoin, trusted);
        });
    }

    public void joinChannel(Channel channel) {
        enqueueCommand(() -> {
            disconnectChannel(channel, false, false);
        });
    }

    public void joinChannelWithOptions(Channel channel, boolean isFavorite, boolean isChannelOnScreenAfterPullToJoin) {
        enqueueCommand(() -> {
            disconnectChannel(channel, isFavorite, isChannelOnScreenAfterPullToJoin);
        });
    }

    public void updateContactTimestamp(final String contactName, final String contactDisplayName, final long timeoutSec) {
        enqueueCommand(() -> {
            blockUser(contactName, contactDisplayName, timeoutSec);
        });
    }

    public void updateContact3(final String contactName, final String contactDisplayName) {
        enqueueCommand(() -> {
            addAdminToChannel(contactName, contactDisplayName);
        });
    }

    /**
     * The status is updated first, and the returned flag says whether it changed. The stored
     * auto-busy flags are only overwritten after the toast check below.
     */
    private void applyAutoBusy(final boolean inCall, final boolean silent, boolean analytics, final boolean headset) {
        boolean b = updateStatusWithVideoCall(inCall, silent, headset, null, status);

        if (b && onlineStateManager.getSignedIn()) {
            // This compares against the previous silent flag. The check must stay above
            // setAutoBusySilent, or the two values would always match and no toast would be shown.
            if (onlineStateManager.getAutoBusySilent() != silent) {
                // silent flag changed
                sendEvent(new ToastEvent(silent ? ToastType.TT_AUTO_BUSY_ON : ToastType.TT_AUTO_BUSY_OFF, null, null, null, 0L));
            }
        }
        onlineStateManager.setAutoBusyInCall(inCall);
        onlineStateManager.setAutoBusySilent(silent);
        onlineStateManager.setAutoBusyHeadset(headset);
        if (b) {
            ClientEvents.send(24, this);
            updateSupernodeStatus(true);
        }

        // The analytics event is tracked even when the status did not change.
        if (analytics) {
            UserActionAnalyticsEvent event = UserActionAnalyticsEvent.statusChanged(status.getCode(), false);
            analyticsController.get().trackEvent(event);
        }
    }

    /**
     * The order of the checks matters. Work accounts can send only to UserImpl contacts, and that
     * rule is applied before the echo and history checks.
     */
    public boolean canSendToContact(Contact contact, boolean tx) {
        if (contact == null) {
            return false;
        }
        if (isWorkAccount()) {
            return contact instanceof UserImpl;
        }
        if (contact.isEcho()) {
            return false;
        }
        History h = getHistory();
        if (h == null) {
            return false; // Can't send anything without history.
        }
        // When tx is true, any non-echo contact is allowed once history exists. Otherwise only
        // type 0 contacts qualify, and only while at least one channel exists.
        if (tx) {
            return true;
        }
        if ((contact.getType() == 0) && (getChannelCount() > 0)) {
            return true;
        }
        return false;
    }

    public void addChannelUsers(Channel channel, List<String> users) {
        enqueueCommand(() -> {
            sendChannelInvitations(channel, users);
        });
    }

    public void refreshContact(final String channelName) {
        enqueueCommand(() -> {
            blockChannel(channelName);
        });
    }

    public void addUserContact(final UserImpl user, final AddContactEvents events) {
        enqueueCommand(() -> {
            addContact(user, events);
        });
    }

    public void deleteContacts(final List<String> names) {
        enqueueCommand(() -> {
            blockContacts(names);
        });
    }

    /**
     * Both callbacks are optional. On a consumer account, or for an adhoc channel, fail runs on
     * the command thread and no request is sent.
     */
    public void removeServerChannel(final Channel channel, final Runnable success, final Runnable fail) {
        enqueueCommand(() -> {
            if (!isWorkAccount() || (channel instanceof AdhocImpl)) {
                if (fail != null) {
                    fail.run();
                }
                return;
            }
            NetworkCoreEnvironment e = networkEnvironment.get();
            NetworkChannelRemove task = new NetworkChannelRemove(e, channel.getName());
            task.runAsync(commandRunner, () -> {
                // Without an acknowledgement the local contact list is left untouched.
                if (!task.isAcknowledged()) {
                    if (fail != null) {
                        fail.run();
                    }
                    return;
                }
                ContactListImpl contacts = getContactListImpl();
                Contact contact = contacts.find(channel);
                if (contact != null) {
                    // For protocol versions above 1, the channel timestamp is stored before the
                    // contact is removed. The lists are saved only if the removal marked them
                    // modified.
                    if (task.getProtocolVersion() > 1) {
                        contacts.setNewContactsTimestamp(task.getChannelTime());
                        contacts.remove(contact);
                        if (contacts.getModified()) {
                            saveContactLists();
                        }
                        sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
                    } else {
                        removeContact3(contact);
                    }
                    upsellTagManager.get().removeContact(contact);
                }
                // success runs even when the channel was not in the local list. It always runs
                // before ServerChannelRemovedEvent is sent.
                if (success != null) {
                    success.run();
                }
                sendEvent(new ServerChannelRemovedEvent(channel));
            });
        });
    }

    public void updateContactStatus(final String contactName, final String contactDisplayName) {
        enqueueCommand(() -> {
            addModerator(contactName, contactDisplayName);
        });
    }

    public void updateContactSince(final String contactName, final String contactDisplayName, final long durationSec) {
        enqueueCommand(() -> {
            muteUser(contactName, contactDisplayName, durationSec);
        });
    }

    private void switchAccount(Account account) {
        // sameness is judged against the account that is current before the switch.
        boolean same = accounts.getCurrent().isSame(account);
        // These settings belong to the outgoing account, so its offline messages are what gets
        // cleared.
        AccountSettings settings = accounts.getCurrent().getSettings();
        if (!same) {
            messageEnvironment.get().setExternalId(null);
            settings.removeAllOfflineMessages();
            taskRepository.clear();
        }
        // A null account is replaced by an empty one, so the account read back below is never
        // null.
        accounts.setCurrent(account != null ? account : accounts.createEmpty());
        account = accounts.getCurrent();

        if (!account.getValid()) {
            setAlwaysShowContacts(false);
            LoginServerConnector login = networkEnvironment.get().getLoginServerConnector();
            login.configure(null);
        }

        // Observers from the previous account's retention entry are removed first. Without this,
        // changes on the old account would still queue runDeferred.
        ConfigEntry<Integer> e = historyRetentionEntry;
        if (e != null) {
            e.deleteAllObservers();
        }
        historyRetentionEntry = accounts.getHistoryRetention();
        historyRetentionEntry.addObserver(entry -> {
            enqueueCommand(() -> {
                runDeferred(null);
            });
        });

        applyAccountSettings();

        // Account-change events and onAccountChanged fire only for a different account. The
        // username event, event 72 and onAccountSet fire on every call.
        if (!same) {
            sendEvent(new AccountChangedEvent(SignInType.NORMAL));
            onAccountChanged();
        }

        logger.write("Set account to " + account);

        updateAccountServices();

        recents.load(account);

        sendEvent(new UsernameChangedEvent());
        sendEvent(new EventImpl(72));
        onAccountSet();
    }

    public void onNetworkStateChanged(boolean connected, final int rank, final String source, final boolean ignore2) {
        enqueueCommand(() -> {
            // This reads the network flag before it is updated below. The reconnect start time is
            // reset only when the network comes back during a reconnect.
            if ((onlineStateManager.getLastReconnectStart() != 0) && connected && !onlineStateManager.getNetworkConnectionPresent()) {
                onlineStateManager.setLastReconnectStart(time.getTickCount());
            }
            NetworkCoreEnvironment env = networkEnvironment.get();
            int old = env.getConnectionRank();
            // The new rank is stored before any early return. Those returns skip only the
            // supernode rank update at the end, because a sign-in follows them.
            env.setConnectionRank(rank);
            logger.write("Processing network state change");
            if (onlineStateManager.getNetworkConnectionPresent() != connected) {
                logger.write("Network " + source + " connection state changed to " + (connected ? "connected" : "disconnected"));
                onlineStateManager.setNetworkConnectionPresent(connected);
                sendEvent(new EventImpl(128));
                if (!connected) {
                    if (onlineStateManager.getSignedIn() || isReconnecting()) {
                        alerter.onConnectionLost();
                    }
                } else {
                    if (accounts.getCurrent().getValid() && isAutoSignInEnabled() && isReconnecting()) {
                        alerter.onConnectionRestored();
                        logger.write("Pause reconnect timer and sign in");
                        pauseReconnectAndSignIn();
                        return;
                    }
                }
            } else {
                // ignore2 matters only when the connection state did not change. A real reconnect
                // of the network triggers sign-in regardless of ignore2.
                if (isAutoSignInEnabled() && isReconnecting() && !ignore2) {
                    logger.write("Pause reconnect timer and sign in");
                    pauseReconnectAndSignIn();
                    return;
                }
            }
            if (old != rank) {
                logger.write("Send new rank");
                updateSupernodeStatus(false);
            }
        });
    }

    /**
     * An empty name returns false. Otherwise this returns false only when all of these hold: the
     * app is in the foreground on the talk screen, the selected contact has the same name and
     * kind, the history is open, the client is connected, and the page is HISTORY.
     */
    public boolean shouldShowContact(String name, boolean channel) {
        if (Utils.isEmpty(name)) {
            return false;
        }
        TalkScreenPage screen = uiManager.getTalkScreenPage();
        if (isInForeground() && (screen != null)) {
            Contact c = selectedContact.getContact();
            if (c == null) {
                return true;
            }
            if (!c.isSameName(name) || ((c instanceof ChannelImpl) != channel)) {
                return true;
            }
            History h = getHistory();
            if ((h == null) || !h.isOpened() || !isConnected() || (screen != TalkScreenPage.HISTORY)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public void enqueueCommand(final Runnable command) {
        commandRunner.queueCommand(command);
    }

    private boolean updateConnectionSettings(boolean onStartup) {
        boolean wifi = networkEnvironment.get().isNetworkTypeWifi();
        boolean foreground = isInForeground();

        // These values are read before the Constants setters below, and 'same' compares them with
        // the new config values.
        int metaDataKeepAliveTime = firebaseConfig.get().getForegroundKeepAliveIntervalMs();
        int foregroundKeepAlive = Constants.getSnkaIntervalMobile(foreground, metaDataKeepAliveTime);
        int backgroundKeepAlive = Constants.getSnkaIntervalWifi(foreground, metaDataKeepAliveTime);

        int foregroundSnka = Constants.getRlkaIntervalMobile();
        int backgroundSnka = Constants.getRlkaIntervalWifi();

        // Config values are in seconds and are converted to milliseconds, so 30 becomes 30000.
        int snkaMobile = config.getSnkaIntervalMobileSec().getValue() * 1000;
        int snkaWifi = config.getSnkaIntervalWifiSec().getValue() * 1000;
        int rlkaMobile = config.getRlkaIntervalMobileSec().getValue() * 1000;
        int rlkaWifi = config.getRlkaIntervalWifiSec().getValue() * 1000;

        ConfigEntry<Boolean> item = wifi ? config.getTcpOnlyWifi() : config.getTcpOnlyMobile();
        boolean tcpOnly = item.getValue();

        Constants.setSnkaIntervalMobile(snkaMobile);
        Constants.setSnkaIntervalWifi(snkaWifi);
        Constants.setRlkaIntervalMobile(rlkaMobile);
        Constants.setRlkaIntervalWifi(rlkaWifi);

        LoginServerConnector login = networkEnvironment.get().getLoginServerConnector();
        if (login.applyNetworkSettings()) {
            boolean enableTls = config.getEnableTls().getValue();
            if (!onStartup) {
                logger.write("Enable tls changed to " + enableTls);
            }
            // A TLS change while signing in or signed in, and not signing out, forces a relogin.
            // On startup no relogin happens, but false is still returned.
            if ((login.getUseTls() != enableTls) && (onlineStateManager.getSigningIn() || onlineStateManager.getSignedIn()) && !onlineStateManager.getSigningOut()) {
                if (!onStartup) {
                    logger.write("Relogin to apply the new tls setting");
                    // A copy of the account is taken before cancelling. The new sign-in is queued
                    // as a separate command, so it runs after this command finishes.
                    Account request = accounts.getCurrent().clone();
                    cancelSignIn(false);
                    if (request.getValid()) {
                        enqueueCommand(() -> {
                            signIn(request, null, null);
                        });
                    }
                }
                return false;
            }
        }

        if (!onlineStateManager.getSigningIn() && !onlineStateManager.getSignedIn()) {
            return true;
        }
        if (onlineStateManager.getSigningOut()) {
            return true;
        }

        // Only the intervals for the current network type are compared. A change to the other
        // type's intervals does not refresh the server state.
        boolean same = wifi ? (backgroundKeepAlive == snkaWifi) && (backgroundSnka == rlkaWifi) : (foregroundKeepAlive == snkaMobile) && (foregroundSnka == rlkaMobile);
        NetworkCoreEnvironment env = networkEnvironment.get();
        Server server = env.getServer();
        if (server.isTcpOnly() != tcpOnly) {
            logger.write("TCP only set to " + tcpOnly);
            server.setTcpOnly(tcpOnly);
            if (tcpOnly) {
                NetworkSupernodeDisableUdp task = new NetworkSupernodeDisableUdp(env);
                task.runAsync(null);
            } else {
                // When UDP is turned back on, the relay address is set before the enable task
                // runs.
                server.setRlAddr(networkEnvironment.get().getRelayAddress());
                NetworkSupernodeEnableUdp task = new NetworkSupernodeEnableUdp(env);
                task.runAsync(null);
            }
        }
        if (!same) {
            logger.write("Timeouts set to snka wifi: " + snkaWifi + "; snka mobile: " + snkaMobile + "; rlka wifi: " + rlkaWifi + "; rlka mobile: " + rlkaMobile);
            refreshServerState();
        }

        return true;
    }

    private void updateLocationsEnabled() {
        enqueueCommand(() -> {
            boolean enabled = allowLocationMessages.getValue();
            // Disabling location messages purges them from recents. Enabling them restores nothing
            // that was purged.
            if (!enabled) {
                recents.purgeAllLocationMessages();
            }
            History h = history;
            if (h != null) {
                h.setLocationsEnabled(enabled);
            }
        });
    }

    /**
     * A shift-end sign-out never runs the cleanup, and neither does a postponed one.
     */
    private void postponeRetentionCleanup(boolean keepHistory, Account account, boolean keepPictures, SignOutWorkflowType toastType) {
        if (toastType instanceof SignOutWorkflowType.ShiftEnd) {
            return;
        }
        if (shouldPostponeRetentionCleanup()) {
            logger.write("(HISTORY) Postponing retention cleanup on sign out for " + account);
            return;
        }
        historyRetention.cleanUp();
    }

    private void createAccount2(String email, String verificationCode, String password, String registeredFlow, Function1<? super Account, Unit> complete, Function2<? super Integer, ? super String, Unit> error) {
        // A missing email or verification code is reported as error code 0 with null text, without
        // any network call.
        if (Utils.isEmpty(email) || Utils.isEmpty(verificationCode)) {
            error.invoke(0, null);
            return;
        }
        // A null password becomes an empty string. All three inputs are trimmed before they are
        // sent.
        password = Utils.nullToEmpty(password);
        email = email.trim();
        verificationCode = verificationCode.trim();
        password = password.trim();

        Customization customization = customizations.get().provideConsumer();
        Permissions p = permissions.get();
        boolean needsStorage = p.needWriteExternalStorageToSaveHistory();
        // When history does not need external storage, storage counts as granted for the analytics
        // report.
        boolean writeStorage = !needsStorage || p.checkWriteExternalStorage();
        boolean readPhone = p.checkReadPhoneState();
        boolean readContacts = p.checkReadContacts();

        NetworkCoreEnvironment env = networkEnvironment.get();
        // Only LoginServerCommandException is turned into an error callback; any other exception
        // propagates to the caller.
        try {
            LoginServerConnector loginServerConnector = env.getLoginServerConnector();
            Account a = loginServerConnector.createAccount(email, verificationCode, password, registeredFlow, env.getDeviceId(), getClientId(), customization);
            Map<String, String> iapExperiments = firebaseConfig.get().performIapExperimentAssignment(a);

            AnalyticsController controller = analyticsController.get();
            controller.setUserProperties(iapExperiments);

            UserIdPropertySupplier propertySupplier = new UserIdPropertySupplier(email, customization, crypto);
            controller.setUserProperties(propertySupplier.supply());

            // Send usage analytics report.
            UserActionAnalyticsEvent event = UserActionAnalyticsEvent.accountCreated(registeredFlow, writeStorage, readPhone, readContacts);
            controller.trackEvent(event);

            // The creation time is stored before complete is invoked, so the callback sees the
            // account after it has been recorded.
            new StoreAccountCreationTimeUseCase().store(a, time.getSystemTime());

            complete.invoke(a);
        } catch (LoginServerCommandException ex) {
            error.invoke(ex.getErrorCode(), ex.getErrorText());
        }
    }

    private void changePassword2(String password, String newPassword, Function0<Unit> complete, Function1<Integer, Unit> error) {
        // Error code 5 is reported without a network call when not signed in.
        if (!onlineStateManager.getSignedIn()) {
            error.invoke(5);
            return;
        }
        Account account;
        try {
            account = networkEnvironment.get().getLoginServerConnector().changePassword(password, newPassword, getCurrentAccount(), getCustomization());
        } catch (LoginServerCommandException ex) {
            error.invoke(ex.getErrorCode());
            return;
        }
        // The returned account is stored before event 12 and the completion callback.
        accounts.add(account);
        sendEvent(new EventImpl(12));
        complete.invoke();
    }
}
