package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.events.SignInFailedEventImpl;
import com.seldezo.client.core.events.SignOutCompletedEvent;
import com.seldezo.client.core.events.SignOutStartedEventImpl;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.UpsellTagManagerHelper;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignOutWorkflow;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.UiManager;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.login.SignInError;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.Connection;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements
	RecentsEvents,
	EventBus,
	ForegroundBackgroundHandler,
	PhoneCallStateMonitorEvents {

	private static final String CRASH_KEY_DEVICE_ID = "ZDID";

	private final Config config;
	private final UiManager uiManager;

	private PowerManager.PowerManagerTimerCallback powerTimerCallback;
	private final PinMessageProcessor pinMessageProcessor;

	private boolean sleeping;

	private long lastFrequentReconnectTime;
	/**
	 * Reset to zero on every sign out.
	 */
	private int reconnectAttempts2;

	private final LongInt generation = new LongInt(0L);

	private History history;
	private final Alerter alerter;
	private final PushNotifications pushNotifications;
	private final ContactInvitationNotificationManager invitationNotifications;
	private final Lazy<ContactManager> contactManager;
	private final MessageManager messageManager;
	private final ProfileManager profileManager;
	private final Lazy<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnostics;
	private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final Recents recents;

	private final Status status = new Status();

	private final Time time;
	private final Accounts accounts;
	private final Lazy<Diagnostics> diagnostics;
	private final CallAlertFilter callAlertFilter;
	private final Logger logger;
	private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Lazy<ContactDependencies> contactDependencies;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final OnlineStateManager onlineStateManager;
	private final Lazy<MsalAuthManager> msalAuthManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Provider<History> historyProvider;
	private final UpsellTagManagerHelper upsellTagManagerHelper;
	private final Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;
	private final Provider<DisconnectNotification> disconnectNotificationProvider;
	private final IcmpProbeUseCase icmpProbe;
	private final ConfigEntry<Boolean> autoBusyEntry;
	private final ConfigEntry<Boolean> adhocsEntry;
	private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;

	private void handleSignInFailure(Account account, int code, String text, SignInType type, boolean canReconnect, boolean retainLocations, SignInContext context) {
		SignInError signInError = new SignInError(code, text);
		onlineStateManager.setLastSignInError(signInError);
		onlineStateManager.setSignedIn(false);
		inviteLinkUseCaseProvider.get().clear();
		getSignInObserver().onSignedOut();
		icmpProbe.updateProbeState();
		onlineStateManager.setStatusSubscribingInProgress(false);
		processSignInError(code);
		// These errors disable the automatic reconnect
		if (!((type == SignInType.ADD_ACCOUNT) && !canReconnect) &&
			(code != 18) &&
			(code != 19) &&
			(code != 21) &&
			(code != 20) &&
			(code != 2) &&
			(code != 1) &&
			(code != 50) &&
			(code != 47) &&
			(code != 48) &&
			(code != 13) &&
			(code != 32) &&
			(code != 33) &&
			(code != 42) &&
			(code != 22)) {
			startReconnect();
		}
		else {
			logger.write("Reconnect is disabled (error: " + code + ")");
		}

		// Cleared only after the reconnect decision has been made above.
		onlineStateManager.setSigningIn(false);

		NetworkCoreEnvironment ne = networkEnvironment.get();
		ne.getSecondaryNetworkCore().killTasks();

		initHistory(true, null);
		SignInMethod method = (context != null) ? context.getMethod() : null;
		// The event carries a clone, so account must not be null.
		sendEvent(new SignInFailedEventImpl(code, text, account.clone(), type, method));

		// Public locations and the media key survive only when the caller asks to retain them.
		if (!retainLocations) {
			ne.setPublicLocations(Collections.emptyList());
			messageEnvironment.get().setMediaKey(null);
		}

		// The server and both cores are stopped after listeners have seen the failure event.
		ne.getServer().stop();
		ne.getPrimaryNetworkCore().stop(false);
		ne.getSecondaryNetworkCore().stop(false);

		stopSignInTimer();
		updateBackgroundState();
	}

	private void handleIosBackgroundError(Connection connection, ProtocolParser parser, JSONObject obj) {
		String connectionID = parser.getConnectionId();
		String errMsg = Protocol.getErrorMessage("iOS in background");
		sendError(null, connection, connectionID, errMsg);
	}

	// Runs an action requested by a verified supernode message
	private void handleSupernodeAction(boolean allowed, ProtocolParser parser, JSONObject obj) {
		// Nothing runs for an empty username or a disallowed sender, even before the signature is
		// checked.
		String username = parser.getUsername();
		if (Utils.isEmpty(username) || !allowed)
			return;
		MessageEnvironment me = messageEnvironment.get();
		// Every action below requires a valid supernode signature.
		if (!me.verifySupernodeSignature(true, parser))
			return;
		String action = obj.optString("action");
		// A missing action reads as an empty string, and unknown actions fall through with no
		// effect.
		switch (action) {
			case "update_profile":
				processProfileUpdate(obj);
				break;
			case "update_push_token":
				updatePushRegistration();
				break;
			case "open":
				selectContactFromPush(obj);
				break;
			case "get_diagnostics":
				processServerDiagnostics.get().execute(obj, parser.getConnectionId());
				break;
			case "get_log":
				sendDiagnosticLog(obj);
				break;
			case "update_auth_token":
				handleTokenUpdate(obj);
				break;
			case "reconnect":
				handleReconnectRequest(obj);
				break;
			case "update_feature_flags":
				updateClientFeatures(obj);
				break;
		}
	}

	private void selectContactFromPush(JSONObject obj) {
		String target = obj.optString("target");
		// Only the "talk" target is supported; anything else is logged and ignored.
		if (!"talk".equals(target)) {
			logger.writeError("SN asked to select a contact using an unsupported method (" + target + ")");
			return;
		}

		String contactName = obj.optString("contact");
		boolean channel = obj.optBoolean("is_channel", false);

		ContactListImpl list = getContactListImpl();
		// Channel lookups also match groups and adhocs; user lookups match users only.
		ContactImpl contact = channel ? list.getChannelOrGroupOrAdhoc(contactName) : list.getUser(contactName);
		logger.write("SN asked to select " + (channel ? "channel " : "user ") + contactName);
		// A name that isn't in the list is only logged.
		if (contact != null) {
			selectContact(contact, null, null, ContactSelectionSource.PushNotification);
			uiManager.showMainScreen(true, false);
			alerter.onContactChangedByServerPush();
		}
	}

	private void handleSmartContactUpdate(JSONObject obj, long timestamp) {
		String name = obj.optString("name");
		if (Utils.isEmpty(name))
			return;

		boolean channel = obj.optBoolean("channel");

		ContactListImpl contacts = getContactListImpl();

		Contact contact = null;
		if (channel) {
			contact = contacts.getChannel(name);
		}
		else {
			contact = contacts.getUser(name);
		}

		if (contact != null) {
			contacts.checkForUnknownProfiles(Collections.singletonList(name));
			if (contact.smartAddFinish(true)) {
				contacts.setContactsModified();
				logger.write("(SMART) Finished adding " + contact + " (" + timestamp + ")");
			}
			else {
				logger.write("(SMART) Server changed " + contact + " (" + timestamp + ")");
			}
			if (channel) {
				boolean enabled;
				// Each field is three-way: a missing key leaves the channel as it is, an explicit
				// null means enabled, and any other value is read with true as the fallback.
				if (obj.has("connected")) {
					if (obj.isNull("connected")) {
						enabled = true;
					}
					else {
						enabled = obj.optBoolean("connected", true);
					}
					ChannelImpl c = (ChannelImpl)contact;
					if (c.getEnabled() != enabled) {
						c.setEnabled(enabled);
						contacts.setContactsModified();
					}
				}
				String masterPassword;
				if (obj.has("passwordonlyhash")) {
					if (obj.isNull("passwordonlyhash")) {
						masterPassword = null;
					}
					else {
						masterPassword = obj.optString("passwordonlyhash", "");
					}
					ChannelImpl c = (ChannelImpl)contact;
					// Null and an empty hash compare as equal here, so switching between them
					// never marks the list modified.
					if (!Utils.nullToEmpty(masterPassword).equals(Utils.nullToEmpty(c.getMasterPassword()))) {
						c.setMasterPassword(masterPassword);
						contacts.setContactsModified();
					}
				}
			}
			else if (!contact.isEcho() && obj.has("awaiting_auth")) {
				boolean authorized;
				if (obj.isNull("awaiting_auth")) {
					authorized = true;
				}
				else {
					authorized = !obj.optBoolean("awaiting_auth", true);
				}
				if (contact.isAuthorized() != authorized) {
					contact.setAuthorized(authorized);
					contacts.setContactsModified();
				}
			}
		}
		else {
			// The contact was not found

			ContactDependencies contactDependencies = this.contactDependencies.get();

			if (channel) {
				ChannelImpl ch = new ChannelImpl(contactDependencies, name);
				boolean enabled;
				String key;
				if (obj.has("connected")) {
					if (obj.isNull("connected")) {
						enabled = true;
					}
					else {
						enabled = obj.optBoolean("connected", true);
					}
					ch.setEnabled(enabled);
				}
				if (obj.has("passwordonlyhash")) {
					if (obj.isNull("passwordonlyhash")) {
						key = null;
					}
					else {
						key = obj.optString("passwordonlyhash", "");
					}
					ch.setMasterPassword(key);
				}
				// If the list refuses the new contact, contact stays null and none of the
				// follow-up below runs.
				if (contacts.add(ch)) {
					contact = ch;
				}
			}
			else {
				UserImpl u = new UserImpl(contactDependencies, name);
				if (!u.isEcho()) {
					boolean authorized;
					if (obj.has("awaiting_auth")) {
						if (obj.isNull("awaiting_auth")) {
							authorized = true;
						}
						else {
							authorized = !obj.optBoolean("awaiting_auth", true);
						}
					}
					else {
						// A new user with no awaiting_auth key counts as authorized, while an
						// existing user keeps its state when the key is absent.
						authorized = true;
					}
					u.setAuthorized(authorized);
				}
				if (contacts.add(u)) {
					contact = u;
				}
			}
			if (contact != null) {
				logger.write("(SMART) Server added " + contact + " (" + timestamp + ")");
				contacts.checkForUnknownProfiles(Collections.singletonList(name));
				// The profile is looked up by name, the current account's network URL and the
				// channel flag.
				contact.updateProfile(profileManager.get(name, getCurrentAccount().getNetworkUrl(), channel));
				enqueueContact(contact, null);
				recents.assignContacts();
				if (channel) {
					unblockChannel(name);
				}
				else {
					dismissInvitationNotification(name);
				}
				sendEvent(new ContactListChangedEventImpl(true, contact, true, onlineStateManager.getThrottlingStatus()));
			}
		}

		// The timestamp is recorded even when the contact couldn't be found or added; only an
		// empty name skips it.
		contacts.setNewContactsTimestamp(timestamp);
		if (contacts.getModified()) {
			saveContactLists();
		}
	}

	/**
	 * Signs out of the current account.
	 *
	 * @param soft True for a soft sign out, which doesn't notify the supernodes
	 * @param accountBeforeUpdate The account being signed out
	 * @param preserveData True if the login data should be kept
	 * @param followup An action to run after signing out
	 * @param workflow Used to decide if signing out is allowed in the current state
	 */
	private void signOut2(boolean soft, Account accountBeforeUpdate, boolean preserveData, Runnable followup, SignOutWorkflow workflow) {
		networkEnvironment.get().getSecondaryNetworkCore().killTasks();
		// Snapshot taken before anything below can change the account; the workflow step at the
		// end works from this copy.
		Account originalAccountBeforeAnyUpdate = accountBeforeUpdate.clone();

		setContactsSubscribe(null);

		// Read before the resets below, so the later cancel sees whether a sign-in was running
		// when sign out began.
		boolean signingIn = onlineStateManager.getSigningIn();

		status.reset();
		reconnectAttempts2 = 0;

		SignOutWorkflowType type = (workflow == null) ? null : workflow.getType();

		clearContactsAndRunnables();

		// The sign out waits while the workflow doesn't allow it
		if (workflow != null && !workflow.getCanSignOut()) {
			sendEvent(new SignOutStartedEventImpl(preserveData, workflow, followup, null));
			return;
		}

		if (signingIn) {
			cancelSignIn(false);
			disconnect(false);
		}

		upsellTagManagerHelper.stop();

		logger.write("Sign out started (" + (soft ? "soft" : "hard") + ")");

		// When not signed in or already signing out, no started event is sent and finishSignOut is
		// skipped; a non-persistent account is dropped at once.
		if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut()) {
			postponeRetentionCleanup(soft, accountBeforeUpdate, preserveData, type);

			if(!isAccountPersistent())
				switchAccount(null);
		} else {
			// Set before the event goes out, so a repeated sign out during this one takes the
			// branch above and skips finishSignOut.
			onlineStateManager.setSigningOut(true);
			callAlertFilter.reset();
			sendEvent(new SignOutStartedEventImpl(preserveData, workflow, followup, null));
			postponeRetentionCleanup(soft, accountBeforeUpdate, preserveData, type);
			finishSignOut(soft, accountBeforeUpdate, preserveData, type);
		}

		// Runs on both branches above.
		handleSignOutWorkflow(originalAccountBeforeAnyUpdate, preserveData, followup, workflow);
	}

	private void finishSignOut(boolean soft, Account account, boolean keepLogin, SignOutWorkflowType type) {
		// Supernodes are told only on a hard sign out with a network present.
		if (onlineStateManager.getNetworkConnectionPresent() && !soft)
			networkEnvironment.get().getSupernodes().signOut(account.getUsername(), account.getCustomization().getNetwork(), type);
		onlineStateManager.setSignedIn(false);
		inviteLinkUseCaseProvider.get().clear();
		icmpProbe.updateProbeState();
		onlineStateManager.setLastReconnectStart(0L);
		// With the login kept, an earlier disconnect time is preserved; otherwise the time is
		// overwritten with now.
		if (!keepLogin || (onlineStateManager.getLastDisconnect() == 0L))
			onlineStateManager.setLastDisconnect(time.getTickCount());

		handleSignOut(type);

		getSignInObserver().onSignedOut();
		onlineStateManager.setStatusSubscribingInProgress(false);
		resetSessionState();

		disconnectCachedCommands();

		ContactListImpl contactList = getContactListImpl();
		contactList.resetOnSignOut();
		contactList.resetUsersStatuses(keepLogin);
		recents.assignContacts();

		// We need to notify UI that the item states changed
		sendEvent(new ContactListChangedEventImpl(true, true, true, onlineStateManager.getThrottlingStatus()));

		// Saved only while the network is present.
		if (contactList.getModified() && onlineStateManager.getNetworkConnectionPresent())
			saveContactLists();
		accounts.getCurrent().getSettings().removeAllOfflineMessages();

		messageManager.reset(soft);

		NetworkCoreEnvironment networkCoreEnvironment = networkEnvironment.get();

		networkCoreEnvironment.getPrimaryNetworkCore().killTasks();
		networkCoreEnvironment.getSecondaryNetworkCore().killTasks();
		networkCoreEnvironment.getPrimaryNetworkCore().stop(false);
		networkCoreEnvironment.getSecondaryNetworkCore().stop(false);
		networkCoreEnvironment.getServer().stop();

		if (!keepLogin) {
			initHistory(true, null);
			invitationNotifications.clearQueue(true);
		}
		onlineStateManager.setSigningOut(false);
		updateBackgroundState();
		if (history != null)
			history.stopRetrying();
		// Without a network the last sign-in error becomes code 17, and the error event below
		// reports that stored error.
		if (!onlineStateManager.getNetworkConnectionPresent())
			onlineStateManager.setLastSignInError(new SignInError(17, null));

		if (!onlineStateManager.getNetworkConnectionPresent())
			sendEvent(new ErrorEventImpl(onlineStateManager.getLastSignInError().getCode(), onlineStateManager.getLastSignInError().getText(), "Sign out completed"));

		// The account is dropped when it isn't persistent, or when remove-on-exit is set, the
		// shared-device feature is off and the login isn't kept.
		if(!isAccountPersistent() || (accounts.getRemoveAccountOnExit().getValue() && !getCurrentAccount().getAccountSharedDeviceFeatureEnabled() && !keepLogin)) {
			switchAccount(null);
		}

		// The event reports a soft sign out only when the network is present; with no network it
		// is reported as hard.
		if (soft && onlineStateManager.getNetworkConnectionPresent()) {
			sendEvent(new SignOutCompletedEvent(true, keepLogin, accounts.getCurrent().clone()));
		}
		else {
			sendEvent(new SignOutCompletedEvent(false, keepLogin, accounts.getCurrent().clone()));
		}
		logger.write("Sign out completed");

		// A soft sign out reports lost connectivity; a hard one resets the disconnect
		// notification.
		if (soft) {
			disconnectNotificationProvider.get().onConnectivityChanged(false);
		}
		else {
			disconnectNotificationProvider.get().reset();
		}
	}

	// Trigger followup actions after sign out
	private void handleSignOutWorkflow(Account accountBeforeUpdate, boolean keepLogin, final Runnable followup, final SignOutWorkflow workflow) {
		boolean needsDelay = false;

		if (accountBeforeUpdate.getAuthType() == AccountAuthType.Sso) {
			SignOutWorkflowType type = (workflow == null) ? null : workflow.getType();
			// A missing workflow type counts as requiring single log-out.
			boolean shouldSignoutWithSlo = (type == null) || type.getTriggersSlo() ||
			(type instanceof SignOutWorkflowType.MsalBroadcastTriggered);
			// Keeping the login skips the MSAL sign out, and then the followup runs here instead.
			needsDelay = !keepLogin && shouldSignoutWithSlo;

			if (needsDelay)
				signOutWithMsal(accountBeforeUpdate, followup);
		}

		if(!isAccountPersistent()) {
			recents.reset();
			recents.setEvents(null);
			config.setServerConfig(null);
			accounts.setServerConfig(null);
		}

		sleeping = false;

		scheduleReconnect();

		// A delayed SSO sign out runs the followup itself
		if (followup != null && !needsDelay)
			followup.run();

		// Runs whether or not the login was kept, unlike the clear in finishSignOut.
		invitationNotifications.clearQueue(true);
	}

	private void signOutWithMsal(final Account originalAccount, final Runnable followup) {
		// May be null when the account isn't stored; finishAccountSignOut allows for that.
		final Account originalAccountCopy = accounts.get(originalAccount);

		if (originalAccount.getMsalNativeAuthEnabled()) {
			// Every path, whether signed out, failed, no account or check error, ends in
			// finishAccountSignOut, so the stored account and followup are handled the same way.
			msalAuthManager.get().checkSignedInAccount(account -> {
				// An account is currently signed in: sign out
				msalAuthManager.get().signOut(() -> {
					// Signed out
					finishAccountSignOut(originalAccount, originalAccountCopy, followup);
					return Unit.INSTANCE;
				}, ex -> {
					// Failed to sign out
					logger.writeError("Failed to sign out of MSAL account", ex);
					finishAccountSignOut(originalAccount, originalAccountCopy, followup);
					return Unit.INSTANCE;
				});
				return Unit.INSTANCE;
			}, () -> {
				// No account signed in
				finishAccountSignOut(originalAccount, originalAccountCopy, followup);
				return Unit.INSTANCE;
			}, ex -> {
				logger.writeError("Error checking MSAL account", ex);
				finishAccountSignOut(originalAccount, originalAccountCopy, followup);
				return Unit.INSTANCE;
			});
		}
		else {
			finishAccountSignOut(originalAccount, originalAccountCopy, followup);
		}
	}

	private void onInvitationsEdited(long timestamp) {
		logger.write("(SMART) Finished editing the list of incoming user invitations");
		ContactListImpl contacts = getContactListImpl();
		contacts.setNewContactsTimestamp(timestamp);
		if (contacts.getModified())
			saveContactLists();
	}

	/**
	 * Signs out the target <code>account</code> from its SSO identity provider
	 * and replaces the stored account with an empty copy.
	 *
	 * @param account The account from which to sign out.
	 * @param originalAccountCopy The stored copy of the account, if any.
	 * @param followup Optional follow up action when the sign-out is done.
	 */
	private void finishAccountSignOut(Account account, Account originalAccountCopy, final Runnable followup) {
		account.setSloRequired(config.getEnableSlo()
				.getValue());

		String sloUrl = account.getSloUrl();
		boolean hasToken = account.getHasToken();
		// The SSO screen takes over the followup and returns early, so the stored account is not
		// replaced on this path.
		if (hasToken && sloUrl != null) {
			if (originalAccountCopy != null) {
				// The stored copy loses its token before the SSO screen opens.
				originalAccountCopy.setToken("");
			}

			uiManager.openSsoSignOutScreen(account, followup);
			return;
		}
		else if (account.getMsalNativeAuthEnabled()) {
			if (originalAccountCopy != null) {
				originalAccountCopy.setToken("");
			}

			switchAccount(null);
			if (followup != null)
				followup.run();
		}

		// The stored account is replaced only when it exists and the account isn't persistent:
		// removed first, then re-added as an empty-username clone with its profile and device
		// identifier cleared.
		if ((originalAccountCopy == null) || isAccountPersistent())
			return;

		Account emptyAccount = originalAccountCopy.cloneWithNewUsername("");
		emptyAccount.getProfile().reset();
		emptyAccount.setDeviceUniqueIdentifier("");
		accounts.remove(originalAccountCopy, false);
		accounts.add(emptyAccount);
	}

	// Logs the outgoing channel invitation edits that were rolled back
	private void logRollbackInvitations(JSONObject base, String source) {
		// Either list is null when its key is missing; one name is logged on its own, several as a
		// list.
		List<String> add = ChannelInvitationEventImpl.extractChannelNames(base.optJSONArray("add"));
		List<String> remove = ChannelInvitationEventImpl.extractChannelNames(base.optJSONArray("rem"));
		if (add != null) {
			if (add.size() == 1)
				logger.write("(SMART) Rollback adding an outgoing invitation to channel " + add.get(0) + " (" + source + ")");
			else
				logger.write("(SMART) Rollback adding outgoing invitations to channels " + add + " (" + source + ")");
		}
		if (remove != null) {
			if (remove.size() == 1)
				logger.write("(SMART) Rollback removing an outgoing invitation to channel " + remove.get(0) + " (" + source + ")");
			else
				logger.write("(SMART) Rollback removing outgoing invitations to channels " + remove + " (" + source + ")");
		}
	}

	private void requestContacts(boolean buddyList, boolean adhocs) {
		// Adhocs are requested only when the config allows them.
		adhocs &= config.getAdhocs().getValue();
		logger.write("Requesting contacts (buddy list: " + buddyList + ", adhoc list: " + adhocs + ")");
		Account acc = accounts.getCurrent();
		if (networkEnvironment.get()
			.getLoginServerConnector()
			.regetContacts(acc, buddyList, adhocs)) {
				messageManager.endMessagesFromNonexistentContacts();
		}
	}

	/**
	 * Sends channel invitations to multiple users.
	 *
	 * @param channel The target channel.
	 * @param add The list of users to receive an invitation.
	 */
	private void sendChannelInvitations(Channel channel, List<String> add) {
		// No-op when offline, for a null channel, or for an empty list.
		if ((channel == null) || (add == null) || add.isEmpty() || !isOnline())
			return;
		ContactListImpl contacts = getContactListImpl();
		List<String> c = null; // Contacts that need to be added first
		List<String> ci = null; // Contacts that can't be invited directly
		List<ChannelInvitationEvent> removeInvitations = null;
		for (int i = 0; i < add.size(); i++) {
			String name = add.get(i);
			if (Utils.isEmpty(name))
				continue;
			UserImpl user = contacts.getUser(name);
			if (user != null) {
				int userStatus = user.getStatus();
				// Unauthorized users and those with status 0 or 1 are invited through the outgoing
				// invitation list instead of directly.
				if (!user.isAuthorized() || (userStatus == 0) || (userStatus == 1)) {
					if (ci == null)
						ci = new ArrayList<>();
					ci.add(name);
				}
				else {
					new NetworkChannelUserInvite(networkEnvironment.get(), user, channel.getName(), channel.getMasterPassword()).runAsync(null);
				}
			}
			else {
				// Unknown names are added as contacts and also queued as outgoing invitations.
				if (c == null)
					c = new ArrayList<>();
				c.add(name);
				if (ci == null)
					ci = new ArrayList<>();
				ci.add(name);
			}
		}
		if (c != null)
			addContacts(c, ContactAnalyticsEventSource.CHANNEL);
		if (ci == null)
			return;
		NetworkCoreEnvironment rq = networkEnvironment.get();
		LoginServerConnector loginServerConnector = rq.getLoginServerConnector();
		// Only protocol versions above 1 collect invitations to remove and send the edit; at
		// version 1 or below the invitations are recorded locally and nothing is sent.
		if (loginServerConnector.getProtocolVersion() > 1)
			removeInvitations = new ArrayList<>();
		final List<ChannelInvitationEvent> sendInvitations = contacts.addOutgoingChannelInvitations(channel, ci, removeInvitations);
		if ((sendInvitations == null) || (loginServerConnector.getProtocolVersion() <= 1))
			return;
		final NetworkSmartSnListEdit sn = NetworkSmartSnListEdit.outgoingChannelInvites(rq, sendInvitations, removeInvitations);
		// Captured so a late failure is logged only while still online as the same user.
		final String name = getCurrentUsername();
		sn.runAsync(() -> {
			if (sn.isSuccess() || !isOnline() || !name.equals(getCurrentUsername()))
				return;
			logger.writeError("(SMART) Failed to add outgoing channel invitations (" + sn.getErrorInfo() + ")");
		});
	}

}
