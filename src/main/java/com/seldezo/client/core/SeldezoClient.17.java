package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ProfilesReceivedEventImpl;
import com.seldezo.client.core.events.SignInCompletedEventImpl;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerHelper;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PowerManager;
import com.seldezo.core.ReconnectType;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.core.UiManager;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.SignInFailReason;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.profile.ProfileChangedEvent;
import com.seldezo.util.ApplicationStorage;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.Time;
import com.seldezo.util.Trigger;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

	private long signInStartTicks;
	private int reconnectAttempts;
	private NetworkContactsSubscribe contactsSubscribe;
	private History history;
	private boolean sleeping;
	private final Status status = new Status();
	private final List<CachedCommand> cachedCommands = new ArrayList<>();
	final Config config;
	private final Alerter alerter;
	private final Accounts accounts;
	private final ContactInvitationNotificationManager invitationNotifications;
	private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
	final UiManager uiManager;
	private final Lazy<ContactManager> contactManager;
	private final OnlineStateManager onlineStateManager;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Lazy<PluginRegistry> pluginRegistry;
	private final Lazy<UpsellTagManager> upsellTagManager;
	protected final CommandRunner commandRunner;
	private final UpsellTagManagerHelper upsellTagManagerHelper;
	private final Logger logger;
	private final Time time;
	private final Lazy<AnalyticsController> analyticsController;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final PinMessageProcessor pinMessageProcessor;
	private final Lazy<Favorites> favorites;
	private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
	private final Lazy<ChannelTasksDownloadUseCase> channelTasksDownload;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	final Lazy<SignInManager> signInManager;
	final SelectedContact selectedContact;
	final Lazy<ContactDependencies> contactDependencies;
	private final Lazy<ContactIdUseCase> contactIdUseCase;
	private final CheckReconnectDelayDiagnosticUseCase checkReconnectDelayDiagnosticUseCase;
	private final CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnosticUseCase;
	private final Lazy<PathsProvider> pathsProvider;
	private final Provider<History> historyProvider;
	private final Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;
	private final Lazy<DefaultContactTracker> contactTracker;
	private final Lazy<IapSeldezoWorkClient> iapWorkClient;
	private final IcmpProbeUseCase icmpProbe;
	final TcpProbeDiagnosticsUseCase tcpProbeDiagnostics;
	private final PictureCacheManager pictureCache;
	private final PictureCacheManager largePictureCache;
	private final CrosslinkPictureCacheManager crosslinkPictureCache;
	private final ProfileManager profileManager;
	private final PersistingProfileCache profileCache;
	private final ConfigEntry<Boolean> addressBookTabEnabled;
	private final ConfigEntry<Boolean> musterEnabled;
	private final ConfigEntry<Boolean> addressBookEnabled;
	private final ConfigEntry<Boolean> adhocsEnabled;
	private final Vector pendingItems;
	private final Recents recents;
	private final MessageManager messageManager;
	private final InvitationProcessor invitationProcessor;

	private void applyInvitationChanges(JSONObject json, long finalTs) {
		// Report success
		List<String> added = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("add"));
		List<String> removed = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("rem"));
		// A null list means nothing is logged for that side.
		if (added != null) {
			if (added.size() == 1) {
				logger.write("(SMART) Finished adding an incoming invitation to channel " + added.get(0));
			}
			else {
				logger.write("(SMART) Finished adding incoming invitations to channels " + added);
			}
		}
		if (removed != null) {
			if (removed.size() == 1) {
				logger.write("(SMART) Finished removing an incoming invitation to channel " + removed.get(0));
			}
			else {
				logger.write("(SMART) Finished removing incoming invitations to channels " + removed);
			}
		}

		ContactListImpl list = getContactListImpl();
		// The contact lists are saved only when the list reports a change.
		list.setNewContactsTimestamp(finalTs);
		if (list.getModified()) {
			saveContactLists();
		}
	}

	/**
	 * Wakes the connection from sleep, retrying up to three times before
	 * signing in again.
	 */
	private void scheduleWake(int retryCount) {
		if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut()) {
			return;
		}

		// A call with no retry count does something only when the connection is actually asleep.
		// Retries always go ahead because the flag was already cleared on the first attempt.
		if (!sleeping && retryCount <= 0) {
			return;
		}
		// The flag is cleared before the async request starts, so a second plain wake call made
		// meanwhile returns at the check above.
		sleeping = false;

		// Retry count
		final int r = Math.max(retryCount, 0);

		// Only the first attempt refreshes the caches and the background state. Retries just
		// repeat the network request.
		if (r == 0) {
			logger.write("Wake");
			updateImageCaches(true);
			updateBackgroundState();
		}
		else {
			logger.write("Wake retry #" + r);
		}

		onlineStateManager.setThrottlingStatus(true);

		// Start
		final NetworkCoreEnvironment environment = this.networkEnvironment.get();
		final NetworkSleep sleep = new NetworkSleep(environment, false);
		// Sign-in state can change while the wake request is in flight, so it is checked again
		// here. After a sign-out the result is dropped and no retry is scheduled.
		sleep.runAsync(commandRunner, () -> {
			if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningOut()) {
				return;
			}
			if (sleep.isSuccess()) {
				logger.write("Wake succeeded");
				environment.getServer().sleep(false);
			} else if (r < 3) {
				logger.writeError("Wake failed " + (r + 1) + "/3 (" + sleep.getErrorMessage() + "), wait 5 sec");
				// The retry goes back through the command queue instead of running on the timer
				// callback.
				powerManager.get().startOneShotTimer(5000L, sender -> enqueueCommand(() -> scheduleWake(r + 1)), "retry wake");
			} else {
				logger.writeError("Wake failed 3/3 (" + sleep.getErrorMessage() + "), re-logging in");
				reconnectFully(true);
			}
		});
	}

	private void applyProfiles(List<? extends Profile> toUpdate, List<? extends Profile> toRemove, boolean fromStatus, String source) {
		// Nothing is done when profiles are neither applied, cached nor stored.
		if (!shouldApplyProfiles() && !shouldCacheProfiles() && !shouldStoreProfiles()) {
			return;
		}

		PictureCacheManager pictureCache = getSmallPictureCache();
		PictureCacheManager largePictureCache = getPictureCacheManager();
		ContactListChangedEventImpl e = null;
		List<String> usersFromStatusToReload = null;
		List<String> channelsFromStatusToReload = null;
		ContactListImpl contacts = getContactListImpl();
		if (toUpdate != null) {
			for (int i = 0; i < toUpdate.size(); i++) {
				Profile p = toUpdate.get(i);
				String name = p.getName();
				// Updates without a name are skipped. Removals below skip only a null name.
				if (name == null || name.isEmpty()) {
					continue;
				}
				int channel = p.isChannel() ? 1 : 0;
				ContactImpl contact = channel != 0 ? contacts.getChannelOrGroup(name) : contacts.getUser(name);

				// Delete outdated cached images
				if (p.hasImage() && !p.getHidePicture()) {
					pictureCache.deleteIfOutdated(name, source, channel, p.getPictureTimestamp());
					largePictureCache.deleteIfOutdated(name, source, channel, p.getPictureTimestamp());
				}
				else {
					pictureCache.delete(name, source, channel);
					largePictureCache.delete(name, source, channel);
				}

				if (contact != null) {
					// A profile from a status update that is older than the one already held is
					// not applied. It is queued for a full reload, which is sent after all events
					// below.
					if (fromStatus && (contact.getProfileTimestamp() > p.getTimestamp())) {
						// The received profile is older than the known one, reload it
						if (channel != 0) {
							if (channelsFromStatusToReload == null) {
								channelsFromStatusToReload = new ArrayList<>();
							}
							channelsFromStatusToReload.add(name);
						}
						else {
							if (usersFromStatusToReload == null) {
								usersFromStatusToReload = new ArrayList<>();
							}
							usersFromStatusToReload.add(name);
						}
					}
					else {
						ProfileImpl oldProfile = contact.getProfile();
						// The old profile is copied before updateProfile, so the event carries the
						// values from before the update.
						ProfileChangedEvent event = new ProfileChangedEvent(contact, oldProfile != null ? oldProfile.clone() : null, p);
						if (contact.updateProfile(p)) {
							sendEvent(event);
							// One list-changed event collects every contact changed in this batch.
							if (e == null) {
								e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), contact, false, onlineStateManager.getThrottlingStatus());
							}
							else {
								e.addContact(contact);
							}
							if (!isBusinessUseCase()) {
								// The channel no longer allows talking to moderators while its admin subchannel is selected
								if (channel != 0 && !((ChannelImpl)contact).canTalkToModerators()) {
									if (contact.isSame(selectedContact.getContact())) {
										if (selectedContact.isSameSubchannel("admin")) {
											selectContact(contact);

											OutgoingVoiceMessage m = messageManager.getActiveOutgoingMessage();
											if ((m != null) && m.isSame(contact, "admin")) {
												messageManager.endOutgoingMessage();
											}
										}
									}
								}
							}
						}
					}

					upsellTagManager.get().updateContact(contact);
				}
				else {
					// This runs only while no event is pending, because any pending event already
					// refreshes the list.
					if (!isBusinessUseCase() && addressBookEnabled.getValue() && (e == null)) {
						// Refresh the contact list if there is a pending invitation for this name
						if (channel == 0) {
							if (invitationNotifications.findRequestByName(name) != null) {
								e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), false, false, onlineStateManager.getThrottlingStatus());
							}
						}
						else if (contacts.findChannelInvitation(name) != null) {
							e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), false, false, onlineStateManager.getThrottlingStatus());
						}
					}

					// Set the new profile to recents.
					Recent recent = recents.find(contactIdUseCase.get().invoke(name, channel));
					if (recent != null) {
						Contact contact2 = recent.getContact();
						// The list is refreshed when the recent has no contact or its contact
						// accepted the new profile.
						if ((contact2 == null || contact2.updateProfile(p)) && e == null) {
							e = new ContactListChangedEventImpl(!onlineStateManager.getSigningIn(), false, false, onlineStateManager.getThrottlingStatus());
						}
					}
				}

				// Profiles of names that are not in the contact list are kept in the profile
				// manager.
				if (contact == null) {
					profileManager.set(p, source);
				}

				// Update the profile of the signed in account
				if (channel == 0 && ContactImpl.isSameName(getCurrentUsername(), name)) {
					boolean isUiUpdate = accounts.setAccountProfile(p);
					if (isUiUpdate) {
						sendEvent(new ProfileChangedEvent(new UserImpl(contactDependencies.get(), name), null, p, true));
					}
					// The account picture is reloaded when the profile changed the UI or the
					// stored picture is older than the profile's picture timestamp.
					if (isUiUpdate || accounts.needAccountPicture(p.getPictureTimestamp())) {
						logger.write("Newer account profile detected, updating profile picture");
						loadAccountPicture(this.accounts.getCurrent());
					}
				}
			}
		}
		if (toRemove != null) {
			for (int i = 0; i < toRemove.size(); i++) {
				Profile p = toRemove.get(i);
				String name = p.getName();
				if (name == null) {
					continue;
				}
				int channel = p.isChannel() ? 1 : 0;
				p.setDoesNotExist();
				// Update the profile of the signed in account
				if (channel == 0 && ContactImpl.isSameName(getCurrentUsername(), name)) {
					boolean isUiUpdate = this.accounts.setAccountProfile(p);
					if (isUiUpdate) {
						logger.write("Newer account profile detected, updating account picture");
					}
				}
				Contact contact = contacts.getContact(name, channel);
				// Delete cached images
				pictureCache.delete(name, source, channel);
				largePictureCache.delete(name, source, channel);
				profileManager.set(p, source);

				if (contact != null) {
					contact.updateProfile(p);
					contact.setLatestProfileTimestamp(1);
					if (e == null) {
						e = new ContactListChangedEventImpl(false, contact, false, onlineStateManager.getThrottlingStatus());
					}
					else {
						e.addContact(contact);
					}
					upsellTagManager.get().removeContact(contact);
				}
			}
		}
		if (toRemove != null) {
			profileCache.set(toRemove, source);
		}
		if (toUpdate != null) {
			profileCache.set(toUpdate, source);
		}

		// Post changes
		if (e != null) {
			// Recents are reassigned to contacts before the event goes out, so listeners see the
			// updated links.
			recents.assignContacts();
			sendEvent(e);
		}
		// This event is sent even when nothing changed. A null update list is sent as an empty
		// list.
		sendEvent(new ProfilesReceivedEventImpl((toUpdate == null) ? new ArrayList<>() : toUpdate));

		if ((usersFromStatusToReload != null) || (channelsFromStatusToReload != null)) {
			NetworkCoreEnvironment environment = networkEnvironment.get();
			NetworkProfilesGet task = new NetworkProfilesGet(environment, usersFromStatusToReload, channelsFromStatusToReload);
			task.runAsync(null);
		}
	}

	private void rollbackRemove(JSONObject json, String destination) {
		String name = json.optString("name");
		// An empty or missing name means nothing is rolled back.
		if (!Utils.isEmpty(name)) {
			ContactListImpl contacts = getContactListImpl();
			ContactImpl contact;
			if (json.optBoolean("channel")) {
				contact = contacts.getChannel(name);
			}
			else {
				contact = contacts.getUser(name);
			}
			if ((contact != null) && contact.smartRemoveFinish(true)) {
				logger.write("(SMART) Rollback remove " + contact + " (" + destination + ")");
			}
		}
	}

	private void rollbackMuteUsers(JSONObject json, String destination) {
		List<String> mute = JsonHelper.extractStringList(json.opt("mute"), 1);
		List<String> unmute = JsonHelper.extractStringList(json.opt("unmute"), 1);
		ContactListImpl contacts = getContactListImpl();
		if (mute != null) {
			for (int i = 0; i < mute.size(); i++) {
				String name = mute.get(i);
				if (contacts.smartMuteFinish(name, false, null, null)) {
					logger.write("(SMART) Rollback mute user " + name + " (" + destination + ")");
				}
			}
		}
		if (unmute != null) {
			for (int i = 0; i < unmute.size(); i++) {
				String name = unmute.get(i);
				if (contacts.smartUnmuteFinish(name, false, null)) {
					logger.write("(SMART) Rollback unmute user " + name + " (" + destination + ")");
				}
			}
		}
	}	

	/**
	 * Updates the list of online channel users.
	 */
	private void setChannelOnlineUsers(Channel channel, List<? extends ChannelUser> users) {
		channel.setOnlineUsers(users);
		onChannelUsersReceived(channel);	
	}	

	private void updateImageCaches(boolean forceUpdate) {
		boolean businessUseCase = isBusinessUseCase();

		boolean currentShowProfileImages = this.uiManager.getShowProfileImages();
		boolean currentShowChannelUserProfileImages = this.uiManager.getShowChannelUserProfileImages();
		boolean runningSmallImageCache = this.pictureCache.isRunning();
		boolean runningLargeImageCache = this.largePictureCache.isRunning();
		boolean runningMemoryProfileCache = this.profileManager.getRunning();
		boolean runningDiskProfileCache = this.profileCache.getRunning();
		// Signed out or sleeping means the memory profile cache should be emptied.
		boolean forceEmptyCache = !this.onlineStateManager.getSignedIn() || this.sleeping;
		// The memory cache is kept open in the foreground. It stays open if already running and
		// not forced empty, and it also stays open during sign-in or sign-out.
		boolean needRunMemoryProfileCache = isInForeground() || (!forceEmptyCache && runningMemoryProfileCache) || (runningMemoryProfileCache && (this.onlineStateManager.getSigningIn() || this.onlineStateManager.getSigningOut()));
		boolean shouldShowProfileImages = canShowProfileImages();
        this.uiManager.setShowProfileImages(shouldShowProfileImages);
        // Channel user pictures can be shown only when profile pictures are shown.
        boolean shouldShowChannelUserProfileImages = shouldShowProfileImages && canShowChannelUserProfileImages();
		this.uiManager.setShowChannelUserProfileImages(shouldShowChannelUserProfileImages);

		boolean profileImageRefreshEventNeeded = false;
		
		// Initialize or refresh image caches
		if (forceUpdate) {
			if (!runningSmallImageCache) {
				logger.write("Starting disk small image cache");
				this.pictureCache.open(new FileFolderStorage(ApplicationStorage.getSmallImageCachePath(pathsProvider.get()), true), 500, 20, 4, false, this.uiManager.getProfilePictureBackgroundColor());
				profileImageRefreshEventNeeded = true;
			}
			if (!runningLargeImageCache) {
				logger.write("Starting disk large image cache");
				this.largePictureCache.open(new FileFolderStorage(ApplicationStorage.getLargeImageCachePath(pathsProvider.get()), true), 50, 4, 1, true, this.uiManager.getProfilePictureBackgroundColor());
			}
			Account account = this.accounts.getCurrent();
			// The crosslink cache is closed when it does not match the current account, and the
			// check below reopens it.
			if (!this.crosslinkPictureCache.check(account.getUsername(), account.getNetworkUrl())) {
				this.crosslinkPictureCache.close();
			}
			// The crosslink cache runs only in the business use case.
			if (this.crosslinkPictureCache.isRunning() != businessUseCase) {
				if (businessUseCase) {
					logger.write("Starting crosslink image cache");
					this.crosslinkPictureCache.open(account.getUsername(), account.getNetworkUrl());
				}
				else {
					logger.write("Stopping crosslink image cache");
					this.crosslinkPictureCache.close();
				}
			}
			if (needRunMemoryProfileCache != runningMemoryProfileCache) {
				if (needRunMemoryProfileCache) {
					logger.write("Starting memory profile cache");
					this.profileManager.open();
				}
				else {
					logger.write("Stopping memory profile cache");
					this.profileManager.close();
				}
			}
			if (!runningDiskProfileCache) {
				logger.write("Starting disk profile cache");
				// When the disk profile cache finishes loading, contact profiles are refreshed and
				// the list is redrawn.
				this.profileCache.open(new FileFolderStorage(ApplicationStorage.getPermProfileCachePath(pathsProvider.get()), true), commandRunner, () -> {
					updateContactProfiles();
					sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
				});
			}
		}

		// Send updates to the UI
		if ((currentShowProfileImages != shouldShowProfileImages) || (currentShowChannelUserProfileImages != shouldShowChannelUserProfileImages)) {
			profileImageRefreshEventNeeded = true;
		}
		// A picture refresh is sent when the small cache was just started or a visibility flag
		// changed.
		if (profileImageRefreshEventNeeded) {
			EventSender.send(69, this);
		}
		// The list is redrawn when the memory cache was toggled, the disk cache was not yet
		// running, or a visibility flag changed.
		if ((needRunMemoryProfileCache != runningMemoryProfileCache) || !runningDiskProfileCache || (currentShowProfileImages != shouldShowProfileImages) || (currentShowChannelUserProfileImages != shouldShowChannelUserProfileImages)) {
			sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
		}
	}

	private void trackSignInFailed2(String faultCammelCase, SignInFailReason reason) {
		long t = this.time.getTickCount();
		long r = this.onlineStateManager.getLastReconnectStart();
		// The time is counted from the last reconnect start, or is 0 if none was recorded. For
		// example, now = 12000 and start = 9500 gives 2500.
		if (r != 0) {
			t -= r;
		}
		else {
			t = 0;
		}
		this.analyticsController.get().trackSignInFailed(faultCammelCase, reason.getAnalyticsName(), t);
	}

	private void trackAppReconnected2(boolean quickETASuccess, long completed, long start, long lastDisconnect, ReconnectType type, String newFE, long uptime, int total, long delay, int audit, int seconds, String rawConnectionType) {
		// The argument order differs from this method's: the start comes before the completion
		// time, and the background flag is taken from the current foreground state.
		analyticsController.get().trackAppReconnected(quickETASuccess, start, completed, !isInForeground(), lastDisconnect, type, newFE, uptime, total, delay, audit, seconds, rawConnectionType);
	}

	/**
	 * Completes sign-in and starts the initial contact status subscribe when
	 * needed. Signs out when sign-in is no longer in progress or was cancelled.
	 */
	private void completeSignIn(Account account, boolean reconnect, boolean signInResponse, String token, Trigger cancel, SignInContext factorManager, SignInType signInType, SignInWorkflow logic) {
		// A sign-in that is no longer in progress or was cancelled is unwound. The flags are first
		// set to a plain signed-in state with no reconnect start, and then signOut2 runs from that
		// state.
		if (!onlineStateManager.getSigningIn() || cancel.get()) {
			onlineStateManager.setSigningIn(false);
			onlineStateManager.setSignedIn(true);
			onlineStateManager.setSigningOut(false);
			onlineStateManager.setPoorConnectivity(false);
			onlineStateManager.setLastReconnectStart(0);
			signOut2(false, this.accounts.getCurrent(), false, null, null);
			return;
		}
		onlineStateManager.setSignedIn(true);
		onlineStateManager.setSigningIn(false);
		onlineStateManager.setPoorConnectivity(false);

		this.icmpProbe.reset();
		// Duration is 0 when no start was recorded. For example, a start at tick 1000 and
		// completion at tick 4200 gives 3200.
		long duration = (this.signInStartTicks > 0) ? (this.time.getTickCount() - this.signInStartTicks) : 0;
		this.signInStartTicks = 0;
		this.checkSignInDelayDiagnosticUseCase.check(duration);
		// TCP probe diagnostics survive reconnects and reset only on a fresh sign-in.
		if (!reconnect) {
			this.tcpProbeDiagnostics.reset();
		}
		
		clearFastReconnectWindow();

		if (!signInResponse) {
			this.reportConnectionStats(true, reconnect);
		}
		
		// Initialize history
		History prev = this.history;
		initHistory(false, (Runnable) null);
		if (prev == this.history && prev != null) {
			if (reconnect) {
				prev.resetRetryingForAllContacts();
			}
			retryHistoryItem();
		}

		this.reportConnectionStats(true, reconnect);

		sendEvent(new SignInCompletedEventImpl(account, reconnect, factorManager, signInType, logic));

		this.onlineStateManager.setStatusSubscribingInProgress(false);

		if (!isBusinessUseCase() && this.addressBookEnabled.getValue() && this.config.optBoolean("firstRun")) {
			this.config.putBoolean("firstRun", false);
			this.config.putBoolean("autoRunNoteDisplayed", true);
		}

		scheduleReconnect();

		this.invitationProcessor.start(new InvitationCallbackImpl(this, this.signInManager.get(), this.accounts, this.analyticsController.get()));

		// Initialize image caches
		updateImageCaches(true);

		// Start status subscribing
		NetworkCoreEnvironment environment = this.networkEnvironment.get();
		LoginServerConnector login = environment.getLoginServerConnector();
		// A sign-in response, or login protocol version 2 or later, needs no separate full status
		// subscribe. Older protocols subscribe to every contact below.
		if (signInResponse || login.getProtocolVersion() >= 2) {
			if (!cancel.get()) {
				resetConnection("signed in");
				fetchOfflineMessages(true);
				scheduleOfflineImageSupportCheck();
			}
		}
		else {
			// The channel snapshot is taken now, so the history and task downloads use the
			// channels known at sign-in and not ones changed during the subscribe.
			List channels = this.accounts.getCurrent().getSettings().getChannelDataSnapshot();

			boolean useTimestampHints = environment.getSupernodes().isSubscribeUserStatusTimestampHintSupported();
			this.logger.write("Performing full subscribe " + (useTimestampHints ? "with" : "without") + " cached contact statuses");

			final NetworkContactsSubscribe subscribe = new NetworkContactsSubscribe(environment, getContactListImpl(), useTimestampHints);
			registerContactsSubscribe(subscribe);
			subscribe.runAsync(this.commandRunner, () -> {
				// The result is dropped if the attempt was cancelled, if any sign-in or sign-out
				// started since, if the token changed or if another account is current. This keeps
				// a stale subscribe from touching a newer session.
				if (cancel.get() || this.onlineStateManager.getSigningIn() || this.onlineStateManager.getSigningOut() || !this.onlineStateManager.getSignedIn() || !getSignInToken().equals(token) || !this.accounts.getCurrent().isSame(account)) {
					return;
				}

				// Remove the command object
				this.contactsSubscribe = null;

				if (subscribe.isSuccess()) {
					resetConnection("initial status subscribe is done");

					// Restore cached contact statuses
					if (useTimestampHints) {
						final List timestamps = subscribe.getContactsWithTimestamps();
						// The restore runs 100 ms later and checks the token again, because a new
						// sign-in may have started in between.
						this.commandRunner.post(() -> {
							if (token.equals(getSignInToken())) {
								restoreCachedStatuses(timestamps);
							}
						}, 100);
					}

					// Fetch offline messages
					fetchOfflineMessages(true);

					// Check offline image support
					scheduleOfflineImageSupportCheck();

					// Download channel history
					this.channelHistoryDownload.get().invoke(channels, false);

					// Download channel tasks
					if (this.contactManager.get().getTaskEnabled()) {
						this.channelTasksDownload.get().invoke(channels);
					}
				}
			});
		}
		// Pending requests are flushed right away and do not wait for the async subscribe above.
		if (!cancel.get()) {
			this.logger.write("Sign in complete");
			flushPendingRequests();
		}
	}

	private void handleSignOut(SignOutWorkflowType type) {
		// The disconnect type must be recorded before tracking, which reports the last disconnect.
		onlineStateManager.setLastDisconnectTypeFromSignOutWorkflow(type);
		trackLastDisconnect(this.accounts.getCurrent());
	}

}
