package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.ChannelData;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.EmergencySenderModeConfirmExitEvent;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.OpenHistoryEventImpl;
import com.seldezo.client.core.events.SelectedContactChangedEventImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.config.StandbyFastReconnectEnabledUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.SelectedContactSetResult;
import com.seldezo.contacts.SmartRollbackResult;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.ReconnectType;
import com.seldezo.core.SignInManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.emergency.EmergencyButtonExitMethod;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.TaskRepository;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Server;
import com.seldezo.network.SignInFailReason;
import com.seldezo.network.SocketTcp;
import com.seldezo.network.SupernodeFastSignInResult;
import com.seldezo.network.Supernodes;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.Bool;
import com.seldezo.util.NetworkUtils;
import com.seldezo.util.Time;
import com.seldezo.util.Trigger;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Core client singleton. It handles sign-in, fast reconnect, contact selection and channel
 * administration. Most public methods put their work on the command queue instead of running it
 * right away.
 */
@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus,
	ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

	private static final String KEY_LANGUAGE = "Language";
	private static long lastTick = 0L;

	private int reconnectAttempts2;
	private String connectionId;
	private List<NetworkAddress> lastLocations;
	private boolean isSigningInFlag;
	private Trigger cancelTrigger;
	private History history;
	private boolean sleeping;
	private boolean connectionStarted;

	private final LongInt generation = new LongInt(0L);
	private final Status status = new Status();
	/**
	 * Serves as the lock around the message-in-progress check in selectContact.
	 */
	private final LongInt foregroundLock = new LongInt(0L);

	private final Config config;
	private final Accounts accounts;
	private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
	private final Lazy<ContactManager> contactManager;
	private final OnlineStateManager onlineStateManager;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final CommandRunner commandRunner;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final Logger logger;
	private final Crypto crypto;
	private final Time time;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<MessageNotificationManager> messageNotificationManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
	private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownload;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final TaskRepository taskRepository;
	private final Lazy<SignInManager> signInManager;
	private final OnlineStatusManager onlineStatusManager;
	private final SelectedContact selectedContact;
	private final DisconnectAllChannelsExceptSelectedUseCase disconnectAllChannelsUseCase;
	private final Lazy<Customizations> customizations;
	private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;
	private final Provider<History> historyProvider;
	private final Lazy<FirebaseConfig> firebaseConfig;
	private final StandbyFastReconnectEnabledUseCase standbyFastReconnect;
	private final Lazy<DefaultContactTracker> contactTracker;
	private final Lazy<IapSeldezoWorkClient> iapWorkClient;
	private final LanguageManager languageManager;
	private final TcpProbeDiagnosticsUseCase tcpProbeDiagnostics;
	private final ConfigEntry<Boolean> autoBusyEntry;
	private final ConfigEntry<Boolean> keepAliveEntry;
	private final ConfigEntry<Boolean> adhocsEntry;
	private final ConfigEntry<Boolean> featureFlagEntry;
	private final Recents recents;
	private final Emergency emergency;
	private final MessageManager messageManager;
	private final CallAlertFilter callAlertFilter;

	public void setAlwaysShowContacts(boolean showAlways) {
		// Read before the new value is stored, so it holds the old setting. The default contact is
		// selected only when the setting turns from off to on.
		final boolean manageRoster = getAlwaysShowContacts();
		this.config.putBoolean("alwaysShowContacts", showAlways);
		// The event goes out at once. History, background state and call alerts are updated later
		// on the command queue.
		this.sendEvent(new EventImpl(24));
		this.enqueueCommand(() -> {
			if (showAlways) {
				this.initHistory(false, null);
			}

			this.updateBackgroundState();

			if (!showAlways) {
				// Unloaded whenever the new setting is off, even if it was already off.
				SeldezoClient.this.callAlertFilter.unload();
			}
			if (showAlways && !manageRoster) {
				SeldezoClient.this.selectDefaultContact(false);
			}
		});
	}

	public void handleUserAction(String channel, String user) {
		this.enqueueCommand(() -> SeldezoClient.this.kickUserFromChannel(channel, user));
	}

	private void updateSupernodeStatus(boolean tryPlayback) {
		if (!this.onlineStateManager.getSignedIn()) {
			return;
		}

		// Cleared before the status is sent. The callback below may set it again, and
		// reconnectToSupernode reads it to decide whether to resend the status.
		isSigningInFlag = false;
		// If busy, end playback of messages from others
		if (tryPlayback) {
			// Being busy ends messages from others only outside solo mode. Otherwise the call
			// playback restrictions are lifted.
			if (this.onlineStatusManager.getEffectiveBusyStatusActive()
				&& !this.onlineStatusManager.getEffectiveSoloModeActive()) {
				this.messageManager.endMessagesFromOthers(null);
			} else {
				this.messageManager.removePlaybackRestriction(PlaybackRestriction.IN_CALL);
				this.messageManager.removePlaybackRestriction(PlaybackRestriction.IN_VIDEO_CALL);
			}
		}

		String sessionKey = getSessionKey();
		updateAutoBusyFromManager(this.onlineStateManager, this.status, null);
		this.networkEnvironment.get().getSupernodes().updateStatus(
			this.status.getCode(),
			this.status.getText(),
			getClientInfo(),
			this.commandRunner,
			null,
			() -> {
				// Acts only while still signed in on the session captured above, so a late
				// callback from an earlier session cannot tear down a newer connection. Setting
				// isSigningInFlag makes a later fast reconnect with unchanged locations send the
				// status again.
				if (this.onlineStateManager.getSignedIn()
					&& sessionKey.compareTo(SeldezoClient.this.getSessionKey()) == 0) {
					isSigningInFlag = true;
					SeldezoClient.this.onDisconnected();
				}
			}, null);
	}

	private void unmuteUser(String channelName, String userName) {
		if (!Utils.isEmpty(channelName) && !Utils.isEmpty(userName)) {
			Channel channel = this.getContactListImpl().getChannel(channelName);

			// Acts only on a channel with status 2. The gag, the history entry and the role are
			// changed only after the server confirms; on failure, listeners get an error event
			// instead.
			if ((channel != null) && (channel.getStatus() == 2)) {
				this.logger.write("Unmuting user " + userName + " in " + channel);
				NetworkCoreEnvironment ne = this.networkEnvironment.get();

				NetworkChannelAdminUpdate cmd =
					new NetworkChannelAdminUpdate(ne, channel, 10, userName);
				cmd.runAsync(this.commandRunner, () -> {
					if (cmd.isSuccess()) {
						channel.removeGag(userName);
						History h = SeldezoClient.this.history;
						if (h != null) {
							h.addGagOut(channel, userName, false, 0L);
						}

						SeldezoClient.this.removeChannelRole(channel, userName, ChannelUserRole.ROLE_MUTED);

						SeldezoClient.this.sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
						SeldezoClient.this.sendEvent(new ChannelAdminUserListEvent(10, channel.getName(), userName, SeldezoClient.this.getCurrentUsername()));
						AdminLog.write("Unmuted user ", userName, " in ", channel, SeldezoClient.this.logger);
					} else {
						SeldezoClient.this.sendEvent(new ChannelAdminErrorEvent(channel, userName, 10));
						SeldezoClient.this.logger.writeError("Failed to unmute user " + userName + " in " + channel + " (" + cmd.getErrorInfo() + ")");
					}
				});
			}
		}
	}

	public void setLastDisconnectSystemKilled(boolean systemKilled) {
		this.onlineStateManager.setLastDisconnectTypeFromSystemKilled(systemKilled);
		this.trackLastDisconnect(accounts.getCurrent());
	}

	private void retryHistoryItem() {
		this.messageEnvironment.get().doRequestRetryHistoryItem();
	}

	private void cancelSignIn(boolean userClick) {
		Trigger trigger = this.cancelTrigger;
		if (trigger == null) {
			// Not signing in
			return;
		}
		// Only the first cancel sets the trigger and notifies the UI; later calls during the same
		// sign-in do nothing. A user-caused sign-in failure is tracked only for clicks.
		if (!trigger.get()) {
			if (userClick) {
				this.logger.write("Canceling sign in: user clicked the Cancel button");
			}
			trigger.set();
			// Notify the UI
			this.sendEvent(new EventImpl(72));
			if (userClick) {
				this.trackSignInFailed2(getReconnectionData().getReconnectionId(), SignInFailReason.USER);
			}
		}
	}

	private void checkUsername2(String username) {
		// A null username is reported as an error without contacting the server.
		if (username == null) {
			this.sendEvent(new ErrorEventImpl(80, 0, null, "invalid username"));
			return;
		}
		Bool result = new Bool(false);
		Customization cust = this.customizations.get().provideConsumer();
		// An event goes out only when the check returns true. The result then picks between the
		// two events.
		if (this.networkEnvironment.get().getLoginServerConnector().checkUsername(cust, username, result, getClientInfo())) {
			this.sendEvent(result.get() ? new EventImpl(19) : new EventImpl(20));
		}
	}

	public void applyAutoBusyInCall() {
		this.enqueueCommand(() -> SeldezoClient.this.applyAutoBusy(SeldezoClient.this.onlineStateManager.getAutoBusyInCall(), false, false, false));
	}

	private void rollbackIncomingInvitations(String channel) {
		this.logger.write("(SMART) Rollback editing the list of incoming user invitations (" + channel + ")");
	}

	/**
	 * Sleeps only when signed in, not signing out, in the background and with no connection
	 * started. Image caches and background state are updated before the sleep command is sent.
	 */
	private void goToSleep() {
		if (this.onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut() && !this.isInForeground() && !this.connectionStarted) {
			this.logger.write("Sleep");
			this.sleeping = true;
			this.updateImageCaches(true);
			this.updateBackgroundState();
			final NetworkCoreEnvironment ne = this.networkEnvironment.get();
			NetworkSleep cmd = new NetworkSleep(ne, true);
			cmd.runAsync(this.commandRunner, () -> {
				if (cmd.isSuccess()) {
					SeldezoClient.this.logger.write("Sleep succeeded");
				} else {
					SeldezoClient.this.logger.writeError("Sleep failed (" + cmd.getErrorMessage() + ")");
				}

				// The state is checked again because it may have changed while the sleep command
				// ran. The server is put to sleep even when the command failed, as long as the
				// client is still signed in, idle and in the background.
				if (SeldezoClient.this.onlineStateManager.getSignedIn() && !onlineStateManager.getSigningOut() &&
					!SeldezoClient.this.isInForeground() && !SeldezoClient.this.connectionStarted) {
					ne.getServer().sleep(true);
				}

			});
		}
	}

	public void requestUsernameCheck(final String username) {
		this.enqueueCommand(() -> {
			SeldezoClient.this.checkUsername2(username);
		});
	}

	private void rollbackOutgoingInvitations(String channel) {
		this.logger.write("(SMART) Rollback editing the list of outgoing user invitations (" + channel + ")");
	}

	/**
	 * Selects a contact, or a user within a channel. Returns true only when the selection changed.
	 * Returns false and changes nothing when leaving emergency mode needs confirmation; the
	 * confirm event carries everything needed to retry.
	 */
	private boolean selectContact(Contact contact, String channelUserName, ChannelUser channelUser,
		ContactSelectionSource source, ContactSelectionTarget target) {
		ChannelUser user = channelUser;
		boolean signedOut = this.onlineStateManager.isSignedOut();
		// Confirmation is asked only when signed in, contacts are not always shown, the target
		// differs from the current selection, sender emergency mode is active and the target is
		// not the emergency channel.
		if (!signedOut && !getAlwaysShowContacts()
			&& !this.selectedContact.isSame(contact, channelUserName, channelUser)
			&& !this.emergency.shouldSwitchToEmergencyContact() && this.emergency.inSenderEmergencyMode()
			&& (contact == null || !contact.isSame(this.emergency.getEmergencyChannel()))) {
			// Leaving the emergency contact needs confirmation
			this.sendEvent(new EmergencySenderModeConfirmExitEvent(EmergencyButtonExitMethod.OTHER, contact,
				channelUserName, channelUser, target));
			return false;
		}

		SelectedContactSetResult result = this.selectedContact.reset(contact, channelUserName, channelUser, source);
		if (result.getContactChanged()) {
			LogHelper.appendAndWrite(new StringBuilder("Selecting ").append(contact),
				contact != null && target != null ? " (" + target.getShortName() + ")" : "", this.logger);
		}

		if (result.getContactChanged()) {
			if (contact instanceof Channel) {
				Channel channel = (Channel) contact;
				if (channelUser != null) {
					// The online instance of the user replaces the passed one when present, so the
					// mute check and the message manager see current state.
					ChannelUser onlineUser = channel.getOnlineUser(channelUser.getName());
					if (onlineUser != null) {
						user = onlineUser;
					}
					if (this.contactManager.get().isMutedChannelUser(user.getName())) {
						this.muteChannelUser(channel.getName(), user.getName(), false);
					}
					this.messageManager.checkSelectedContact(channel, channelUserName, user);
				} else if (channel.getOfflineMessageCount() > 0) {
					ChannelData data = new ChannelData(channel.getName(), true,
						channel.getOfflineMessageTimestamp(), channel.getOfflineMessageTimestamp());
					this.channelHistoryDownload.get().invoke(Collections.singletonList(data), Boolean.FALSE);
				}

				// In single-channel mode every other channel is disconnected first. The selected
				// channel is then connected unless its status is 2 or 6, or its power button is
				// hidden while it is not in emergency mode.
				if (this.config.getSingleChannelMode().getValue()) {
					ContactListImpl cl = this.getContactListImpl();
					this.disconnectAllChannelsUseCase.execute(channel, cl);
					if (channel.getStatus() != 2 && channel.getStatus() != 6
						&& (!channel.getOptionHidePowerButton() || this.emergency.contactIsInEmergencyMode(channel))) {
						this.connectChannel(channel.getName(), false, false);
					}
				}
			}

			Contact current = getCurrentContact();
			// Selection from the channel selector counts as keeping the contact. Switch handling
			// is skipped while a message is in progress, and that check is read under
			// foregroundLock.
			if (current != null && !current.isSame(contact) && source != ContactSelectionSource.ChannelSelector) {
				boolean inProgress;
				synchronized (this.foregroundLock) {
					inProgress = isMessageInProgress();
				}
				if (!inProgress) {
					onSelectedContactSwitched();
				}
			} else {
				onSelectedContactKept();
			}
			this.messageManager.restartVox();
			onContactSelectionChanged();
		}

		if (result.getContactChanged()) {
			this.sendEvent(new SelectedContactChangedEventImpl(contact));
		}

		// The history or texting screen opens even when the selection did not change.
		if (contact != null
			&& (target == ContactSelectionTarget.HistoryScreen || target == ContactSelectionTarget.TextingScreen)) {
			this.sendEvent(new OpenHistoryEventImpl(target == ContactSelectionTarget.TextingScreen));
		}
		return result.getContactChanged();
	}

	/**
	 * Requests offline messages from the server.
	 */
	private void fetchOfflineMessages(boolean clearCheckedIds) {
		NetworkOfflineMessagesGet cmd = new NetworkOfflineMessagesGet(this.networkEnvironment.get(), clearCheckedIds);
		cmd.runAsync(null);
	}

	private void unblockContacts(final List<String> users) {
		// Does nothing while offline, or for a null or empty list.
		if (!isOnline()) {
			return;
		}

		if (users == null || users.isEmpty()) {
			return;
		}

		final ContactListImpl cl = this.getContactListImpl();

		NetworkCoreEnvironment ne = this.networkEnvironment.get();
		// Servers above protocol version 1 use the smart path, which changes the local list first
		// and reverts on failure. Older servers get the plain unblock below.
		if (ne.getLoginServerConnector().getProtocolVersion() > 1) {
			// Users are unblocked in the local list before the server answers. A null result means
			// there is nothing to send.
			final List<UserImpl> ul = cl.beginSmartUnblock(users);
			if (ul == null) {
				return;
			}

			this.logger.write("(SMART) starting to unblock " + ul);
			this.sendEvent(new EventImpl(96));

			// Captured so that neither the timer nor the command callback acts once the client has
			// gone offline or signed in again.
			final String sessionKey = getSessionKey();
			// After 30000 ms (30 s), any user still pending is reported as failed. This happens
			// even if the command later succeeds.
			this.powerManager.get().startOneShotTimer(
				30000L,
				(timerId) -> SeldezoClient.this.enqueueCommand(() -> {
					if (!SeldezoClient.this.isOnline() || !sessionKey.equals(SeldezoClient.this.getSessionKey())) {
						return;
					}
					List<String> failed = new ArrayList<>();
					cl.checkSmartUnblockTimeout(users, false, failed);
					if (!failed.isEmpty()) {
						// Report the failure even though the server may still succeed later
						EventSender.send(75, SeldezoClient.this);
						SeldezoClient.this.logger.writeError("(SMART) Failed to unblock " + failed + " (timeout)");
					}
				}),
				"check async user unblock");

			NetworkSmartSnContactUnblock cmd = new NetworkSmartSnContactUnblock(ne, ul);
			cmd.runAsync(this.commandRunner, () -> {
				// On failure the local unblock is reverted. Users that could not be reverted are
				// reported with the same event as a timeout.
				if (!cmd.isSuccess() && SeldezoClient.this.isOnline() && sessionKey.equals(SeldezoClient.this.getSessionKey())) {
					List<String> failed = new ArrayList<>();
					cl.revertSmartUnblock(users, false, failed);
					if (!failed.isEmpty()) {
						EventSender.send(75, SeldezoClient.this);
						SeldezoClient.this.logger.writeError("(SMART) Failed to unblock " + failed + " (" + cmd.getErrorInfo() + ")");
					}
				}
			});
			return;
		}

		// The command and the event go out only when the local list actually changed.
		if (cl.unblockUsers(users)) {
			NetworkContactsUnblock cmd = new NetworkContactsUnblock(ne, users);
			cmd.runAsync(this.commandRunner, () -> {
				if (cmd.isSuccess()) {
					SeldezoClient.this.logger.write("Unblocked " + users);
				} else {
					SeldezoClient.this.logger.writeError("Failed to unblock " + users);
				}
			});
			this.sendEvent(new EventImpl(96));
		}
	}

	private void editContact(String username, String name) {
		ContactListImpl cl = this.getContactListImpl();
		UserImpl u = cl.getUser(username);
		// An unknown username is ignored. The lookup function lets the renamed user be found by
		// its new username.
		if (u == null) {
			return;
		}

		NetworkSmartSnContactEdit cmd = NetworkSmartSnContactEdit.userFullName(this.networkEnvironment.get(), u, name);
		renameContactSmart(username, name, cmd, (newUsername) -> cl.getUser(newUsername));
	}

	private SupernodeFastSignInResult reconnectToSupernode() {
		onlineStateManager.setReconnectingToSupernode(true);

		long startMs = this.time.getTickCount();
		ContactListImpl cl = this.getContactListImpl();

		// Pending smart edits are rolled back before reconnecting. Block list changes are
		// announced at once, but the contact list change is announced only if the reconnect
		// succeeds.
		SmartRollbackResult result = cl.smartRollback();
		if (result.getBlockedUsersChanged()) {
			EventSender.send(75, SeldezoClient.this);
		}

		if (result.getBlockedChannelsChanged()) {
			EventSender.send(58, SeldezoClient.this);
		}

		NetworkCoreEnvironment ne = this.networkEnvironment.get();
		Account account = this.accounts.getCurrent();

		// Only the first attempt after a disconnect records its time. Retries keep the original
		// value.
		if (this.onlineStateManager.getLastDisconnect() == 0L) {
			this.onlineStateManager.setLastDisconnect(this.time.getTickCount());
		}

		// A nonzero start means this is a retry of the same reconnection, so the reconnection data
		// and UUID are kept and only the start time is refreshed.
		if (this.onlineStateManager.getLastReconnectStart() == 0L) {
			// New reconnection: start with a fresh UUID
			this.onlineStateManager.resetReconnectionData(this.crypto.generateUuid());
			this.onlineStateManager.setLastReconnectType(ReconnectType.reconnect);
		}
		this.onlineStateManager.setLastReconnectStart(this.time.getTickCount());

		logger.write("Fast reconnect initiated (" + connectionId + ")");
		Supernodes sn = ne.getSupernodes();
		NetworkSupernodeReconnect cmd = new NetworkSupernodeReconnect(ne, account.getUsername(), account.getCustomization().getNetwork(), this.connectionId);
		cmd.run();

		SocketTcp s = cmd.getSocket();
		if (s != null && !cmd.getErrorOccurred()) {
			// Reconnection data
			OnlineStateManager.ReconnectionData data = getReconnectionData();
			// The elapsed milliseconds are narrowed to int, which holds up to about 24 days.
			data.setReconnectionTimeSupernode((int) (this.time.getTickCount() - startMs));
			data.setSupernodePort(sn.getCurrentLocation().getPort());

			reportConnectionStats(false, true);

			if (result.getContactsChanged()) {
				// The "smartRollback" method changed the contact list. Update the UI.
				sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));
			}

			long ts = cmd.getClientTimestamp();
			long serverTs = cmd.getServerTimestamp();
			// A list is requested only when the server sent a positive timestamp that differs from
			// the local one. For example, a server timestamp of 1700 against a local 1650
			// refetches, while 0 or an equal value skips.
			requestContacts(ts > 0L && ts != cl.getBuddyListTimestamp(), serverTs > 0L && serverTs != cl.getAdhocListTimestamp());
			String un = sn.getCurrentUsername();
			int ms = (int) (this.time.getTickCount() - startMs);
			logger.write("Fast reconnect reconnected to the nearest supernode ["
				+ un + "] at " + sn.getCurrentLocation() + " in " + ms + " ms");

			Server server = ne.getServer();
			server.setTcpPipeConnection(s, ms);
			clearFastReconnectWindow();

			onlineStateManager.setPoorConnectivity(false);
			signInObserver().onSignedIn();

			List<NetworkAddress> locations = server.getLocations();
			logger.write("Fast reconnect network addresses: " + NetworkUtils.getLocalIpAddresses());
			// Resubscribing happens only when the server reports locations that differ from those
			// remembered at the last resubscription.
			if (!NetworkAddress.locationsEqual(locations, this.lastLocations)) {
				// Locations have changed. Re-subscribe.
				logger.write("Fast reconnect locations have changed: " +
					this.lastLocations + " -> " + locations);
				this.lastLocations = locations;
				boolean standbyFastReconnect = this.standbyFastReconnect.check(account);
				NetworkSupernodeSubscribe subscribeCmd = new NetworkSupernodeSubscribe(ne,
					account.getUsername(), getNetworkName(), locations, false, standbyFastReconnect);
				subscribeCmd.run();
				// Cleared before the subscribe result is checked, so the flag is off on the error
				// return as well.
				onlineStateManager.setReconnectingToSupernode(false);
				if (subscribeCmd.getErrorOccurred()) {
					logger.writeError("Fast reconnect failed to send new locations (" +
						subscribeCmd.getErrorInfo() + ")");
					return SupernodeFastSignInResult.Error;
				}
				ne.getAccount().getSettings().setMaxPacketSize(subscribeCmd.getMaxPayloadSize());

				// Success. Remember the new locations.
				List<NetworkAddress> newLocations = subscribeCmd.getLocations();
				logger.write("Fast reconnect successfully sent new locations");
				ne.setPublicLocations(newLocations);
				this.messageEnvironment.get().setMediaKey(subscribeCmd.getAesKey());
				ne.setOfflineVoiceMessageDuration(subscribeCmd.getOfflineDelayMs());
				subscribeCmd.applyTimeCorrection();
				server.setRlAddr(ne.getRelayAddress());
				logger.write("Fast reconnect new client locations " + ne.getPublicLocations());
				this.messageManager.onReconnect();

				updateSupernodeStatus(false);
				scheduleReconnect();
				History h = this.history;
				if (h != null) {
					h.resetRetryingForAllContacts();
				}
			} else {
				onlineStateManager.setReconnectingToSupernode(false);
				logger.write("Fast reconnect locations haven't changed: " + this.lastLocations);
				server.setRlAddr(ne.getRelayAddress());
				scheduleReconnect();
				// Resends the status only when the callback in updateSupernodeStatus flagged it.
				// Otherwise the status already on the server stands.
				if (isSigningInFlag) {
					updateSupernodeStatus(false);
				}
			}

			return SupernodeFastSignInResult.Success;
		}

		getReconnectionData().incrementSupernodeFails();
		onlineStateManager.setReconnectingToSupernode(false);
		logger.writeError("Fast reconnect failed to reconnect to supernode ["
			+ sn.getCurrentUsername() + "] at " + sn.getCurrentLocation()
			+ " (" + cmd.getErrorInfo() + ")");
		// A server rejection always gives Error. Without a server response, CantConnect is
		// returned only when the network is unavailable, so callers can tell lost connectivity
		// from other failures.
		if (cmd.isRejected()) {
			logger.write("Fast reconnect rejected by server");
			return SupernodeFastSignInResult.Error;
		}
		logger.write("Fast reconnect failed without server response");

		return isNetworkUnavailable()
			? SupernodeFastSignInResult.CantConnect
			: SupernodeFastSignInResult.Error;
	}

	public void openChannel(final String channelName, final String primaryChannel) {
		this.enqueueCommand(() -> doOpenChannel(channelName, primaryChannel, false, false));
	}

	private void removeModerator(String channelName, String userName) {
		if (!Utils.isEmpty(channelName) && !Utils.isEmpty(userName)) {
			Channel channel = this.getContactListImpl().getChannel(channelName);

			// Acts only on a channel with status 2. Local moderator state changes only after the
			// server confirms.
			if ((channel != null) && (channel.getStatus() == 2)) {
				this.logger.write("Removing user " + userName + " from moderators in " + channel);
				NetworkCoreEnvironment ne = this.networkEnvironment.get();

				NetworkChannelAdminUpdate cmd =
					new NetworkChannelAdminUpdate(ne, channel, 4, userName);
				cmd.runAsync(this.commandRunner, () -> {
					if (cmd.isSuccess()) {
						channel.removeModerator(userName);
						History h = SeldezoClient.this.history;
						if (h != null) {
							h.addModerOut(channel, userName, false);
						}

						SeldezoClient.this.removeChannelRole(channel, userName, ChannelUserRole.ROLE_MODER);

						SeldezoClient.this.sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
						SeldezoClient.this.sendEvent(new ChannelAdminUserListEvent(6, channel.getName(), userName, null));
						AdminLog.write("Removed user ", userName, " from moderators in ", channel, SeldezoClient.this.logger);
					} else {
						SeldezoClient.this.sendEvent(new ChannelAdminErrorEvent(channel, userName, 4));
						SeldezoClient.this.logger.writeError("Failed to remove user " + userName + " from moderators in " + channel + " (" + cmd.getErrorInfo() + ")");
					}
				});
			}
		}
	}
}
