package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.accounts.AccountImpl;
import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelDetailsReceivedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.Customization;
import com.seldezo.core.CustomizationFetchCallback;
import com.seldezo.core.Customizations;
import com.seldezo.core.EventBus;
import com.seldezo.core.ForegroundReason;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInMeshNetworkEvents;
import com.seldezo.core.SignInType;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.CustomizationMesh;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.BatteryState;
import com.seldezo.util.UrlUtils;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Central client singleton. Most public entry points only enqueue work on the command queue, so
 * the private methods run there rather than on the caller's thread.
 */
@Singleton
public final class SeldezoClient
		implements
		RecentsEvents,
		EventBus,
		ForegroundBackgroundHandler,
		PhoneCallStateMonitorEvents {

	private void removeAdmin(String channelName, String userName) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
			return;
		}
		final Channel channel = getContactListImpl().getChannel(channelName);
		// Admin operations run only on channels with status 2. Missing channels and empty names
		// are ignored silently.
		if (channel == null || channel.getStatus() != 2) {
			return;
		}
		logger.write("Removing user " + userName + " from administrators in " + channel);
		final NetworkChannelAdminUpdate proc = new NetworkChannelAdminUpdate(networkEnvironment.get(),
				channel, 6, userName);
		// Local channel state, history and roles are updated only after the server confirms the
		// change. On failure only an error event is sent.
		proc.runAsync(commandRunner, () -> {
			if (proc.isSuccess()) {
				channel.removeAdmin(userName);
				// The field is read once into a local, so the null check and the call use the same
				// reference.
				History history = this.history;
				if (history != null) {
					history.addAdminOut(channel, userName, false);
				}
				removeChannelRole(channel, userName, ChannelUserRole.ROLE_ADMIN);
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(8, channel.getName(), userName, null));
				AdminLog.write("Removed user ", userName, " from administrators in ", channel, logger);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 6));
				logger.writeError("Failed to remove user " + userName + " from administrators in " + channel + " (" + proc.getErrorInfo() + ")");
			}
		});
	}

	public void runChannelOperation(Channel channel, int action, Function1<Boolean, Unit> onSuccess)
	{
		enqueueCommand(() -> setChannelAlert(channel, action, onSuccess));
	}

	public void runUserOperation(String username, String password)
	{
		enqueueCommand(() -> addTrustedUser(username, password));
	}

	private void showTryOverlayForContact()
	{
		Contact contact = getDefaultContact();
		if (contact != null)
		{
			overlays.get().showTryOverlayNotification(contact);
		}
	}

	public void runUserOperationWithFlag(String userGuid, String contactName, boolean admin)
	{
		enqueueCommand(() -> setChannelUserMuted(userGuid, contactName, admin));
	}

	public void runIntOperation(int operation, boolean bool1, boolean bool2)
	{
		enqueueCommand(() -> applyStatus(operation, bool1, bool2));
	}

	private void applyTextsEnabled()
	{
		enqueueCommand(() -> {
			// The config value is read when the command runs, not when it is queued.
			boolean enabled = this.textsEnabledEntry.getValue();
			History history = this.history;
			if (history != null)
			{
				history.setTextsEnabled(enabled);
			}
			updateSupernodeStatus(false);
		});
	}

	public boolean signIn(
			Account account,
			SignInMeshNetworkEvents signInMeshNetworkEvents,
			SignInType signInType,
			SignInContext signInContext)
	{
		onlineStateManager.addForegroundReason(ForegroundReason.ConfiguringZwAccount);
		String username = account.getUsername();
		String url = account.getNetworkUrl();
		// Everything below runs later on the command queue. Every exit path of this lambda must
		// clear ConfiguringZwAccount, or the foreground reason added above is never released.
		enqueueCommand(() -> {
			Customization customization = customizations.get().provideDefault();
			String serversConfigUrl = CustomizationMesh.getServersConfigUrl(this.normalizeSeldezoWorkUrlUseCase.invoke(url));
			String network = UrlUtils.extractHost(url);
			String customizationNetwork = customization.getNetworkHost();
			SignInMeshNetworkEvents events;
			if (signInMeshNetworkEvents == null) {
				events = SignInMeshNetworkEvents.getDefault(logger);
			} else {
				events = signInMeshNetworkEvents;
			}
			// Default error for the validation branches below. The branches that return early
			// report their own error instead.
			SignInMeshNetworkEvents.Error error = SignInMeshNetworkEvents.Error.PARAMETERS;
			if (serversConfigUrl == null)
			{
				this.logger.writeError("(OEM) Can't sign in (no servers config url for network url " + url + ")");
			}
			else if (!account.getHasUsername())
			{
				this.logger.writeError("Can't sign in (empty username)");
			}
			else if (!account.getHasPassword() && !account.getHasToken())
			{
				this.logger.writeError("Can't sign in as " + AccountImpl.buildKeyPrefix(username, network) + " (empty password and token)");
			}
			else if (customization.isBuiltIn() || !network.isEmpty())
			{
				this.logger.write("Sign in as " + AccountImpl.buildKeyPrefix(username, network));
				// A network configuration is already in progress, so this attempt is refused with
				// UNKNOWN.
				if (!this.onlineStateManager.getConfiguring())
				{
					if (Utils.isEmpty(customizationNetwork)) {
						this.logger.write("(OEM) Getting customization for network " + network + " (built-in customization is not bound to any network)");
					} else {
						this.logger.write("(OEM) Getting customization for network " + network + " (built-in customization is bound to " + customizationNetwork + ")");
					}
					this.onlineStateManager.setConfiguringNetwork(network);
					Account updateAccount = this.accounts.create(
							username,
							account.getPassword(),
							network,
							account.getToken(),
							account.getProvider(),
							account.getAuthType());
					account.setCustomizationAndServerConfig(customizations.get().createFromConfig(null), "");
					updateAccount.setPerishable(account.getPerishable());
					updateAccount.setMdm(account.getMdm());
					updateAccount.setCustomSsoUrl(account.getCustomSsoUrl());
					updateAccount.setCustomSloUrl(account.getCustomSloUrl());
					// updateNetworkConfig adds its own UpdatingZwConfig reason before
					// ConfiguringZwAccount is cleared on the next line, so there is no gap without
					// a foreground reason.
					updateNetworkConfig(account.getCustomization(), updateAccount, events, serversConfigUrl, signInType, signInContext);
					this.onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringZwAccount);
					return;
				}
				events.onCustomizationDownloadError(SignInMeshNetworkEvents.Error.UNKNOWN);
				this.onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringZwAccount);
				return;
			}
			else
			{
				this.logger.writeError("Can't sign in as " + username + " (empty network)");
			}
			events.onCustomizationDownloadError(error);
			this.onlineStateManager.clearForegroundReason(ForegroundReason.ConfiguringZwAccount);
		});

		// Always true. It only means the work was queued, not that sign-in succeeded.
		return true;
	}

	private void handleLoginError(int status)
	{
		// The disconnect type is set before it is tracked for the current account.
		onlineStateManager.setLastDisconnectTypeFromLoginError(status);
		trackLastDisconnect(accounts.getCurrent());
	}

	public boolean selectContact(Contact contact) {
		return selectContact(contact, null, null, ContactSelectionSource.None);
	}

	private void muteUser(String channelName, String userName, long time) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
			return;
		}
		final Channel channel = getContactListImpl().getChannel(channelName);
		if (channel == null || channel.getStatus() != 2) {
			return;
		}
		// time is in milliseconds. For example, 90000 is logged as "90 s". A value of zero or less
		// is logged without a duration.
		if (time > 0) {
			logger.write("Muting user " + userName + " in " + channel + " for " + time / 1000 + " s");
		} else {
			logger.write("Muting user " + userName + " in " + channel);
		}
		final NetworkChannelAdminUpdate proc = new NetworkChannelAdminUpdate(networkEnvironment.get(),
				channel, 9, userName, time);
		proc.runAsync(commandRunner, () -> {
			if (proc.isSuccess()) {
				channel.addGag(userName);
				final History history = this.history;
				if (history != null) {
					history.addGagOut(channel, userName, true, time);
				}
				addChannelUserRole(channel, userName, ChannelUserRole.ROLE_MUTED);
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(9, channel.getName(), userName, getCurrentUserName()));
				AdminLog.write("Muted user ", userName, " in ", channel, logger);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 9));
				logger.writeError("Failed to mute user " + userName + " in " + channel + " (" + proc.getErrorInfo() + ")");
			}
		});
	}

	private void unblockChannel(String channelName) {
		if (!canModifyContacts()) {
			return;
		}
		ContactListImpl contactList = getContactListImpl();
		NetworkCoreEnvironment env = networkEnvironment.get();
		// Protocol version 1 and below has no server round trip. The blocked channel is only
		// removed locally.
		if (env.getLoginServerConnector().getProtocolVersion() <= 1) {
			if (contactList.removeBlockedChannel(channelName)) {
				EventSender.send(58, this);
			}
			return;
		}
		final BlockedChannel blockedChannel = contactList.getBlockedChannel(channelName);
		if (blockedChannel == null) {
			return;
		}
		final NetworkSmartSnListEdit proc = NetworkSmartSnListEdit.removeBlockedChannel(env, blockedChannel);
		String marker = getSessionId();
		// Timeout of 1000 * 30 = 30000 ms. The session id captured above makes the timer and the
		// callback ignore results that arrive after a sign-out or a new session.
		powerManager.get().startOneShotTimer(1000 * 30, (timer) -> enqueueCommand(() -> {
			if (isSignedIn() && marker.equals(getSessionId())) {
				// The error is logged only when finishChannelUnblock returns true.
				if (contactList.finishChannelUnblock(channelName, false, null)) {
					logger.writeError("(SMART) Failed to unblock channel " + channelName + " (timeout)");
				}
			}
		}), "check async channel unblock");
		SmartLog.write("(SMART) Starting to unblock channel ", channelName, logger);
		proc.runAsync(commandRunner, () -> {
			// Success needs no handling here, and failures from a stale session are dropped.
			if (proc.isSuccess() || !isSignedIn() || !marker.equals(getSessionId())) {
				return;
			}
			if (contactList.finishChannelUnblock(channelName, false, null)) {
				logger.writeError("(SMART) Failed to unblock channel " + channelName + " (" + proc.getErrorInfo() + ")");
				sendEvent(new EventImpl(58));
			}
		});
		// Sent right away so listeners see the unblock as started. A failure sends it again after
		// the list is updated.
		sendEvent(new EventImpl(58));
	}

	public void runAccountOperation(Account account, Function0<Unit> onSuccess, Function0<Unit> onError)
	{
		enqueueCommand(() -> removeAccount(account, onSuccess, onError));
	}

	/**
	 * Removes the account and also its pending SSO account if it exists.
	 * @param account
	 * @return True if any account was removed, false otherwise.
	 */
	private boolean removeAccount(Account account)
	{
		// The account is removed before its pending SSO account is looked up. |= makes the result
		// true if either removal succeeded.
		boolean removed = this.accounts.remove(account, true);
		Account ssoAccount = this.accounts.getPendingSsoAccount(account);
		if (ssoAccount != null) {
			removed |= this.accounts.remove(ssoAccount, true);
		}
		return removed;
	}

	private void removeContact(Contact contact)
	{
		NetworkCoreEnvironment networkEnv = networkEnvironment.get();
		if (!isSignedIn())
		{
			return;
		}
		ContactListImpl contactList = getContactListImpl();
		Contact ct = contactList.find(contact);
		// Contacts with a smart operation already pending are skipped.
		if (ct == null || ct.isSmartPending())
		{
			return;
		}
		// The selection is cleared before the contact's messages are ended.
		clearIfSelected(contact);
		messageManager.endAllContactMessages(contact);
		// Protocol 2 and above removes the contact through a server round trip. Older protocols
		// remove it locally, unsubscribe, and save the list.
		if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1)
		{
			ct.smartRemoveStart();
			smartRemoveContact(ct);
		}
		else
		{
			contactList.remove(contact);
			new NetworkContactUnsubscribe(networkEnv, contact).runAsync(null);
			if (contact instanceof ChannelImpl)
			{
				Account account = this.accounts.getCurrent();
				if (!networkEnv.getLoginServerConnector().unsubscribeChannel(account, contact.getName()))
				{
					this.logger.writeError("Can't remove channel: " + contact.getName());
				}
			}
			this.upsellTagManager.get().removeContact(contact);
		}
		messageManager.checkLastIncomingMessageContact();
		LoginServerConnector connector = networkEnv.getLoginServerConnector();
		// Recents are reassigned and the lists are saved here only for protocol below 2.
		if (connector.getProtocolVersion() < 2)
		{
			recents.assignContacts();
		}
		clearDefaultContact(contact);
		sendEvent(new ContactListChangedEventImpl(true, contact, true, onlineStateManager.getThrottlingStatus()));
		messageEnvironment.get().onMissedMessagesCountChanged();
		if (connector.getProtocolVersion() < 2)
		{
			saveContactLists();
		}
	}

	private void processQueue()
	{
		enqueueCommand(this::updateSoloMode);
	}

	private void refreshChannelDetails(Channel channel)
	{
		// getChannelInfo is called between the two flag updates, and the received flag and event
		// are set only after it returns.
		channel.setGettingDetails(true);
		Account account = this.accounts.getCurrent();
		networkEnvironment.get().getLoginServerConnector().getChannelInfo(account, channel);
		channel.setGettingDetails(false);
		channel.setReceivedDetails(true);
		sendEvent(new ChannelDetailsReceivedEvent(channel));
	}

	private void setChannelIgnoreUntrusted(final Channel channel, final boolean ignore)
	{
		if (isContactListReadOnly() || !isSignedIn())
		{
			return;
		}
		ContactListImpl list = getContactListImpl();
		ChannelImpl channelImpl = list.getChannel(channel.getName());
		if (channelImpl == null)
		{
			return;
		}
		NetworkCoreEnvironment networkEnv = this.networkEnvironment.get();
		if (networkEnv.getLoginServerConnector().getProtocolVersion() > 1)
		{
			// The flag is applied and saved locally before the server request. The timer and the
			// failure callback below finish a still-pending operation.
			if (channelImpl.startSetIgnoreUntrusted(ignore))
			{
				getMessageManager().checkUntrusted(channelImpl);
				list.setContactsModified();
				saveContactLists();
				final NetworkSmartSnContactEdit proc = NetworkSmartSnContactEdit.channelIgnoreUntrusted(networkEnv, channelImpl, ignore);
				String marker = getSessionId();
				// 30000 ms timeout. The channel is looked up again by name because the list may
				// have changed in the meantime. It is finished only if its ignore-untrusted
				// operation is still pending.
				powerManager.get().startOneShotTimer(1000 * 30, (timer) -> enqueueCommand(() -> {
					if (isSignedIn() && marker.equals(getSessionId()))
					{
						ContactImpl ci = list.getChannel(channel.getName());
						if (ci != null && ci.isSmartSetIgnoreUntrusted()) {
							ci.finishSetIgnoreUntrusted(true);
							logger.writeError("(SMART) Failed to set ignore untrusted flag for " + ci + " (timeout)");
						}
					}
				}), "check async ignore untrusted");
				logger.write("(SMART) Starting to set ignore untrusted flag for " + channelImpl);
				proc.runAsync(commandRunner, () -> {
					// Failures are handled only while signed in to the same session that started
					// the request.
					if (isSignedIn() && !proc.isSuccess() && marker.equals(getSessionId()))
					{
						ContactImpl ci = list.getChannel(channel.getName());
						if (ci != null && ci.isSmartSetIgnoreUntrusted())
						{
							ci.finishSetIgnoreUntrusted(true);
							logger.writeError("(SMART) Failed to set ignore untrusted flag for " + ci + " (" + proc.getErrorInfo() + ")");
						}
					}
				});
			}
		}
		else
		{
			channelImpl.setIgnoreUntrusted(ignore);
			getMessageManager().checkUntrusted(channelImpl);
			sendEvent(new ContactListChangedEventImpl(true, channelImpl, false, onlineStateManager.getThrottlingStatus()));
			list.setContactsModified();
			saveContactLists();
		}
	}

	private void updateNetworkConfig(final Customization currentCustomization,
									 final Account account,
									 final SignInMeshNetworkEvents events,
									 final String url,
									 final SignInType signInType,
									 final SignInContext signInContext)
	{
		onlineStateManager.addForegroundReason(ForegroundReason.UpdatingZwConfig);
		sendEvent(new EventImpl(144));
		this.logger.write("(OEM) Updating network config from " + url + (currentCustomization.isMesh() ? "" : " (non-mesh customization, download will be rejected)"));
		currentCustomization.fetchConfig(url, this.networkEnvironment.get().getLoginServerConnector(), new CustomizationFetchCallback() {
			@Override
			public void onSuccess(String serverConfig) {
				enqueueCommand(() -> {
					setAlwaysShowContacts(false);
					EventSender.send(72, SeldezoClient.this);
					if (accounts.getCurrent().getValid()) {
						historyRetention.runSignOutCleanup();
					}
					resetSignInError();
					// A clone gets the downloaded config, so the account passed in is not changed.
					Account updateAccount = account.clone();
					updateAccount.setCustomizationAndServerConfig(currentCustomization, serverConfig);
					updateAccount.setUseAuthTokens(currentCustomization.getUseAuthTokens());
					updateAccount.setRsaOaepPaddingSupported(currentCustomization.getRsaOaepPadding());
					// The configuring network is cleared on both success and error.
					onlineStateManager.setConfiguringNetwork(null);
					logger.write("Downloaded config, completing sign in now");
					if (events != null) {
						events.onCustomizationDownloadSuccess();
					}
					// Event 72 is sent a second time after the configuring network is cleared and
					// the download is reported.
					EventSender.send(72, SeldezoClient.this);
					if (events != null) {
						events.onLoginStarted();
					}
					signIn(updateAccount, null, signInType, false, false, signInContext, null, () -> {
						if (events != null) {
							events.onLoginSuccess();
						}

						return Unit.INSTANCE;
					}, () -> {
						if (events != null) {
							events.onLoginError();
						}

						return Unit.INSTANCE;
					});

					// Cleared only after signIn has been called, so the foreground reason covers
					// the hand-off.
					onlineStateManager.clearForegroundReason(ForegroundReason.UpdatingZwConfig);
				});
			}

			@Override
			public void onError(CustomizationFetchCallback.Error error) {
				enqueueCommand(() -> {
					logger.writeError("(OEM) Failed to update network config from " + url + " (" + error + ")");
					onlineStateManager.setConfiguringNetwork(null);
					EventSender.send(72, SeldezoClient.this);
					onlineStateManager.clearForegroundReason(ForegroundReason.UpdatingZwConfig);
					// With no listener, the failure goes through the normal sign-in failure path,
					// and the type falls back to NORMAL when none was given.
					if (events == null) {
						SignInType type = signInType != null ? signInType : SignInType.NORMAL;
						handleSignInFailure(account, 22, null, type, false, false, null);
					} else {
						// Validation failures map to PARAMETERS. Every other fetch error maps to
						// NETWORK.
						events.onCustomizationDownloadError(error == CustomizationFetchCallback.Error.ERROR_VALIDATION
								? SignInMeshNetworkEvents.Error.PARAMETERS
								: SignInMeshNetworkEvents.Error.NETWORK);
					}
				});
			}
		});
	}

	private void blockUser(String channelName, String userName, long time) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
			return;
		}
		final Channel channel = getContactListImpl().getChannel(channelName);
		if (channel == null || channel.getStatus() != 2) {
			return;
		}
		if (time > 0) {
			logger.write("Blocking user " + userName + " in " + channel + " for " + time / 1000 + " s");
		} else {
			logger.write("Blocking user " + userName + " in " + channel);
		}
		final NetworkChannelAdminUpdate proc = new NetworkChannelAdminUpdate(networkEnvironment.get(),
				channel, 1, userName, time);
		proc.runAsync(commandRunner, () -> {
			if (proc.isSuccess()) {
				channel.addBlocked(userName);
				final History history = this.history;
				if (history != null) {
					history.addBlockOut(channel, userName, true, time);
				}
				Contact currentContact = selectedContact.getContact();
				// If the blocked user is the one currently selected inside this channel, the
				// channel is selected again without a user.
				if (currentContact != null && currentContact.isSame(channel) && ContactImpl.isSameName(userName, selectedContact.getChannelUserName())) {
					// Unselect blocked user.
					selectContact(currentContact);
				}
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(1, channel.getName(), userName, getCurrentUserName()));
				AdminLog.write("Blocked user ", userName, " in ", channel, logger);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 1));
				logger.writeError("Failed to block user " + userName + " in " + channel + " (" + proc.getErrorInfo() + ")");
			}
		});
	}

	public void startAsyncOperation(String currentPassword, String newPassword, Function0<Unit> onSuccess, Function1<Integer, Unit> onError)
	{
		enqueueCommand(() -> changePassword(currentPassword, newPassword, onSuccess, onError));
	}

	/**
	 * Returns whether app should be running on batteries with the given parameters.
	 * @param battery The battery state of the device.
	 */
	public boolean canRunOnBattery(BatteryState battery)
	{
		// The checks run in order: auto-run off always disallows, then missing battery data
		// allows, then charging allows even when battery use is restricted.
		if (!isAutoRunEnabled())
		{
			return false;
		}

		final int level = getMinBatteryLevel();

		// No battery information available, allow.
		if (battery == null)
		{
			return true;
		}

		// Charging, allow.
		if (battery.getCharging())
		{
			return true;
		}

		// Battery use restricted, disallow.
		if (isBatteryRestricted())
		{
			return false;
		}

		// No minimum level set or battery is sufficiently charged, allow.
		if (level == 0 || battery.getScaledLevel() >= level)
		{
			return true;
		}

		// Battery is not sufficiently charged, disallow.
		return false;
	}

	public void startSignInRequest(String currentPassword, String newPassword, String url, String phoneNumber, Function1<? super Account, Unit> onSuccess, Function2<? super Integer, ? super String, Unit> onError)
	{
		enqueueCommand(() -> createAccount(currentPassword, newPassword, url, phoneNumber, onSuccess, onError));
	}

	public void applyContactFlag(String val, boolean flag, ContactAnalyticsEventSource source)
	{
		enqueueCommand(() -> addContact(val, flag, null, false, false, source));
	}

	public void applyFlag(String val, boolean flag)
	{
		applyContactFlag(val, flag, null);
	}

	public void applyFlagWithTarget(String val, boolean flag, String conversationId, boolean b1, boolean b2)
	{
		enqueueCommand(() -> getUser(val, flag, conversationId, b1, b2));
	}

	public void runAdminAction(String currentPassword, String newPassword, int type)
	{
		enqueueCommand(() -> {
			// Types other than 0 and 1 do nothing.
			if (type == 0) {
				editContact(currentPassword, newPassword);
			} else if (type == 1) {
				editChannelUser(currentPassword, newPassword);
			}
		});
	}

	public void startChannelOperation(String val, String str1, ChannelType val2, String val3, ChannelOperationEvents onSuccess)
	{
		// A null name is ignored. Otherwise the name is trimmed before the channel is created.
		if (val != null)
		{
			enqueueCommand(() -> createChannel(val.trim(), str1, val2, val3, onSuccess));
		}
	}

	public void applyContactFlagPair(String val1, String val2, boolean val3, ContactAnalyticsEventSource source)
	{
		applyContactFlagOptions(val1, val2, val3, true, source);
	}

	public void applyContactFlagOptions(String val1, String val2, boolean val3, boolean val4, ContactAnalyticsEventSource source)
	{
		enqueueCommand(() -> addChannel(val1, val2, val3, val4, source));
	}

	private final Context context;
	private final Config config;
	private final Alerter alerter;
	private final Accounts accounts;
	private final ConfigEntry<Boolean> adhocsEntry;
	private final ConfigEntry<Boolean> addressBookEnabled;
	private final ConfigEntry<Boolean> textsEnabledEntry;
	private final SelectedContact selectedContact;
	private final Recents recents;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final MessageManager messageManager;
	private History history;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Lazy<DefaultContactTracker> contactTracker;
	private final Lazy<ContactDependencies> contactDependencies;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final Lazy<Overlays> overlays;
	private final IcmpProbeUseCase icmpProbe;
	private final HistoryRetentionIntegration historyRetention;
	private final CommandRunner commandRunner;
	private final CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnosticUseCase;
	private final NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase;
	private final Lazy<UpsellTagManager> upsellTagManager;
	private final Lazy<Customizations> customizations;
	private final Logger logger;
	private final LongInt generation = new LongInt(0L);
	private final Status status = new Status();
	private final Provider<History> historyProvider;
	private final Vector pendingItems;
	private final Provider<DisconnectNotification> disconnectNotificationProvider;
	private final OnlineStateManager onlineStateManager;
}
