package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.Accounts;
import com.seldezo.admin.AdminUtils;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.analytics.AnalyticsUtils;
import com.seldezo.analytics.UserActionAnalyticsEvent;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.analytics.TrialNetworkPropertySupplier;
import com.seldezo.client.core.analytics.VerificationPropertySupplier;
import com.seldezo.client.core.events.AccountChangedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ContactListEvent;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.LoginMultipleAccountsException;
import com.seldezo.client.core.events.MultipleAccountsEvent;
import com.seldezo.client.core.events.SignInStartedEvent;
import com.seldezo.client.core.events.SignOutStartedEventImpl;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SmartRollbackResult;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customization;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.ReconnectType;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInParams;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignOutWorkflow;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.UiManager;
import com.seldezo.core.UiMode;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.login.LoginResponse;
import com.seldezo.core.login.SignInError;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.core.twofa.TwoFactorEvent;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.events.ToastType;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.LoginException;
import com.seldezo.network.LoginResult;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Server;
import com.seldezo.network.SignInFailReason;
import com.seldezo.network.SupernodeException;
import com.seldezo.network.SupernodeFastSignInResult;
import com.seldezo.network.SupernodeSignInResult;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.CustomizationMesh;
import com.seldezo.platform.NetworkInfoImpl;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.NetworkUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.util.Trigger;
import com.seldezo.utils.CrashReporter;
import com.seldezo.utils.Vector;

import dagger.Lazy;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

    private static final int[] RECONNECT_DELAYS_SEC = {5, 10, 20, 30, 30, 60, 60, 60, 300};
    private long lastReconnectTime;
    private int reconnectAttempts;
    private long signInStartTicks;
    private int retryCount;
    private String connectionId;
    private int reconnectCount;
    private long lastSupernodeAttempt;
    private List<NetworkAddress> lastLocations;
    private Trigger cancelTrigger;
    private ConfigEntry<Integer> historyRetentionEntry;
    private boolean sleeping;
    private final Status status = new Status();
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
    private final CommandRunner commandRunner;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Crypto crypto;
    private final Time time;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
    private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownload;
    private final HandleTaskDeletionUseCase handleTaskDeletion;
    private final Lazy<Shifts> shifts;
    private final HistoryRetentionIntegration historyRetention;
    private final Lazy<SignInManager> signInManager;
    private final Lazy<ContactDependencies> contactDependencies;
    private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;
    private final Provider<History> historyProvider;
    private final Lazy<FirebaseConfig> firebaseConfig;
    private final StandbyFastReconnectEnabledUseCase standbyFastReconnect;
    private final Provider<DisconnectNotification> disconnectNotificationProvider;
    private final Lazy<DefaultContactTracker> defaultContactTracker;
    private final TcpProbeDiagnosticsUseCase tcpProbeDiagnostics;
    private final ConfigEntry<Boolean> autoBusyEntry;
    private final ConfigEntry<Boolean> optionEntry;
    private final Vector vector;
    private final Recents recents;
    private final Adhocs adhocs;
    private final MessageManager messageManager;
    private final CallAlertFilter callAlertFilter;
    private final ServerEventsInterface serverEvents;

    // Signs in to the account: login server (or the simplified / fast reconnect path) first, then a supernode.
    private void performSignIn(Account account, String signInCode, SignInType type, boolean useNetworkUrl,
            boolean allowSimplifiedLogin, SignInContext context, SignInWorkflow workflow, Function0<Unit> onSuccess,
            Function0<Unit> onFailure) {
        SignInType signInType = type;
        // A locked-out UI blocks every sign-in before any state is touched, so the caller only
        // gets onFailure.
        if (pluginRegistry.get().getUiModeChanges().getValue().contains(UiMode.lockedOut)) {
            logger.writeError("Not signing in as " + account + " (the app is locked out)");
            if (onFailure != null) {
                onFailure.invoke();
            }
            return;
        }

        // A null account or an ongoing configuration also fails at once. Nothing has been reset or
        // signed out yet at this point.
        if (account == null || onlineStateManager.getConfiguring()) {
            if (onFailure != null) {
                onFailure.invoke();
            }
            return;
        }

        Account activeAccount = workflow != null ? workflow.getActiveAccount() : null;
        // True unless the workflow's active account is valid and equal to this account. A null
        // workflow always counts as a change, which enables the auto-busy toast further down.
        boolean activeAccountChanged = !(activeAccount != null && activeAccount.getValid()
                && account.equals(activeAccount));
        if (signInType == null) {
            signInType = SignInType.NORMAL;
        }
        Account current = accounts.getCurrent();
        boolean sameAccount = current.isSame(account);
        SignOutWorkflow signOutWorkflow;
        // Switching to another account first needs a sign-out workflow for the current one.
        // Signing in again as the same account needs none.
        if (!sameAccount) {
            signOutWorkflow = new SignOutWorkflow(accounts.getCurrent(), config, shifts.get(),
                    new SignOutWorkflowType.AccountSwitch(accounts.getCurrent()));
        } else {
            signOutWorkflow = null;
        }

        // If the current account may not be signed out, the switch is abandoned. Auto sign-in is
        // turned off, and the sign-out event carries the requested sign-in params.
        if (signOutWorkflow != null && !signOutWorkflow.getCanSignOut()) {
            SignInParams params = new SignInParams(account, context, workflow);
            SignOutStartedEventImpl signOutStartedEvent = new SignOutStartedEventImpl(false, signOutWorkflow, null, params);
            setAutoSignIn(false);
            sendEvent(signOutStartedEvent);
            if (onFailure != null) {
                onFailure.invoke();
            }
            return;
        }

        // Grouped as (useNetworkUrl and a network URL is set) or (no custom SSO URL). Only then
        // are mesh customizations checked before signing in.
        if (useNetworkUrl && !StringUtils.isNullOrEmpty(account.getNetworkUrl())
                || StringUtils.isNullOrEmpty(account.getCustomSsoUrl())) {
            Customization meshCustomization = account.getMesh() ? account.getCustomization() : null;
            // A mesh account without a customization cannot sign in. It is reported through
            // handleSignInResult with code 22.
            if (meshCustomization == null && account.getMesh()) {
                handleSignInResult(account, 22, null, signInType, false, false, context);
                if (onFailure != null) {
                    onFailure.invoke();
                }
                return;
            }
            // A downloaded customization that is invalid or stale starts a network config
            // download, and this attempt ends as a failure. The download receives the sign-in type
            // and context.
            if (meshCustomization != null && (!meshCustomization.isBuiltIn()
                    && (!meshCustomization.isValid() || meshCustomization.needsToBeRedownloaded()))) {
                String networkUrl = account.getNetworkUrl();
                logger.write("(OEM) Account customization "
                        .concat(!meshCustomization.isValid() ? "is invalid" : "needs to be redownloaded"));
                String serversConfigUrl = CustomizationMesh.getServersConfigUrl(normalizeSeldezoWorkUrlUseCase.invoke(networkUrl));
                if (serversConfigUrl != null) {
                    downloadNetworkConfig(meshCustomization, account, null, serversConfigUrl, signInType, context);
                } else {
                    logger.writeError("(OEM) Can't update network config (no servers config url for network url "
                            + networkUrl + ")");
                }
                if (onFailure != null) {
                    onFailure.invoke();
                }
                return;
            }
        }

        // The standby fast reconnect path is only considered for RECONNECT sign-ins.
        boolean isReconnect = signInType == SignInType.RECONNECT;
        boolean useStandbyFastReconnect = isReconnect && canUseStandbyFastReconnect();
        Trigger trigger = new Trigger();
        // Storing the trigger in cancelTrigger lets the attempt be cancelled from outside. Every
        // later trigger.get() check then ends it through stopSigningIn at the bottom.
        this.cancelTrigger = trigger;
        signInManager.get().setOffline(false);
        onlineStateManager.setLastSignInType(signInType);
        onlineStateManager.setLastSignInWorkflow(workflow);
        Customization customization = account.getCustomization();
        if (customization.isBuiltIn() && customization.isMesh()) {
            logger.write("Signing in as " + account + "@" + customization.getNetworkHost());
        } else {
            logger.write("Signing in as " + account);
        }

        // A fresh, non-reconnect sign-in drops any pending reconnect and forgets the previous
        // connection id.
        if (!isReconnect) {
            cancelReconnect("signing in");
            this.connectionId = null;
        }

        // On an account switch, per-account state is cleared first. A signed-in old account is
        // signed out with auto sign-in off. Otherwise its history retention is reset, but only for
        // a valid account, and the server config is cleared.
        if (!sameAccount) {
            onAccountSwitching();
            messageEnvironment.get().setExternalId(null);
            contactManager.get().removeAllMissedMessages();
            invitationNotifications.reset(false);
            if (onlineStateManager.getSignedIn()) {
                setAutoSignIn(false);
                signOut(false, accounts.getCurrent(), false, null, signOutWorkflow);
            } else {
                if (current.getValid()) {
                    historyRetention.reset();
                }
                applyServerConfig((JSONObject) null, true);
            }
        } else if (onlineStateManager.getSignedIn()) {
            signOut(true, accounts.getCurrent(), true, null, signOutWorkflow);
        }

        // Grouped as (no username) or (neither password nor token).
        if (!account.getHasUsername() || !account.getHasPassword() && !account.getHasToken()) {
            logger.writeError("Not signing in as " + account + " (account is incomplete)");
            if (onFailure != null) {
                onFailure.invoke();
            }
            uiManager.openSignInScreen(account);
            return;
        }
        // RSA keys are created only for a complete account.
        account.createRsa();
        AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
        CrashReporter.setUserId(analyticsUtils.generateUserId(account.getUsername(), customization, crypto));
        CrashReporter.setCustomKey("Network", analyticsUtils.getNetworkName(customization));

        NetworkCoreEnvironment environment = networkEnvironment.get();
        // Skipped if the attempt was cancelled during the sign-out steps above. In that case the
        // method falls through to stopSigningIn.
        if (!trigger.get()) {
            environment.resetSession();
            this.reconnectAttempts = 0;
            this.lastReconnectTime = 0L;
            onlineStateManager.setReconnectingToSupernode(false);
            onlineStateManager.setFirstSignIn(!account.getMesh() && signInType == SignInType.NEW_ACCOUNT);
            status.reset();
            onlineStateManager.setLastSignInError(new SignInError());
            this.retryCount = 0;
            this.sleeping = false;
            Account previous = accounts.getCurrent();
            boolean samePrevious = previous.isSame(account);
            // If the same account now has a different password, the RSA pair held by the previous
            // account object is invalidated.
            if (samePrevious && !previous.getPassword().equals(account.getPassword())) {
                previous.invalidateRsa();
            }
            // Captured before setCurrent, so the offline messages removed below belong to the
            // account being left.
            AccountSettings previousSettings = previous.getSettings();
            accounts.setCurrent(account);
            // The old retention entry's observers are removed before it is replaced. Otherwise a
            // change to the previous account's setting would still re-apply retention.
            if (this.historyRetentionEntry != null) {
                this.historyRetentionEntry.deleteAllObservers();
            }
            this.historyRetentionEntry = accounts.getHistoryRetention();
            this.historyRetentionEntry.addObserver(entry -> enqueueCommand(() -> applyHistoryRetention(null)));
            AnalyticsController controller = this.analyticsController.get();
            boolean trialUsed = hadZwTrial();
            controller.setUserProperties(new TrialNetworkPropertySupplier(false, trialUsed).supply());
            updateAccountInfo();
            if (!samePrevious) {
                previousSettings.removeAllOfflineMessages();
            }
            loadAccountSettings();

            int errorCode;
            String errorText;
            String redirectUrl;
            boolean loginServerSignedIn;
            // An invalid account fails with code 1 without touching the network.
            if (!account.getValid()) {
                logger.write("Empty username or password");
                onlineStateManager.setSigningIn(false);
                errorCode = 1;
                errorText = null;
                loginServerSignedIn = false;
                redirectUrl = null;
            } else {
                updateConnectionState(true);
                updateBackgroundState();
                // Known accounts, or any account when remove-on-exit is set, are persisted and
                // switched to before contacting the server. Unknown ones wait until the login
                // server accepts them.
                boolean accountKnown = accounts.exists(account) || accounts.getRemoveAccountOnExit().getValue();
                onlineStateManager.setSigningIn(true);
                this.signInStartTicks = time.getTickCount();
                // A reconnect count of 0 starts a new reconnection sequence, so the stats id and
                // start time are reset only then.
                if (this.reconnectCount == 0) {
                    onlineStateManager.resetReconnectionData(crypto.generateUuid());
                    onlineStateManager.setLastReconnectStart(time.getTickCount());
                    // AUTO and MDM sign-ins count as a launch even when the type is RECONNECT. A
                    // null type ends up as other.
                    if (context != null && (context.getMethod() == SignInMethod.AUTO
                            || context.getMethod() == SignInMethod.MDM)) {
                        onlineStateManager.setLastReconnectType(ReconnectType.launch);
                    } else if (type == SignInType.RECONNECT) {
                        onlineStateManager.setLastReconnectType(ReconnectType.reconnect);
                    } else {
                        onlineStateManager.setLastReconnectType(ReconnectType.other);
                    }
                }

                sendEvent(new SignInStartedEvent(isReconnect, account));
                if (accountKnown) {
                    config.putString("username", account.getUsername());
                    config.putString("networkUrl", account.getNetworkUrl());
                    onContactListEvent(new ContactListEvent());
                    setAutoSignIn(true);
                    if (!samePrevious) {
                        sendEvent(new AccountChangedEvent(signInType));
                        compactPictureCaches();
                    }

                    // A workflow that disallows sign-in stops here, after the account switch has
                    // been recorded. It still reports onSuccess.
                    if (workflow != null && !workflow.getCanSignIn()) {
                        onlineStateManager.setSigningIn(false);
                        sendEvent(new EventImpl(72));
                        if (samePrevious) {
                            logger.write("Shared account detected, cancel signing in");
                            sendEvent(new AccountChangedEvent(signInType));
                        }
                        if (onSuccess != null) {
                            onSuccess.invoke();
                        }
                        EventSender.send(174, this);
                        return;
                    }
                }

                if (workflow != null && workflow.getCleanSignIn()) {
                    activateContact((Contact) null);
                }

                // The TCP-only setting is read separately for Wi-Fi and mobile networks.
                boolean tcpOnly = (environment.isNetworkTypeWifi() ? config.getTcpOnlyWifi()
                        : config.getTcpOnlyMobile()).getValue();
                int clientListeningPort = config.getClientListeningPort().getValue();
                boolean enableIpQos = config.getEnableIpQos().getValue();
                LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
                messageManager.init();
                Server server = environment.getServer();
                server.start(environment.getUsername(), environment.getNetwork(), serverEvents, environment.getQos(),
                        clientListeningPort, tcpOnly, environment.getConnectionCookie(), getSessionId(), enableIpQos);
                environment.getPrimaryNetworkCore().start(false);
                environment.getSecondaryNetworkCore().start(false);
                this.lastLocations = server.getLocations();
                logger.write("Network addresses: " + NetworkUtils.getLocalIpAddresses());
                logger.write("Locations: " + this.lastLocations);
                // A fast reconnect keeps the previous media key and public locations. They are
                // reset only for a full sign-in, or below when the fast path does not succeed.
                if (!useStandbyFastReconnect) {
                    messageEnvironment.get().setMediaKey(null);
                    environment.setPublicLocations(this.lastLocations);
                }

                // -1 stays the error code on success and on cancellation. The finally block
                // reports it as the outcome.
                errorCode = -1;
                errorText = null;
                redirectUrl = null;
                loginServerSignedIn = false;
                LoginResponse response = null;
                Account signInAccount = account;
                try {
                    // Leaving this block early means the sign-in was cancelled through the trigger
                    steps:
                    {
                        if (useStandbyFastReconnect) {
                            logger.write("Rerouting sign-in to fast reconnect");
                            SupernodeFastSignInResult reconnectResult = reconnectToSupernode();
                            if (reconnectResult == SupernodeFastSignInResult.CantConnect) {
                                // The failure code depends on whether the device reports network
                                // connectivity. Code 56 is the one that later keeps the alternate
                                // login servers.
                                int code = NetworkInfoImpl.getInstance().isConnected() ? 56 : 17;
                                throw new SupernodeException(code, "cant connect");
                            }
                            // The fast reconnect window is cleared after any result other than
                            // CantConnect.
                            clearFastReconnectWindow();
                            if (reconnectResult == SupernodeFastSignInResult.Success) {
                                logger.write("Fast reconnect succeeded");
                                onLocationsChanged((List<NetworkAddress>) null);
                                disconnectNotificationProvider.get().onConnectivityChanged(true);
                                if (onSuccess != null) {
                                    onSuccess.invoke();
                                }
                                // The fast path skips the login server and the status update. The
                                // finally block still records analytics.
                                onSignedIn(account, isReconnect, true, getSessionId(), trigger, context, type, workflow);
                                return;
                            }
                            // A fast reconnect that neither succeeded nor failed to connect falls
                            // back to a full sign-in. The media key and locations that were kept
                            // above are reset here first.
                            messageEnvironment.get().setMediaKey(null);
                            environment.setPublicLocations(this.lastLocations);
                        }

                        ContactList contactList = account.getContactList();
                        boolean simplifiedLogin = false;
                        if (allowSimplifiedLogin) {
                            // The login server may be skipped only when the server supports it,
                            // the connector already serves this account over TLS, the account is
                            // not SSO, and a cached contact list exists.
                            if (account.getSettings().getSkipSignInSupported()
                                    && account.isSame(loginServerConnector.getAccount())
                                    && loginServerConnector.isTlsApplied()
                                    && account.getAuthType() != AccountAuthType.Sso
                                    && contactList.hasContacts()) {
                                List<NetworkAddress> nearestSupernodes = account.getNearestSupernodes();
                                if (nearestSupernodes != null && !nearestSupernodes.isEmpty()) {
                                    RsaKeyPair rsaKeyPair = account.getRsaKeyPair();
                                    NetworkPublicKeyGet publicKeyGet;
                                    // publicKeyGet is non-null only for a valid key pair, so
                                    // rsaKeyPair is non-null at the comparison below.
                                    if (rsaKeyPair != null && rsaKeyPair.isValid()) {
                                        publicKeyGet = new NetworkPublicKeyGet(environment, account.getUsername(), true, true);
                                    } else {
                                        logger.writeError("Invalid rsa key pair");
                                        publicKeyGet = null;
                                    }
                                    if (publicKeyGet != null) {
                                        publicKeyGet.run();
                                        RsaKeyPublic serverKey = publicKeyGet.getPublicKey();
                                        // Only a server copy of the public key that matches the
                                        // local one byte for byte allows simplified login.
                                        if (serverKey != null && rsaKeyPair.getKeyPublic().serialize()
                                                .equals(serverKey.serialize())) {
                                            logger.write("Public key matches and list is not empty, simplify login");
                                            sendEvent(new ContactListChangedEventImpl(true, true, true,
                                                    onlineStateManager.getThrottlingStatus()));
                                            simplifiedLogin = true;
                                        }
                                    }
                                }
                            }
                        }

                        // The rollback runs on both paths. Its result is also captured by the
                        // status-failure callback.
                        SmartRollbackResult rollbackResult = contactList.smartRollback();
                        if (rollbackResult.getBlockedUsersChanged()) {
                            sendEvent(new EventImpl(75));
                        }
                        if (rollbackResult.getBlockedChannelsChanged()) {
                            sendEvent(new EventImpl(58));
                        }

                        // This is the last cancellation point before any login server traffic.
                        if (trigger.get()) {
                            break steps;
                        }
                        // Simplified login reuses the cached contact list and the last stored
                        // login response instead of a fresh one.
                        if (simplifiedLogin) {
                            logger.write("Skipping signing into the login server");
                            loginServerConnector.configure(account);
                            contactList.resetUsersStatuses(isReconnect);
                            recents.assignContacts();
                            response = contactList.getLastLoginResponse();
                            onContactsLoaded(true, true);
                        } else {
                            // Server config is cleared for full sign-ins, except reconnects and
                            // when keepServerConfig() asks to keep it.
                            if (!keepServerConfig() && type != SignInType.RECONNECT) {
                                config.setServerConfig(null);
                                accounts.setServerConfig(null);
                            }

                            Account loginAccount = signInAccount;
                            // When adding an account, the token and OAEP flags come from the
                            // current customization. They are set on a clone, and account itself
                            // is left as is.
                            if (type == SignInType.ADD_ACCOUNT) {
                                Customization currentCustomization = getCurrentCustomization();
                                if (account.getUseAuthTokens() != currentCustomization.getUseAuthTokens()
                                        || account.getRsaOaepPaddingSupported() != currentCustomization.getRsaOaepPadding()) {
                                    loginAccount = account.clone();
                                    loginAccount.setUseAuthTokens(currentCustomization.getUseAuthTokens());
                                    loginAccount.setRsaOaepPaddingSupported(currentCustomization.getRsaOaepPadding());
                                }
                            }
                            signInAccount = loginAccount;

                            // A device id is generated on a clone when the account has none.
                            if (StringUtils.isNullOrEmpty(loginAccount.getDeviceUniqueIdentifier())) {
                                Account withDeviceId = loginAccount.clone();
                                withDeviceId.setDeviceUniqueIdentifier(accounts.generateDeviceUniqueIdentifier());
                                signInAccount = withDeviceId;
                            }

                            long signInStartedAt = time.getTickCount();
                            LoginResult loginResult = loginServerConnector.signIn(signInAccount, environment.getDeviceId(),
                                    signInCode, getStatusLocation(), trigger, signInType, customization,
                                    getNetworkSettings(account));
                            getReconnectionStats().setReconnectionTimeLoginServer(time.getTickCount() - signInStartedAt);
                            response = loginResult.getLoginResponse();
                            if (account.getMesh() && response != null) {
                                onlineStateManager.setFirstSignIn(response.getFirstSignIn());
                            }
                            account.getContactList().setLastLoginResponse(response);
                            // From here the account returned by the login server is the one made
                            // current and stored.
                            signInAccount = loginResult.getAccount();
                            recents.load(signInAccount);
                            logger.write("Logged in successfully");
                            if (onSuccess != null) {
                                onSuccess.invoke();
                            }
                        }

                        AnalyticsController postLoginController = this.analyticsController.get();
                        boolean trialNetwork = response != null && response.getTrialNetwork();
                        postLoginController.setUserProperties(new TrialNetworkPropertySupplier(trialNetwork,
                                account.getMesh()).supply());
                        loginServerSignedIn = true;
                        // Mesh accounts signed in while the UI is in zwShared mode are marked
                        // perishable.
                        if (signInAccount.getMesh()
                                && pluginRegistry.get().getUiModeChanges().getValue().contains(UiMode.zwShared)) {
                            signInAccount.setPerishable(true);
                        }

                        accounts.setCurrent(signInAccount);
                        accounts.add(signInAccount);

                        if (response != null) {
                            if (response.getTrialNetwork()) {
                                AdminUtils.setHadZwTrial(signInAccount);
                            }
                            accounts.getCurrent().setTrialNetworkInfo(response.getTrialNetwork(),
                                    response.getTrialNetworkDaysLeft(), response.getTimestampMs());
                        }

                        updateAccountInfo();
                        updateConnectionState(true);
                        sendEvent(new ContactListChangedEventImpl(true, true, true,
                                onlineStateManager.getThrottlingStatus()));
                        // Accounts that were not known before are persisted, and auto sign-in is
                        // enabled, only after the login server accepted them.
                        if (!accountKnown) {
                            config.putString("username", account.getUsername());
                            config.putString("networkUrl", account.getNetworkUrl());
                            setAutoSignIn(true);
                            if (!samePrevious) {
                                sendEvent(new AccountChangedEvent(signInType));
                                compactPictureCaches();
                            }
                        }

                        sendEvent(new EventImpl(141));

                        // A pending profile update before shift start takes over here. The
                        // supernode sign-in does not run on this path.
                        if (workflow != null && workflow.getUpdateProfileBeforeShiftStart() != null) {
                            workflow.getUpdateProfileBeforeShiftStart().invoke();
                            return;
                        }

                        // The auto-busy toast is shown only when the active account actually
                        // changed.
                        if (activeAccountChanged) {
                            if (autoBusyEntry.getValue() && onlineStateManager.getAutoBusySilent()) {
                                sendEvent(new ToastEvent(ToastType.TT_AUTO_BUSY_ON, null, null, null, 0L));
                            }
                        }

                        if (!account.getMesh()) {
                            AnalyticsController verificationController = this.analyticsController.get();
                            String sessionId = getSessionId();
                            // Verification results arrive later. They are applied only if the
                            // session id still matches, so results from an earlier session are
                            // dropped.
                            Function1<VerificationPropertySupplier, Unit> onLoaded = supplier -> {
                                enqueueCommand(() -> {
                                    if (supplier.getSession().equals(getSessionId())) {
                                        verificationController.setUserProperties(supplier.supply());
                                    }
                                });
                                return Unit.INSTANCE;
                            };
                            new VerificationPropertySupplier(sessionId, onLoaded)
                                    .loadUserInfo(environment, account.getUsername());
                        }

                        boolean sharedDevice = signInAccount.getSharedDevice();
                        Shifts currentShifts = shifts.get();
                        boolean shiftActive = currentShifts != null && currentShifts.isShiftActive();
                        // A shared-device account that should start a shift but has none active is
                        // halted here. The trigger is set so later checks see it as cancelled.
                        boolean startShift = type == SignInType.ADD_ACCOUNT
                                || workflow != null && workflow.getShouldStartShift();
                        if (sharedDevice && !shiftActive && startShift) {
                            logger.write("Shared account detected, halt signing in");
                            trigger.set();
                            onlineStateManager.setSigningIn(false);
                            sendEvent(new EventImpl(174));
                            return;
                        }

                        Supernodes supernodes = environment.getSupernodes();
                        // If cancelled after the login server succeeded, the supernode session for
                        // this user is kicked before leaving.
                        if (trigger.get()) {
                            supernodes.kick(getUsername(), getConnectionKey());
                            break steps;
                        }
                        this.lastSupernodeAttempt = 0L;
                        supernodes.reset(signInAccount.getNearestSupernodes());
                        long supernodeSignInStarted = time.getTickCount();
                        SupernodeSignInResult supernodeResult = supernodes.signIn(signInAccount, !simplifiedLogin,
                                getConnectionKey(), loginServerConnector.getUseTls(), customization.isSeldezo(),
                                getReconnectionStats().getReconnectionId(), standbyFastReconnect.check(signInAccount),
                                trigger);
                        long supernodeSignInDuration = time.getTickCount() - supernodeSignInStarted;
                        // The connection type is empty unless the supernode result is a Success.
                        String connectionType = supernodeResult instanceof SupernodeSignInResult.Success
                                ? ((SupernodeSignInResult.Success) supernodeResult).getSuccess().getSource()
                                        .getAnalyticsName()
                                : "";

                        getReconnectionStats().setReconnectionTimeSupernode(supernodeSignInDuration);
                        getReconnectionStats().setSupernodePort(supernodes.getCurrentLocation().getPort());
                        getReconnectionStats().setSupernodeConnectionType(connectionType);
                        logger.write("Signed in supernode successfully");
                        disconnectNotificationProvider.get().onConnectivityChanged(true);
                        if (trigger.get()) {
                            break steps;
                        }

                        environment.getServer().setRlAddr(environment.getRelayAddress());
                        logger.write("Client locations " + environment.getPublicLocations());
                        onlineStateManager.setStatusSubscribingInProgress(true);
                        logger.write("Sending status");
                        // The cloned account and the session id are captured so the status
                        // callbacks can ignore results that belong to a later session or another
                        // account.
                        Account statusAccount = account.clone();
                        String statusSessionId = getSessionId();
                        fillStatus(onlineStateManager, status, null);
                        if (trigger.get()) {
                            break steps;
                        }

                        prepareStatusUpdate();
                        int statusCode = status.getCode();
                        String statusText = status.getText();
                        String statusLocation = getStatusLocation();
                        // This copy exists because signInType is reassigned above and so cannot be
                        // captured by a lambda.
                        SignInType failedSignInType = signInType;
                        Runnable onStatusSent = () -> {
                            logger.write("Sent status successfully");
                            if (getSessionId().equals(statusSessionId) && account.isSame(statusAccount)) {
                                if (!trigger.get()) {
                                    onSignedIn(statusAccount, isReconnect, false, statusSessionId, trigger, context,
                                            type, workflow);
                                    logger.write("Getting profiles");
                                    requestProfile(new UserImpl(contactDependencies.get(), getUsername()), null);
                                    // afterSignIn is posted with a delay of 2000.
                                    commandRunner.post(() -> afterSignIn(type), 2000);
                                    if (workflow != null && workflow.getContactToActivate() != null) {
                                        activateContact(workflow.getContactToActivate());
                                    }
                                } else {
                                    onlineStateManager.setSigningIn(false);
                                    signOut(false, statusAccount, false, null, null);
                                }
                            }
                        };
                        Runnable onStatusFailed = () -> {
                            // A failure is handled only while signing in is still in progress for
                            // the same session and account. A failure seen after cancellation just
                            // stops signing in.
                            if (onlineStateManager.getSigningIn() && getSessionId().equals(statusSessionId)
                                    && account.isSame(statusAccount)) {
                                if (!trigger.get()) {
                                    logger.writeError("Failed to send status update");
                                    handleSignInResult(statusAccount, 10, null, failedSignInType, true, false, context);
                                    if (rollbackResult.getContactsChanged()) {
                                        sendEvent(new ContactListChangedEventImpl(true, true, true,
                                                onlineStateManager.getThrottlingStatus()));
                                    }
                                } else {
                                    stopSigningIn(false);
                                }
                            }
                        };
                        supernodes.updateStatus(statusCode, statusText, statusLocation, commandRunner, onStatusSent,
                                onStatusFailed, trigger);
                        // The supernode path finishes in the status callbacks, so nothing below
                        // runs for it.
                        return;
                    }
                } catch (LoginException e) {
                    if (onFailure != null) {
                        onFailure.invoke();
                    }
                    if (!trigger.get()) {
                        getReconnectionStats().incrementLoginServerFails();
                        trackSignInFailure(getReconnectionStats().getReconnectionId(), SignInFailReason.LOGIN_SERVER);
                        logger.writeError("Failed to sign in server", e);
                        errorCode = e.getErrorCode();
                        errorText = e.getErrorText();
                        redirectUrl = e.getRedirectUrl();
                        // Code 36 arrives as a LoginMultipleAccountsException, which the cast
                        // relies on. It is reported as an account list and passed on as code 1
                        // with no text.
                        if (errorCode == 36) {
                            List<String> accountNames = ((LoginMultipleAccountsException) e).getAccountNames();
                            sendEvent(new MultipleAccountsEvent(accountNames));
                            errorCode = 1;
                            errorText = null;
                        } else if (errorCode != 47) {
                            sendEvent(new ErrorEventImpl(errorCode, errorText, e.getErrorInfo()));
                        } else {
                            sendEvent(new TwoFactorEvent(e.getErrorDetail(), context, type, account));
                        }

                        if (errorCode == 16) {
                            // Sets the count to 8, the last index of the delay table, whose entry
                            // is 300.
                            this.reconnectCount = RECONNECT_DELAYS_SEC.length - 1;
                        } else if (errorCode == 50) {
                            // For code 50, SSO accounts restart SSO with auto sign-in off. Other
                            // stored accounts are saved again with a null token.
                            Account storedAccount = accounts.get(account);
                            if (storedAccount != null) {
                                if (storedAccount.getAuthType() == AccountAuthType.Sso) {
                                    setAutoSignIn(false);
                                    restartSso(storedAccount, () -> {
                                        Account pendingSsoAccount = accounts.getPendingSsoAccount(account);
                                        if (pendingSsoAccount != null) {
                                            uiManager.openSignInScreen(pendingSsoAccount);
                                        }
                                    });
                                } else {
                                    accounts.add(storedAccount.cloneWithNewToken(storedAccount.getUseAuthTokens(), null));
                                }
                            }
                        }
                    }
                } catch (SupernodeException e) {
                    if (!trigger.get()) {
                        getReconnectionStats().incrementSupernodeFails();
                        trackSignInFailure(getReconnectionStats().getReconnectionId(), SignInFailReason.SUPERNODE);
                        errorCode = e.getCode();
                        // Any supernode failure except code 56 drops the alternate login servers.
                        if (56 != errorCode) {
                            getNetworkSettings(account).setLoginServers(null);
                            logger.write("Reset alternate login servers: all supernodes failed");
                        }
                        if (9 == e.getCode()) {
                            logger.writeError("Force full relogin");
                        }
                        sendEvent(new ErrorEventImpl(errorCode, null, e.getMessage()));
                    }
                } finally {
                    // The sign-in outcome is reported on every exit path
                    boolean invitationAccepted = response != null && response.getInvitationAccepted();
                    List<AnalyticsEvent> events = UserActionAnalyticsEvent.createSignInEvents(context, signInAccount,
                            response != null && response.getTrialNetwork(), onlineStateManager.getFirstSignIn(),
                            errorCode, invitationAccepted);
                    if (events != null) {
                        for (AnalyticsEvent event : events) {
                            this.analyticsController.get().trackEvent(event);
                        }
                    }
                    if (context != null) {
                        this.analyticsController.get().trackLinkAccepted(context.getMethod());
                    }
                }

                // After a real failure, an account that was not known before does not stay
                // current. Its retention observers are detached as well.
                if (!trigger.get() && !accountKnown) {
                    accounts.setCurrent(accounts.createEmpty());
                    if (this.historyRetentionEntry != null) {
                        this.historyRetentionEntry.deleteAllObservers();
                        this.historyRetentionEntry = null;
                    }
                }
            }

            // Results are reported only for attempts that were not cancelled. A login server
            // redirect then downloads network config from the given URL, after clearing the
            // alternate login servers.
            if (!trigger.get()) {
                handleSignInResult(account, errorCode, errorText, signInType, loginServerSignedIn,
                        useStandbyFastReconnect, context);
                if (!StringUtils.isNullOrEmpty(redirectUrl)) {
                    SmartLog.log("(LOGIN) Login server redirected config download to ", redirectUrl, logger);
                    getNetworkSettings(account).setLoginServers(null);
                    downloadNetworkConfig(getCurrentCustomization(), account, null, redirectUrl, signInType, context);
                }
            }
        }
        // Any cancellation that reaches here leaves through stopSigningIn.
        if (trigger.get()) {
            stopSigningIn(false);
        }
    }

}
