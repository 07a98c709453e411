package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.ChannelData;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.events.ContactListEvent;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.RecentsImageEventImpl;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.recents.RecentsUpdateEvent;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.EventBus;
import com.seldezo.core.EventBusListener;
import com.seldezo.core.ForegroundReason;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.UiManager;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.login.SignInError;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.EmergencySenderModeChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.TaskRepository;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.lifecycle.ForegroundMode;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Server;
import com.seldezo.network.SupernodeFastSignInResult;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.FileImpl;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Event bus and connection controller for the current account. Most public entry points defer
 * their work through enqueueCommand instead of doing it in the caller.
 */
@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler,
	PhoneCallStateMonitorEvents {
	private static final String CRASH_KEY_CONFIG = "Config";
	private static final String CRASH_KEY_NETWORK = "Network";
	private static long lastMissingSignatureWarning = 0L;
	private long lastReconnectTime;
	private int reconnectAttempts;
	private long lastFrequentReconnectTime;
	private long reconnectDelayStartTime;
	private PowerManager.PowerManagerTimerCallback keepAliveTimer;
	// Bit 1: kick in progress, bit 2: fast reconnect pending, bit 4: full reconnect pending
	private int kickFlags;
	private int reconnectDelaySeconds;
	private NetworkContactsSubscribe contactsSubscribe;
	private History history;
	private ConfigEntry<Integer> reconnectTimeoutEntry;
	private boolean connectionStarted;
	private boolean sleeping;
	private final LongInt reconnectTimerId = new LongInt(0L);
	private final Status status = new Status();
	private final List<CachedCommand> cachedCommands = new ArrayList<>();
	private final LongInt foregroundLock = new LongInt(0L);
	private final Config config;
	private final Accounts accounts;
	private final ContactInvitationNotificationManager invitationNotifications;
	private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
	private final UiManager uiManager;
	private final Lazy<ContactManager> contactManager;
	private final OnlineStateManager onlineStateManager;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Lazy<UpsellTagManager> upsellTagManager;
	private final Logger logger;
	private final Crypto crypto;
	private final Time time;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<CodecFactory> codecFactory;
	private final Lazy<MessageNotificationManager> messageNotificationManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final TaskRepository taskRepository;
	private final Lazy<Shifts> shifts;
	private final HistoryRetentionIntegration historyRetention;
	private final Lazy<SignInManager> signInManager;
	private final Lazy<Diagnostics> diagnostics;
	private final OnlineStatusManager onlineStatusManager;
	private final AiSetErrorUseCase aiSetError;
	private final SelectedContact selectedContact;
	private final DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsUseCase;
	private final ProcessUsersScheduleUpdateCommandUseCase processUsersScheduleUpdate;
	private final Lazy<Overlays> overlays;
	private final Lazy<ContactDependencies> contactDependencies;
	private final Lazy<ContactIdUseCase> contactIdUseCase;
	private final CheckReconnectDelayDiagnosticUseCase reconnectDelayDiagnostic;
	private final CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnosticUseCase;
	private final Lazy<Permissions> permissions;
	private final Lazy<Customizations> customizations;
	private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;
	private final Lazy<PathsProvider> pathsProvider;
	private final Lazy<SignInWithMsalAccountUseCase> msalAccountUseCase;
	private final StandbyFastReconnectEnabledUseCase standbyFastReconnect;
	private final Lazy<DefaultContactTracker> contactTracker;
	private final LanguageManager languageManager;
	private final IcmpProbeUseCase icmpProbe;
	private final Provider<HttpClient> httpClientProvider;
	private final TcpProbeDiagnosticsUseCase tcpProbeDiagnostics;
	private final OutgoingMessageInterruptionParser outgoingInterruptionParser;
	private final PictureCacheManager largePictureCache;
	private final UserCategorizationManager userCategorizationManager;
	private final ConfigEntry<Boolean> autoBusyEntry;
	private final ConfigEntry<Boolean> adhocsEntry;
	private final ConfigEntry<Boolean> ignoreCallStateEntry;
	private final ConfigEntry<Integer> historyRetentionEntry;
	private final ConfigEntry<Boolean> keepAliveEntry;
	private final ConfigEntry<Boolean> fastReconnectEntry;
	private final Vector listeners;
	private final Recents recents;
	private final Emergency emergency;
	private final PushNotifications pushNotifications;
	private final MessageManager messageManager;
	private final ChannelAutoDisconnect channelAutoDisconnect;
	private final ServerEventsInterface serverEvents;
	private final InvitationProcessor invitationProcessor;

	/**
	 * History is detached under the client lock and stopped outside it. Other threads then see
	 * null at once, while stop() runs without holding the lock.
	 */
	public void unloadHistory() {
		logger.write("(HISTORY) Got explicit unload request");
		enqueueCommand(() -> {
			messageManager.reset(false);
			History history2;
			synchronized (SeldezoClient.this) {
				history2 = history;
				setHistory((History) null);
			}
			if (history2 != null) {
				history2.stop();
			}
		});
	}

	public ContactListImpl getContactListImpl() {
		return (ContactListImpl)contactListProvider.get().find(getAccount());
	}

	@Override
	public void addListener(EventBusListener listener) {
		synchronized (listeners) {
			// Adding the same listener twice has no effect.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Always returns true because the switch is only queued. The queued work does nothing when the
	 * account is unknown or already current.
	 */
	public boolean switchAccount(Account account, boolean createOffline) {
		enqueueCommand(() -> {
			Account newAccount = accounts.get(account);
			Account oldAccount = accounts.getCurrent();
			if ((newAccount != null) && !newAccount.isSame(oldAccount)) {
				if (!isOfflineMode()) {
					signOutAccount(false, oldAccount, true, null, null);
				} else {
					if (oldAccount.getValid()) {
						historyRetention.onAccountChanged();
					}
				}
				// An offline switch writes the target into config and then reuses
				// restoreLastAccount to load it, without any network sign-in.
				if (createOffline) {
					config.putString("username", account.getUsername());
					config.putString("networkUrl", account.getNetworkUrl());
					config.putBoolean("alwaysShowContacts", true);
					signInManager.get().setOffline(true);
					restoreLastAccount();
				} else {
					signIn(newAccount, null, SignInType.NORMAL, true, true, null, null,
						null, null);
				}
			}
		});
		return true;
	}

	public Contact getDefaultContact() {
		return contactTracker.get().getDefaultContact();
	}

	public void reloadContactList() {
		enqueueCommand(() -> updateSupernodeStatus(false));
	}

	/**
	 * Returns true when a contact was selected but could not be restored as an equal contact,
	 * meaning the selection was lost or replaced. An adhoc (type 4) selection is dropped when
	 * adhocs are not allowed.
	 */
	public boolean restoreSelectedContact() {
		Contact contact = selectedContact.getContact();
		Contact found;
		if (contact != null) {
			// Type 4 is an adhoc contact
			if (contactManager.get().getAdhocsAllowed() || contact.getType() != 4) {
				ContactListImpl impl = getContactListImpl();
				found = impl.find(contact);
				// A channel that no longer matches exactly is looked up again by name, and then in
				// recents.
				if (found == null && contact.isChannel()) {
					found = impl.getChannelOrGroupOrAdhoc(contact.getName());
				}
				if (found == null) {
					Recent recent = recents.find(contact);
					if (recent != null) {
						found = recent.getContact();
					}
				}
			} else {
				found = null;
			}
		} else {
			found = null;
		}
		if (found == null) {
			selectContact((Contact) null);
		} else {
			selectContactFromSource(found, selectedContact.getSubchannel(), selectedContact.getChannelUser(),
				selectedContact.getSource());
		}
		return contact != null && !contact.equals(found);
	}

	public Emergency getEmergency() {
		return emergency;
	}

	public boolean isGeotrackingKeepAliveOnly() {
		return (Boolean) config.getGeotrackingKeepAliveOnly().getValue();
	}

	public boolean isGeotrackingRequired() {
		return isReady() && (getActiveTrackerCount() > 0 || isTrackingRequested());
	}

	public boolean isGeotrackingReduceAccuracy() {
		return (Boolean) config.getGeotrackingReduceAccuracy().getValue();
	}

	/**
	 * Non-positive configured intervals fall back to 10 seconds.
	 */
	public int getGeotrackingReportIntervalSec() {
		int interval = (Integer) config.getGeotrackingReportIntervalSec().getValue();
		if (interval > 0) {
			return interval;
		}
		return 10;
	}

	public History getHistory() {
		return history;
	}

	public PictureCacheManager getPictureCacheManager() {
		return largePictureCache;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	@Override
	public void onCallStateChanged(PhoneCallStateMonitor instance, boolean inCallState) {
		if (ignoreCallStateEntry.getValue()) {
			logger.write("(PHONE) Call state change is ignored");
		}
		checkPhoneCallState();
	}

	@Override
	public void onForegroundModeChanged(final ForegroundMode mode) {
		enqueueCommand(() -> {
			logger.write("In " + mode);
			scheduleReconnect();
			NetworkCoreEnvironment network = networkEnvironment.get();
			network.getServer().applyKeepAliveIntervals(mode == ForegroundMode.Foreground);
			if (mode == ForegroundMode.Foreground) {
				if ((history == null) && isHistoryStorageReady() && isHistoryEnabled()) {
					loadHistory(false, (Runnable) null);
				}
				checkMsalAccountState();
			}
			// The foreground state is only updated here when no operations are pending.
			synchronized (foregroundLock) {
				if (!hasPendingOperations()) {
					updateForegroundState();
				}
			}
		});
		// Entering the background is handled immediately on the caller's thread. The queued work
		// above runs later, so the two can happen in either order.
		if (mode == ForegroundMode.Background) {
			onEnteredBackground();
		}
	}

	@Override
	public void onRecentPendingCountReset(Recent recent) {
		if (recent == null) {
			return;
		}
		Contact contact = recent.getContact();
		if (contact == null) {
			return;
		}
		contactManager.get().removeAllMissedMessages(contact);
	}

	@Override
	public void onRecentsChange() {
		// The change event is sent immediately, while saving is queued.
		EventSender.send(55, this);
		enqueueCommand(() -> recents.save());
	}

	@Override
	public void onRecentsImage(Recent recent, byte[] picture, boolean isPlaceholder, String folder) {
		sendEvent(new RecentsImageEventImpl(recent, picture, isPlaceholder, folder));
	}

	@Override
	public void onRecentsSave() {
		enqueueCommand(() -> recents.save());
	}

	@Override
	public void onRecentsUpdate(Contact contact) {
		sendEvent(new RecentsUpdateEvent(contact));
	}

	public String getNetworkName() {
		NetworkCoreEnvironment ce = networkEnvironment.get();
		return ce.getNetwork();
	}

	public String getNetworkAddress() {
		NetworkCoreEnvironment ce = networkEnvironment.get();
		return ce.getNetworkUrl();
	}

	@Override
	public void removeListener(EventBusListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Each listener is fetched under the lock but called outside it. A listener can therefore add
	 * or remove listeners, or send further events, without holding the lock during its callback.
	 */
	@Override
	public void sendEvent(Event e) {
		int i = 0;
		while (true) {
			EventBusListener l = null;
			synchronized (listeners) {
				if (i < listeners.size()) {
					l = (EventBusListener)listeners.get(i);
				} else {
					break;
				}
			}
			if (l != null) {
				l.onEvent(e);
			}
			i++;
		}
		int eventType = e.getType();
		// After all listeners have seen the event, types 25 and 126 also refresh the foreground
		// state. Type 152 must carry an EmergencySenderModeChangedEvent, or the cast fails.
		if (eventType == 25 || eventType == 126) {
			updateForegroundState();
		} else if (eventType == 152) {
			EmergencySenderModeChangedEvent emc = (EmergencySenderModeChangedEvent)e;
			// Leaving emergency mode counts as channel activity, so the auto-disconnect check
			// below sees a fresh timestamp.
			if (!emc.getInEmergencyMode()) {
				Channel channel = getAccount().getContactList()
					.getChannelOrGroupOrAdhoc(emc.getChannel().getName());
				if (channel != null) {
					channel.setLastActivityTime(time.getTickCount());
				}
			}
			channelAutoDisconnect.checkChannel(emc.getChannel());
		}
	}

	public boolean getNeedsForegroundMode() {
		return onlineStateManager.getNeedForegroundMode();
	}

	public Recents getRecents() {
		return recents;
	}

	/**
	 * The network is disconnected before resources are released and sign-out runs.
	 * alwaysShowContacts is cleared only when accounts are removed on exit and shared-device mode
	 * is off.
	 */
	public void exitApp() {
		disconnect("exit");
		if (!getAccount().getAccountSharedDeviceFeatureEnabled()) {
			if ((Boolean) accounts.getRemoveAccountOnExit().getValue()) {
				setAlwaysShowContacts(false);
			}
		}
		releaseResources();
		contactManager.get().removeAllMissedMessages();
		signOut((Runnable)null, SignOutWorkflowType.Exit.INSTANCE);
		selectContact((Contact) null);
		getContactListImpl().reset();
	}

	/**
	 * Only the first disconnect of an outage is timestamped, where 0 means none recorded. Nothing
	 * is queued while a supernode reconnect is already under way.
	 */
	public Unit onDisconnected() {
		if (!onlineStateManager.getReconnectingToSupernode()) {
			if (onlineStateManager.getLastDisconnect() == 0) {
				onlineStateManager.setLastDisconnect(time.getTickCount());
			}
			enqueueCommand(() -> fastReconnect());
		}
		return Unit.INSTANCE;
	}

	/**
	 * Returns the whole seconds left, or 0 when no delay is running or it has expired. Example: a
	 * 30 s delay started 12500 ms ago gives 30 - 12 = 18.
	 */
	public int getReconnectSecondsRemaining() {
		int delay = reconnectDelaySeconds;
		long start = reconnectDelayStartTime;
		if ((delay > 0) && (start > 0)) {
			long now = time.getTickCount();
			long dt = now - start;
			int secs = (int)(dt / 1000L);
			if (secs < delay) {
				return delay - secs;
			}
		}
		return 0;
	}

	public Unit onNetworkReconnected() {
		enqueueCommand(() -> {
			getTransport().onReconnect();
			fullReconnect();
		});
		return Unit.INSTANCE;
	}

	public void onSessionResumed() {
		EventSender.send(129, this);
		refreshAfterResume();
	}

	public void requestReconnectCheck() {
		enqueueCommand(this::checkReconnect);
	}

	private void restoreLastAccount() {
		if (!canRestoreAccount()) {
			return;
		}

		// Stored values are trimmed and null becomes empty before lookup. An unknown or invalid
		// account also turns off alwaysShowContacts.
		String username = Utils.nullToEmpty(config.optString("username")).trim();
		String address = Utils.nullToEmpty(config.optString("networkUrl")).trim();
		Account acc = accounts.get(username, address);
		if ((acc != null) && acc.getValid()) {
			setCurrentAccount(acc);
			refreshContactList();
			handleContactListEvent(new ContactListEvent());
			checkMsalAccountState();
		} else {
			setAlwaysShowContacts(false);
		}
	}

	private void sendNetworkSettings() {
		NetworkCoreEnvironment env = networkEnvironment.get();
		Server srv = env.getServer();
		srv.applyKeepAliveIntervals(false);
		// Settings are sent only while signed in or signing in, and not while signing out.
		// Keep-alive intervals are reset to the background value in every case.
		if ((onlineStateManager.getSignedIn() || onlineStateManager.getSigningIn())
			&& !onlineStateManager.getSigningOut()) {
			logger.write("Sending network settings");
			boolean backgroundFastSignIn = standbyFastReconnect.check(accounts.getCurrent());
			NetworkSendSettings em = new NetworkSendSettings(env, backgroundFastSignIn);
			em.runAsync(null);
		}
	}

	/**
	 * Joins the non-empty parts with ", ". Example: source "s", author "a" and an empty behalf
	 * give "s, author: a".
	 */
	private static String describeSource(String source, String sourceAuthor, String sourceBehalf) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(source)) {
			sb.append(source);
		}
		if (!StringUtils.isNullOrEmpty(sourceAuthor)) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("author: ").append(sourceAuthor);
		}
		if (!Utils.isEmpty(sourceBehalf)) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("behalf: ").append(sourceBehalf);
		}
		return sb.toString();
	}

	private void applyContactList(List<Contact> newContacts) {
		ArrayList<String> channels = new ArrayList<>();
		for (Contact newContact : newContacts) {
			channels.add(newContact.getName());
		}
		declineChannelInvitations(channels);
	}

	private void resetConnection(String reason) {
		stopKeepAlive();
		notifyConnectionLost();
		resetReconnectDelay(reason);
	}

	private void deleteProblemReport() {
		String fileName = pathsProvider.get().getExternalStoragePath("seldezo-problem-report.txt");
		// The file is deleted only when the resolved path ends in ".txt".
		if ((fileName != null) && fileName.endsWith(".txt")) {
			FileImpl.deleteFile(fileName);
		}
	}

	private void resetReconnectDelay(String reason) {
		stopReconnectTimer(reason);
		// Event 35 is sent only when the delay actually changes to 0.
		if (reconnectDelaySeconds != 0) {
			reconnectDelaySeconds = 0;
			EventSender.send(35, this);
		}
	}

	/**
	 * An id of 0 or less means no timer is running. Stopping one also clears the reconnecting
	 * state and its foreground reason.
	 */
	private void stopReconnectTimer(String reason) {
		if (reconnectTimerId.get() <= 0) {
			return;
		}
		logger.write("Stopping reconnect timer (" + reason + ")");
		powerManager.get().stopTimer(reconnectTimerId.get());
		reconnectTimerId.set(0L);
		onlineStateManager.clearForegroundReason(ForegroundReason.ReconnectTimerIsRunning);
		onlineStateManager.setReconnecting(false);
	}

	private boolean isContactListCommand(String command) {
		return command.equals("add_contact") ||
			command.equals("remove_contact") ||
			command.equals("block_contact") ||
			command.equals("unblock_contact") ||
			command.equals("edit_buddy_list") ||
			command.equals("edit_muted_list") ||
			command.equals("edit_list");
	}

	public void processCommand(final String command, final String data) {
		enqueueCommand(() -> handleCommand(command, data));
	}

	public void saveContactLists() {
		Account acc = accounts.getCurrent();
		if (!acc.getValid()) {
			return;
		}
		// Saving is also allowed while signing out, so edits can be flushed during sign-out. Buddy
		// edits are skipped when the list is read-only, but adhoc edits are not.
		if (!isSignedIn() && !onlineStateManager.getSigningOut()) {
			return;
		}
		ContactListImpl cl = getContactListImpl();
		NetworkCoreEnvironment env = networkEnvironment.get();
		LoginServerConnector lsc = env.getLoginServerConnector();
		if (!isContactListReadOnly() && cl.getContactsModified()) {
			lsc.saveBuddyList(acc, cl);
		}
		if (cl.getAdhocsModified()) {
			lsc.saveAdhocList(acc, cl);
		}
	}

	public void setMasterApp(String appName, String packageName) {
		if (!Utils.isEmpty(appName)) {
			config.putString("masterApp", appName);
			config.putString("masterPackage", Utils.nullToEmpty(packageName));
		} else {
			config.removeLocalValue("masterApp");
			config.removeLocalValue("masterPackage");
		}

		EventSender.send(92, this);
	}

	public void signInAccount(final Account account, final String source,
		final SignInType type, final SignInContext context,
		final SignInWorkflow workflow, final Function0<Unit> successCallBack,
		final Function0<Unit> failureCallBack) {
		// An invalid or null account calls the failure callback synchronously, and nothing is
		// queued.
		if (account == null || !account.getValid()) {
			if (failureCallBack != null) {
				failureCallBack.invoke();
			}
			return;
		}

		// The SigningIn reason is added before queueing, so foreground mode is held across the
		// wait in the queue. It is cleared only after signIn returns.
		onlineStateManager.addForegroundReason(ForegroundReason.SigningIn);
		enqueueCommand(() -> {
			signIn(account, source, type, true, true, context, workflow, successCallBack,
				failureCallBack);
			onlineStateManager.clearForegroundReason(ForegroundReason.SigningIn);
		});
	}

	public void disconnect(String reason) {
		enqueueCommand(() -> resetConnection(reason));
	}

	public void reconnect() {
		cancelSignIn(true);
	}

	public void refreshContact(Contact c) {
		enqueueCommand(() -> applyContactRefresh(c));
	}

	public boolean addAccount(Account account) {
		return signInWithEvents(account, null, SignInType.ADD_ACCOUNT, null);
	}

	public boolean addAndSwitchAccount(Account account) {
		accounts.add(account);
		selectContact((Contact)null);
		setAlwaysShowContacts(false);
		// The new account is signed in only from the sign-out callback, after the old account's
		// state has been cleared.
		signOut(() -> {
			clearAccountState();
			signInAccount(account, null, SignInType.NEW_ACCOUNT, null,
				new SignInWorkflow(accounts.getCurrent(), customizations.get(), shifts.get(),
					new SignInWorkflowType.AddAccount(account)),
				null, null);
		}, new SignOutWorkflowType.AccountSwitch(getAccount()));
		return true;
	}

	public void applyAutoBusy(final boolean forceUpdate) {
		enqueueCommand(() -> updateAutoBusy(onlineStateManager.getAutoBusyInCall(),
				onlineStateManager.getAutoBusySilent(), false, forceUpdate));
	}

	public void requestChannelInfo(final String channelName) {
		enqueueCommand(() -> fetchChannelInfo(channelName));
	}

	public void requestOnlineUsers(String channelName) {
		if (!isSignedIn() && !isSigningIn()) {
			return;
		}
		ContactListImpl cl = getContactListImpl();
		final ChannelImpl channel = cl.getChannelOrGroupOrAdhoc(channelName);
		if (channel == null) {
			return;
		}
		// The channel is marked as fetching before the request is queued, so callers see the flag
		// immediately.
		channel.setGettingOnlineUsers(true);
		enqueueCommand(() -> requestChannelUsers(channel));
	}

	/**
	 * Runs only while signed in, not signing out and not already reconnecting to the supernode.
	 * Every exit path clears the foreground reason it added, so the early returns must stay paired
	 * with those clears.
	 */
	private void fastReconnect() {
		if (!onlineStateManager.getSigningOut() && onlineStateManager.getSignedIn()
			&& !onlineStateManager.getReconnectingToSupernode()) {
			logger.write("Fast reconnect is required");
			Account current = accounts.getCurrent();
			// A non-null contactsSubscribe means the previous sign-in had not finished. That case
			// takes the delayed sign-out path rather than a fast reconnect.
			boolean wasSubscribing = contactsSubscribe != null;
			setContactsSubscribe((NetworkContactsSubscribe) null);
			getTransport().onReconnect();
			onlineStateManager.setPoorConnectivity(true);
			if (wasSubscribing) {
				onlineStateManager.addForegroundReason(ForegroundReason.DelayingReconnect);
				logger.write("Delaying reconnect (lost connection while still signing in)");
				signOutAccount(false, current, true, null, null);
				onlineStateManager.setLastSignInError(new SignInError(39, null));
				startReconnectTimer();
				onlineStateManager.clearForegroundReason(ForegroundReason.DelayingReconnect);
				return;
			}
			// While a kick is in progress (bit 1), the fast reconnect is only recorded in bit 2 so
			// it can run once the kick ends.
			if ((kickFlags & 1) != 0) {
				logger.write("Waiting for kick to finish");
				kickFlags |= 2;
				return;
			}
			long tickCount = time.getTickCount();
			long last = lastReconnectTime;
			long elapsed = tickCount - last;
			// A reconnect less than 15 s after the previous one counts as too frequent. The third
			// one in a row signs the account out and switches to the delayed reconnect timer
			// instead of retrying at once.
			boolean tooFrequent = elapsed < 15000L;
			if (tooFrequent) {
				logger.writeError("Reconnecting too frequently (" + elapsed + " ms), " + (reconnectAttempts + 1) + "/3");
			} else if (last != 0L) {
				logger.write("Reconnecting (" + elapsed + " ms)");
			} else {
				logger.write("Reconnecting");
			}
			onlineStateManager.addForegroundReason(ForegroundReason.Reconnecting);
			NetworkCoreEnvironment environment = networkEnvironment.get();
			connectionStarted = false;
			resetConnectionState();
			lastReconnectTime = time.getTickCount();
			if (tooFrequent) {
				// reconnectAttempts only grows while reconnects stay under 15 s apart. A slower
				// reconnect resets it to 0 below, so the limit is three rapid attempts in a row.
				if (++reconnectAttempts >= 3) {
					logger.write("Detected frequent reconnect");
					resetReconnectDelay("frequent reconnect");
					signOutAccount(false, current, true, null, null);
					startReconnectTimer();
					// Clearing both counters means the first reconnect after the timer fires is
					// never judged too frequent.
					lastReconnectTime = 0L;
					reconnectAttempts = 0;
					onlineStateManager.setLastSignInError(new SignInError(39, null));
					sendEvent(new EventImpl(72));
					// The connection-lost notification is shown at most once per 45 s of repeated
					// frequent-reconnect sign-outs. Every sign-out still restarts that window.
					if (time.getTickCount() - lastFrequentReconnectTime > 45000L) {
						notifyConnectionLost();
					}
					lastFrequentReconnectTime = time.getTickCount();
					onlineStateManager.clearForegroundReason(ForegroundReason.Reconnecting);
					return;
				}
				// The override follows the observed reconnect interval minus 5 s. For example,
				// reconnects 12000 ms apart give an override of 7000 ms.
				environment.getServer().setSnkaTimeoutOverride(elapsed - 5000L);
			} else {
				lastReconnectTime = tickCount;
				reconnectAttempts = 0;
			}
			prepareFastSignIn();
			// A failed fast sign-in falls back to the full reconnect path in onNetworkReconnected.
			if (fastSignIn() == SupernodeFastSignInResult.Success) {
				List<ChannelData> channelDataSnapshot = current.getSettings().getChannelDataSnapshot();
				channelHistoryDownload.get().invoke(channelDataSnapshot, Boolean.FALSE);
				sendEvent(new EventImpl(158));
			} else {
				onNetworkReconnected();
			}
			onlineStateManager.clearForegroundReason(ForegroundReason.Reconnecting);
		}
	}

	private void fullReconnect() {
		if (onlineStateManager.getSigningOut()) {
			return;
		}
		logger.write("Full reconnect is required");
		int flags = kickFlags;
		// With no kick in progress the connection restarts at once. Otherwise only bit 4 is set,
		// and the existing bits are kept.
		if ((flags & 1) == 0) {
			restartConnection(false);
			return;
		}
		kickFlags = flags | 4;
	}
}
