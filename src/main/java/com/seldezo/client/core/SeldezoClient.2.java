package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.Accounts;
import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.analytics.AudiencePropertySupplier;
import com.seldezo.client.core.analytics.NetworkPropertySupplier;
import com.seldezo.client.core.analytics.UserIdPropertySupplier;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.NotificationsEventImpl;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.DefaultValue;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerHelper;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.EventBus;
import com.seldezo.core.ForegroundReason;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.TimerType;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCase;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.Time;
import com.seldezo.util.Trigger;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.CrashReporter;
import com.seldezo.utils.Int;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

	private static final int RETRY_COUNT = 3;

	private static final String CRASH_KEY_CONFIG = "Config";
	private static final String CRASH_KEY_DEVICE_ID = "ZDID";
	private static final String CRASH_KEY_LANGUAGE = "Language";

	// Delays between consecutive reconnect attempts; the last one repeats.
	private static final int[] RECONNECT_DELAYS_SEC = new int[] { 5, 10, 20, 30, 30, 60, 60, 60, 300 };

	private static long lastTickMark = 0L;

	private PowerManager.PowerManagerTimerCallback powerTimerCallback;
	private long signInStartTicks;
	private int reconnectAttempts;
	private long lastReconnectTime;
	private long fastReconnectStartTime;
	private long lastConnectTicks;
	private PowerManager.PowerManagerTimerCallback keepAliveTimer;
	private String connectionId;
	private int reconnectCount;
	private int reconnectDelaySec;
	private long lastTokenVerifyTime;
	private NetworkContactsSubscribe contactsSubscribe;
	private List<NetworkAddress> lastLocations;
	private Trigger cancelTrigger;

	private final LongInt generation = new LongInt(0L);
	private final LongInt reconnectTimer = new LongInt(0L);
	private final Status status = new Status();
	private final List<CachedCommand> cachedCommands = new ArrayList<CachedCommand>();
	private final List<Contact> pendingContacts = new ArrayList<Contact>();
	private final List<Runnable> pendingCallbacks = new ArrayList<Runnable>();
	private final LongInt channelsResubscribeTimer = new LongInt(0L);
	private final LongInt defaultContactTimer = new LongInt(0L);

	private final Context context;
	private final Config config;
	private final Alerter alerter;
	private final Accounts accounts;
	private final ContactInvitationNotificationManager invitationNotifications;
	private final UiManager uiManager;
	private final Lazy<ContactManager> contactManager;
	private final OnlineStateManager onlineStateManager;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Provider<MessageImageLoader> messageImageLoader;
	private final Lazy<UpsellTagManager> upsellTagManager;
	private final CommandRunner commandRunner;
	private final UpsellTagManagerHelper upsellTagManagerHelper;
	private final Logger logger;
	private final Crypto crypto;
	private final Time time;
	private final Lazy<AnalyticsController> analyticsController;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<MessageNotificationManager> messageNotificationManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Lazy<Favorites> favorites;
	private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownloadUseCase;
	private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownloadUseCase;
	private final Lazy<RequestOfflineChannelMessageMetadataUseCase> requestOfflineChannelMessageMetadataUseCase;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final HandleTaskDeletionUseCase handleTaskDeletionUseCase;
	private final Lazy<Shifts> shifts;
	private final HistoryRetentionIntegration historyRetentionIntegration;
	private final Lazy<SignInManager> signInManager;
	private final Lazy<Diagnostics> diagnostics;
	private final OnlineStatusManager onlineStatusManager;
	private final SelectedContact selectedContact;
	private final Lazy<ContactDependencies> contactDependencies;
	private final Lazy<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCase;
	private final CheckMessageDeliverabilityDelayDiagnosticUseCase checkMessageDeliverabilityDelayDiagnosticUseCase;
	private final Lazy<MsalAuthManager> msalAuthManager;
	private final Lazy<Customizations> customizations;
	private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;
	private final Provider<History> history;
	private final Lazy<ForegroundActivityTracker> foregroundActivityTracker;
	private final Lazy<FirebaseConfig> firebaseConfig;
	private final StandbyFastReconnectEnabledUseCase standbyFastReconnect;
	private final Provider<InviteLinkUseCase> inviteLinkUseCase;
	private final Lazy<DefaultContactTracker> defaultContactTracker;
	private final Lazy<IapSeldezoWorkClient> iapWorkClient;
	private final Lazy<PttButtons> pttButtons;
	private final Provider<MessageBeginRttUseCase> messageBeginRttUseCase;
	private final LanguageManager languageManager;
	private final IcmpProbeUseCase icmpProbeUseCase;
	private final EnvelopeDispatcher envelopeDispatcher;
	private final PictureCacheManager pictureCache;
	private final PictureCacheManager secondaryPictureCache;
	private final CrosslinkPictureCacheManager crosslinkPictureCache;
	private final ProfileManager profileManager;
	private final PersistingProfileCache persistingProfileCache;
	private final UserCategorizationManager userCategorizationManager;
	private final ConfigEntry<Boolean> booleanOptionEntry;
	private final ConfigEntry<Integer> ssoTokenCheckIntervalEntry;
	private final ConfigEntry<Boolean> keepAliveEntry;
	private final ConfigEntry<Boolean> consumerSecondaryEntry;
	private final ConfigEntry<Boolean> consumerPrimaryEntry;
	private final ConfigEntry<Boolean> meshOverrideEntry;
	private final ConfigEntry<Boolean> additionalOptionEntry;
	private final ConfigEntry<Boolean> extraOptionEntry;
	private final Vector vector;
	private final Adhocs adhocs;
	private final Emergency emergency;
	private final PushNotifications pushNotifications;
	private final MessageManager messageManager;
	private final CallAlertFilter callAlertFilter;
	private final ServerEventsInterface serverEvents;
	private final InvitationProcessor invitationProcessor;

	public PictureCacheManager getPictureCache() {
		return pictureCache;
	}

	public void refreshContactListAsync() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				refreshContactList();
				sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
			}
		});
	}

	public String getUsername() {
		return getCurrentAccount().getUsername();
	}

	public void syncAddressBookNames() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				List<AddressBookContact> contacts = invitationNotifications.getAddressBookContacts();
				if (contacts == null) {
					return;
				}

				List<String> addrList = AddressBookContactImpl.collectSeldezoNames(contacts);
				AccountSettings settings = accounts.getCurrent().getSettings();
				// A null result leaves the stored list unchanged.
				if (addrList == null) {
					return;
				}

				// Names seen before are merged in, so names no longer in the address book stay in
				// the stored list.
				List<String> prevAddrList = Utils.splitToList(settings.optString("addressBookKnownNames", ""), "\n");
				if (prevAddrList != null) {
					addrList.addAll(prevAddrList);
				}

				addrList.sort(StringHelper.getIgnoreCaseComparator());
				// Duplicate removal relies on the list being sorted with the same case-insensitive
				// comparator. For example, "Bob", "alice" and "Alice" reduce to two names.
				Algorithms.sortedListUnique(StringHelper.getIgnoreCaseComparator(), addrList);
				String s = Utils.join(addrList, "\n");
				settings.putString("addressBookKnownNames", s);
			}
		});
	}

	public void refreshContactsDeferred() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				refreshContacts();
			}
		});
	}

	public void setInitialAccount() {
		// The task runs on the command runner while the calling thread blocks until it finishes.
		// Interruption or failure is only logged, and the caller continues.
		final FutureTask task = new FutureTask(this::applyInitialAccount, null);
		enqueueCommand(task);
		try {
			task.get();
		}
		catch (ExecutionException | InterruptedException ex) {
			logger.writeError("Failed to set initial account " + Utils.getStackTrace(ex), ex);
		}
	}

	public boolean dismissInvitationNotifications() {
		if (this.invitationNotifications.dismissAll()) {
			eventHandler.handle(87, this);
			return true;
		}

		return false;
	}

	public void removeAdminAsync(final String channelId, final String account) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				removeAdmin(channelId, account);
			}
		});
	}

	public boolean isConfiguring() {
		return this.onlineStateManager.getConfiguring();
	}

	public void resetHistoryStats() {
		this.getQos().forgetHistory();

		// The session is captured at call time. The queued reset is skipped if the session has
		// changed by the time it runs.
		final String session = this.getSession();
		this.enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// Only reset when the session hasn't changed in the meantime.
				if (session.equals(getSession())) {
					networkEnvironment.get().getServer().onResetQos();
				}
			}
		});
	}

	public void resetReconnectionDeferred() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				resetReconnection();
			}
		});
	}

	public void unmuteUserAsync(final String channelId, final String user) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				unmuteUser(channelId, user);
			}
		});
	}

	public boolean isGeotrackingEnabled() {
		if (!isMeshAccount()) {
			return false;
		}

		return config.getGeotracking().getValue();
	}

	public void removeModeratorAsync(final String channelId, final String account) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				removeModerator(channelId, account);
			}
		});
	}

	public void saveContactListsAsync() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				saveContactLists();
			}
		});
	}

	public void setChannelMasterPassword(final String channel, final String password) {
		// Empty ids and adhoc channels are rejected before anything is queued.
		if (Utils.isEmpty(channel) || AdhocImpl.isAdhocId(channel)) {
			return;
		}

		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// The online state is checked when the command runs, not when it was queued.
				if (!isOnline()) {
					return;
				}

				ContactListImpl contactList = getContactListImpl();
				ChannelImpl c = contactList.getChannel(channel);
				if (c == null) {
					return;
				}

				c.setMasterPassword(password);
				// Marking the list modified makes the new password part of the next save.
				contactList.setContactsModified();
			}
		});
	}

	public boolean isAutoBusyInCall() {
		return this.onlineStateManager.getAutoBusyInCall();
	}

	public void unsubscribeContact(final String name) {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				doUnsubscribeContact(name);
			}
		});
	}

	public boolean isMeshAccount() {
		Account account = accounts.getCurrent();
		return account.getMesh();
	}

	/**
	 * The call returns Unit for Kotlin callers. It does nothing unless signed in, and it refreshes
	 * auto-busy into status before pushing it.
	 */
	public Unit pushSupernodeStatus() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				if (!onlineStateManager.getSignedIn()) {
					return;
				}
				updateAutoBusyFromManager(onlineStateManager, status, null);
				networkEnvironment.get().getSupernodes().updateStatus(status.getCode(), status.getText(), getAppLanguage(),
						commandRunner, null, null, null);
			}
		});
		return Unit.INSTANCE;
	}

	public boolean isOnline() {
		return this.onlineStateManager.isOnline();
	}

	public boolean isReconnecting() {
		return this.onlineStateManager.getReconnecting();
	}

	public void shutdown() {
		logger.write("Shutdown");

		// Shutdown has to begin before the disconnect, and components are shut down only after the
		// disconnect.
		beginShutdown();
		disconnect("shutdown");
		shutdownComponents();
		completeShutdown();
	}

	public boolean hasActiveOutgoingMessage() {
		return messageManager.getActiveOutgoingMessage() != null;
	}

	public void reSignInCurrentAccount() {
		Account account = accounts.getCurrent();
		signIn(account, null, new SignInWorkflow(accounts.getCurrent(), customizations.get(), shifts.get(),
				new SignInWorkflowType.ExistingAccount(account)));
	}

	public void reportSystemInfo() {
		// Custom keys are numbered from 1: "Config1", "Config2" and so on, one per piece of at
		// most 1024 characters.
		List<String> pieces = SystemInformation.splitIntoChunks(SystemInformation.dumpConfig(config), 1_024);
		for (int i = 0; i < pieces.size(); i++) {
			CrashReporter.setCustomKey(
					SeldezoClient.CRASH_KEY_CONFIG + (i + 1),
					pieces.get(i));
		}
	}

	public boolean isTriggerSet() {
		// The field is read once so that the null check and get() use the same trigger.
		Trigger trigger = cancelTrigger;
		return (trigger != null) && trigger.get();
	}

	public void signOutStandard() {
		signOut(null, new SignOutWorkflowType.Standard());
	}

	public Account getCurrentAccount() {
		return accounts.getCurrent();
	}

	public boolean isSignedIn() {
		return this.onlineStateManager.getSignedIn();
	}

	public void startCommandRunner() {
		this.commandRunner.start();
	}

	public Adhocs getAdhocs() {
		return this.adhocs;
	}

	public boolean isSignedOut() {
		return this.onlineStateManager.isSignedOut();
	}

	public Alerter getAlerter() {
		return this.alerter;
	}

	public boolean isSigningIn() {
		return this.onlineStateManager.getSigningIn();
	}

	public boolean isSigningOut() {
		return this.onlineStateManager.getSigningOut();
	}

	public void startDefaultContactTimer() {
		stopDefaultContactTimer();

		if (isIdle()) {
			return;
		}

		synchronized (defaultContactTimer) {
			if (hasPendingOperations()) {
				return;
			}

			// The baseline is held in a mutable LongInt because the timer lambda updates it. The
			// lambda runs on the timer's thread, hence the synchronized blocks.
			final LongInt lastInteractionTime = new LongInt(getLastInteractionTime());
			if (lastInteractionTime.get() <= 0) {
				logger.writeError("(DEFAULT) Unexpected error occurred while trying starting the default contact timer");
				return;
			}

			final String session = getSession();
			final Int time = new Int(0);

			// Integer division truncates, so 90500 ms gives 90 ticks. A configured value under
			// 1000 ms gives 0, and the count, which starts at 1, never matches it.
			final int timeoutSec = (config.getReselectDefaultContactTimeoutMs().getValue() / 1_000);

			final long timerId = powerManager.get().startRepeatingTimer(
				1_000,
				timer -> {
					synchronized (defaultContactTimer) {
						// Ticks from a timer that is no longer the stored one are ignored, so a
						// replaced timer cannot reselect the contact.
						if (defaultContactTimer.get() != timer) {
							return;
						}
					}

					if (isIdle()) {
						stopDefaultContactTimer();
						return;
					}

					long lastTick = 0;
					synchronized (lastInteractionTime) {
						lastTick = lastInteractionTime.get();
					}

					// When this reports true, the baseline is reread from the UI manager and
					// counting restarts from zero.
					if (isStaleToken(lastTick, session)) {
						synchronized (lastInteractionTime) {
							lastInteractionTime.set(getLastInteractionTime());
						}
						synchronized (time) {
							time.setValue(0);
						}
						return;
					}

					int second;
					synchronized (time) {
						second = time.getValue() + 1;
						time.setValue(second);
					}
					// The check is ==, so the action happens once per count. Resets to zero start
					// a fresh count of timeoutSec ticks.
					if (second == timeoutSec) {
						if (SystemUtils.isDeviceLocked(context) &&
							SystemUtils.isDeviceInteractive(context)) {
							// The user may be interacting with the lock screen.
							logger.write("(DEFAULT) User is interacting with the lock screen, resetting the default contact timer");
							synchronized (time) {
								time.setValue(0);
							}
							return;
						}

						// The timer is stopped before reselecting so no further tick can trigger a
						// second selection.
						stopDefaultContactTimer();
						selectDefaultContact(true);
					}
				},
				"reselect default contact",
				TimerType.UI);

			defaultContactTimer.set(timerId);
		}

	}

	public boolean isAutoBusySilent() {
		return this.onlineStateManager.getAutoBusySilent();
	}

	public boolean isAlwaysShowContacts() {
		return config.optBoolean("alwaysShowContacts");
	}

	public String getAppLanguage() {
		return uiManager.getAppLanguage().getValue();
	}

	public boolean isStatusSubscribingInProgress() {
		return this.onlineStateManager.getStatusSubscribingInProgress();
	}

	public void stopDefaultContactTimer()
	{
		synchronized(this.defaultContactTimer)
		{
			if (!hasPendingOperations())
			{
				return;
			}
			this.powerManager.get().stopTimer(this.defaultContactTimer.get());
			this.defaultContactTimer.set(0);
		}

	}

	public String getConfiguringNetwork() {
		return this.onlineStateManager.getConfiguringNetwork();
	}

	private void startReconnectTimer() {
		// Only one reconnect timer runs at a time. A call while one is pending does nothing and
		// does not use up a delay step.
		if (reconnectTimer.get() > 0L) {
			return;
		}

		int attempt = reconnectCount;
		int[] delays = RECONNECT_DELAYS_SEC;
		// The attempt count picks the delay, and any count past the end of the table, or below
		// zero, uses the last entry. Counts 0, 1 and 2 wait 5, 10 and 20 seconds, and count 8 or
		// higher waits 300 seconds.
		reconnectDelaySec = delays[attempt >= delays.length || attempt < 0 ? delays.length - 1 : attempt];
		lastReconnectTime = time.getTickCount();
		onlineStateManager.setReconnecting(true);
		// The multiplication uses 1000L so the delay in milliseconds is computed as a long.
		reconnectTimer.set(powerManager.get().startOneShotTimer(reconnectDelaySec * 1000L, getReconnectTimerCallback(), "reconnect"));
		logger.write("Setting up reconnect timer to " + reconnectDelaySec + " sec");
		onlineStateManager.addForegroundReason(ForegroundReason.ReconnectTimerIsRunning);
		// The count goes up only after a timer was really scheduled, so the next call uses the
		// next delay in the table.
		reconnectCount++;
		eventHandler.handle(35, this);
	}

	private void notifyIncomingChannelInvitations() {
		// The event is sent only while signed in or signing in and at least one incoming channel
		// invitation exists.
		if ((onlineStateManager.getSignedIn() || onlineStateManager.getSigningIn())
				&& !getContactListImpl().getIncomingChannelInvitations().isEmpty()) {
			sendEvent(new NotificationsEventImpl(4));
		}
	}

	private void stopGenerationTimer() {
		// An id of 0 means no generation timer is running.
		if (generation.get() > 0L) {
			powerManager.get().stopTimer(generation.get());
			generation.set(0L);
		}
	}

	private void verifySsoToken() {
		Account current = accounts.getCurrent();
		if (current.getAuthType() != AccountAuthType.Sso) {
			return;
		}

		String token = current.getToken();
		if (StringUtils.isNullOrEmpty(token)) {
			return;
		}

		// The server value is in seconds. For example, 600 gives 600000 ms, and zero or a negative
		// value turns verification off.
		long intervalMs = ssoTokenCheckIntervalEntry.getServerValue().intValue() * 1000L;
		if (intervalMs < 1L) {
			return;
		}

		long tickCount = time.getTickCount();
		NetworkCoreEnvironment environment = networkEnvironment.get();
		long lastVerify = lastTokenVerifyTime;
		// The first check after start (lastVerify is 0) runs at once. Later checks run only when
		// the due time has passed and is not later than the server's getNextSnkaTime().
		if (lastVerify > 0L) {
			long nextVerify = lastVerify + intervalMs;
			if (nextVerify > tickCount || nextVerify > environment.getServer().getNextSnkaTime()) {
				return;
			}
		}

		// The time is stored before the request completes, so a failed verification also waits a
		// full interval before the next try.
		lastTokenVerifyTime = tickCount;
		Supernodes supernodes = environment.getSupernodes();
		final NetworkVerifyAuthToken request = new NetworkVerifyAuthToken(environment, supernodes, token);
		request.runAsync(commandRunner, () -> {
			if (request.isSuccess()) {
				logger.write("(SSO) Verified token");
				return;
			}
			logger.writeError("(SSO) Failed to verify token (" + request.getErrorInfo() + ")");
		});
	}

	private void initIapClient() {
		Account current = accounts.getCurrent();
		// The IAP client is initialised only for mesh accounts whose settings report IAP support.
		if (current.getMesh() && current.getSettings().getIapSupported()) {
			iapWorkClient.get().init();
		}
	}

	private void startChannelsResubscribeTimer() {
		synchronized (channelsResubscribeTimer) {
			if (channelsResubscribeTimer.get() < 1L) {
				// This is a one-shot timer of 5 seconds. A value below 1 means no timer is
				// pending, so repeated calls while one is armed do not postpone it.
				channelsResubscribeTimer.set(powerManager.get().startOneShotTimer(5000L, timerId -> enqueueCommand(new Runnable() {
					@Override
					public void run() {
						boolean fired;
						synchronized (channelsResubscribeTimer) {
							// The id is compared and cleared under the lock. A stop or restart
							// between the timer firing and this command running then drops the
							// resubscribe.
							if (channelsResubscribeTimer.get() == timerId) {
								channelsResubscribeTimer.set(0L);
								fired = true;
							} else {
								fired = false;
							}
						}
						if (fired) {
							resubscribeChannels();
						}
					}
				}), "channels resubscribe"));
			}
		}
	}

	private boolean isPrimaryOptionEnabled() {
		// Mesh accounts use the single override entry for both the primary and the secondary
		// option.
		return (isMeshAccount() ? meshOverrideEntry : consumerPrimaryEntry).getValue().booleanValue();
	}

	private boolean isSecondaryOptionEnabled() {
		return (isMeshAccount() ? meshOverrideEntry : consumerSecondaryEntry).getValue().booleanValue();
	}

	private void markFastReconnectStart() {
		// The start time is set only when it is 0, so the five-minute window counts from the first
		// arming until the field is cleared.
		if (fastReconnectStartTime == 0L && standbyFastReconnect.check(accounts.getCurrent())) {
			fastReconnectStartTime = time.getTickCount();
		}
	}

	// Fast reconnect stays active for five minutes after it was armed.
	private boolean isFastReconnectActive() {
		return fastReconnectStartTime != 0L && time.getTickCount() - fastReconnectStartTime < 300000L;
	}

	private void stopChannelsResubscribeTimer() {
		synchronized (channelsResubscribeTimer) {
			if (channelsResubscribeTimer.get() > 0L) {
				powerManager.get().stopTimer(channelsResubscribeTimer.get());
				channelsResubscribeTimer.set(0L);
			}
		}
	}

	private void updateAnalyticsUserProperties() {
		AnalyticsController controller = analyticsController.get();
		Account account = getCurrentAccount();
		Customization customization = account.getCustomization();
		controller.onAccountChanged(account, customization);
		controller.setUserProperties(new UserIdPropertySupplier(account.getUsername(), customization, crypto).supply());
		controller.setUserProperties(new NetworkPropertySupplier(customization).supply());
		controller.setUserProperties(new AudiencePropertySupplier(account.getUsername(), account.getProfile(),
				account.getContactList()).supply());
		controller.setUserProperties(firebaseConfig.get().getIapExperimentUserProperties(account));
		controller.setUserProperties(userCategorizationManager.getUserProperties());
	}

	private Customization getCurrentCustomization() {
		return customizations.get().provideCurrent();
	}

	private void applyAutoBusyAsync() {
		enqueueCommand(new Runnable() {
			@Override
			public void run() {
				applyAutoBusy(onlineStateManager.getAutoBusyInCall(), onlineStateManager.getAutoBusySilent(), false, false);
			}
		});
	}

	private boolean isContactMuteDisabled() {
		return contactManager.get().getDisableContactMute();
	}

	private void verifySsoTokenAsync() {
		enqueueCommand(this::verifySsoToken);
	}

	private int getGeotrackingMinBatteryLevel() {
		int level = config.getGeotrackingMinBatteryLevel().getValue();
		// A negative configured level is treated as 0, the same clamp used for the offline limits
		// below.
		if (level >= 0) {
			return level;
		}
		return 0;
	}

	private boolean isGeotrackingPowerRequired() {
		return config.getGeotrackingRequirePower().getValue();
	}

	private PowerManager.PowerManagerTimerCallback getPowerTimerCallback() {
		if (powerTimerCallback != null) {
			return powerTimerCallback;
		}

		powerTimerCallback = callbackGen -> enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// The callback carries the id of the timer that fired. A mismatch means the
				// generation timer was stopped or restarted, so sleep is skipped.
				if (generation.get() != callbackGen) {
					return;
				}

				goToSleep();
				generation.set(0);
			}
		});

		return powerTimerCallback;
	}

	private long getLastInteractionTime() {
		return this.uiManager.getLastInteractionTime();
	}

	private int getOfflineUserAlertsLimit() {
		return Math.max(config.getOfflineUserAlerts().getValue(), 0);
	}

	private int getOfflineLocationsLimit() {
		return Math.max(config.getOfflineLocations().getValue(), 0);
	}

	private void applyDefaultValues() {
		DefaultValue dv = config.getDefaultValues().getValue(this.keepAliveEntry.getName());
		if (dv != null) {
			dv.mutate(!isMeshAccount());
		}
		dv = config.getDefaultValues().getValue(this.config.getOfflineChannelImages().getName());
		if (dv != null) {
			// Mesh accounts default to 100 offline channel images and other accounts to 3.
			// Keep-alive and adhocs default to on only for non-mesh accounts.
			dv.mutate(isMeshAccount() ? 100 : 3);
		}
		dv = config.getDefaultValues().getValue(this.config.getAdhocs().getName());
		if (dv != null) {
			dv.mutate(!isMeshAccount());
		}
	}

	private QualityOfService getQos() {
		return this.networkEnvironment.get().getQos();
	}

	private PowerManager.PowerManagerTimerCallback getReconnectTimerCallback() {
		// The callback is created once and reused, so every reconnect timer shares the same id
		// check against reconnectTimer.
		if (keepAliveTimer != null) {
			return keepAliveTimer;
		}

		keepAliveTimer = callbackTimer -> enqueueCommand(new Runnable() {
			@Override
			public void run() {
				// The timer only enqueues this command. If the timer was stopped or replaced
				// before the command ran, the stored id no longer matches and the stale callback
				// is dropped.
				if (reconnectTimer.get() != callbackTimer) {
					return;
				}

				onlineStateManager.setReconnecting(false);
				reconnectTimer.set(0);
				// No new attempt starts while a sign-in or sign-out is running or the client is
				// already signed in, but the reconnect flag and timer id are still cleared.
				boolean busy = onlineStateManager.getSigningIn() || onlineStateManager.getSigningOut() || onlineStateManager.getSignedIn();
				if (!busy) {
					logger.write("Reconnecting attempt #" + reconnectCount);
					reconnect();
				}
				// This foreground reason is cleared whether or not a reconnect was started, so it
				// never outlives the timer that set it.
				onlineStateManager.clearForegroundReason(ForegroundReason.ReconnectTimerIsRunning);
			}
		});

		return keepAliveTimer;
	}

	private OnlineStateManager.ReconnectionData getReconnectionData() {
		OnlineStateManager.ReconnectionData reconnectionData = onlineStateManager.getReconnectionData();
		if (reconnectionData != null) {
			return reconnectionData;
		}
		// When no reconnection data exists, new data is created with a fresh UUID.
		return onlineStateManager.resetReconnectionData(crypto.generateUuid());
	}

	private void updateSloRequired() {
		accounts.getCurrent().setSloRequired(config.getEnableSlo().getValue());
	}

	private void reloadHistory() {
		this.eventHandler.handle(41, this);
		this.initHistory(false, null);
	}

	private NetworkAddress getReplyToAddress() {
		return this.networkEnvironment.get().getReplyToAddress();
	}

	private String getSession() {
		return this.networkEnvironment.get().getSession();
	}

}
