/*
 * Applies one status update from the server, given as JSON, to the matching user or channel in the
 * current account's contact list, and runs as a Runnable. obtain hands out a pooled or new
 * instance and records the account, session and JSON. run drops the update if the session has
 * changed since then. Otherwise it parses the fields that users and channels share, then hands off
 * to applyUserStatus, handleAuthorizationRequest or applyChannelStatus, and applies shared fields
 * such as codecs and connection rank. Every run ends in recycle, which clears the instance and
 * returns it to the shared pool, so a reference kept after run may be handed out again by a later
 * obtain.
 */
package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ContactRequestEventImpl;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.UserInvitation;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TimerType;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.dispatch.DispatchInfoImpl;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.events.ToastType;
import com.seldezo.history.History;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.platform.Utils;
import com.seldezo.platform.audio.UniversalEncoderConfig;
import com.seldezo.util.TimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies user and channel status updates received from the server.
 */
class StatusProcessor implements Runnable {

	/**
	 * Maximum number of contacts for which individual statuses are logged.
	 */
	private static final int VERBOSE_CONTACT_LIMIT = 500;

	/**
	 * Delay before pinned messages are fetched for a channel that has just moved to status 2 from
	 * another status; the fetch is skipped if sign-in is no longer active when the timer fires.
	 */
	private static final long FETCH_PINNED_DELAY_MS = 2_000L;

	/**
	 * Free instances shared by all threads and guarded by synchronizing on the list itself; used
	 * last-in first-out and capped at 20 entries by recycle.
	 */
	private static final List<StatusProcessor> POOL = new ArrayList<>();

	private final NetworkCoreEnvironment environment;
	private final MessageEnvironment messageEnvironment;

	/**
	 * Only changes the log prefix, "Cached" versus "Live".
	 */
	private boolean cached;
	private JSONObject statusJson;
	/**
	 * Session captured by obtain; run compares it with the current session so that an update
	 * queued before a sign-out or new sign-in is ignored.
	 */
	private String session;
	/**
	 * Account captured by obtain; the mesh checks in run and applyUserStatus read it, while other
	 * steps fetch the account from the environment again.
	 */
	private Account account;
	/**
	 * Set at the start of each run from the contact count and read by both apply methods.
	 */
	private boolean verboseLogging;

	private StatusProcessor(NetworkCoreEnvironment core, MessageEnvironment messages) {
		this.environment = core;
		this.messageEnvironment = messages;
	}

	/**
	 * A reused instance keeps the environments it was first built with; core and messages are only
	 * used when the pool is empty and a new instance is created.
	 */
	public static StatusProcessor obtain(NetworkCoreEnvironment core, MessageEnvironment messages,
			JSONObject status, boolean cached) {
		StatusProcessor result = null;
		synchronized (POOL) {
			if (!POOL.isEmpty()) {
				// Takes the most recently recycled instance, so removing the last element needs no
				// shifting.
				result = POOL.get(POOL.size() - 1);
				POOL.remove(POOL.size() - 1);
			}
		}

		if (result == null) {
			result = new StatusProcessor(core, messages);
		}
		result.setStatusData(status, cached);

		return result;
	}

	/**
	 * Drops all pooled instances, so the next obtain calls build new ones with whatever
	 * environments are passed then.
	 */
	public static void clearPool() {
		synchronized (POOL) {
			POOL.clear();
		}
	}

	/**
	 * For example, a live update yields "(STATUS) Live status for " followed by the contact.
	 */
	private String statusPrefix() {
		return "(STATUS) " + (cached ? "Cached" : "Live") + " status for ";
	}

	private LoginServerConnector getLoginServerConnector() {
		return this.environment.getLoginServerConnector();
	}

	/**
	 * References are cleared so a pooled instance does not keep the JSON or the account alive;
	 * cached and verboseLogging stay as they are but are overwritten before their next use. When
	 * the pool already holds 20 instances, this one is simply dropped.
	 */
	private void recycle() {
		this.session = null;
		this.statusJson = null;
		this.account = null;
		synchronized (POOL) {
			if (POOL.size() < 20) {
				POOL.add(this);
			}
		}
	}

	@Override
	public void run() {
		JSONObject status = this.statusJson;
		String session = this.environment.getSession();
		// A missing status or a stale session skips all processing, but recycle below still runs.
		if (status != null && session.equals(this.session)) {
			ContactList contacts = this.environment.getAccount().getContactList();
			History history = this.messageEnvironment.getHistory();
			int contactCount = contacts.getCount();
			// With 500 contacts each status is logged; with 501, nothing is logged per contact.
			boolean verboseLogging = (contactCount <= VERBOSE_CONTACT_LIMIT);
			this.verboseLogging = verboseLogging;

			// Only channel statuses carry a non-negative "users_online"; without it the default -1
			// makes this a user status, keyed by "username" instead of "name".
			boolean channel = status.optInt("users_online", -1) >= 0;
			String contactId = channel ? status.optString("name") : status.optString("username");

			Contact contact;
			if (channel) {
				contact = contacts.getChannelOrGroupOrAdhoc(contactId);
			} else {
				contact = contacts.getUser(contactId);
			}

			int contactStatus = Protocol.parseStatusString(status.optString("status"));

			ArrayList<NetworkAddress> location = null;
			// For status 0 no locations are parsed, so location stays null and the contact's
			// stored locations are left untouched.
			if (contactStatus != 0) {
				JSONArray locationsData = status.optJSONArray("location");
				if (locationsData != null) {
					for (int i = 0; i < locationsData.length(); i++) {
						// Entries that are not valid client addresses are dropped; location stays
						// null unless at least one entry is valid.
						NetworkAddress n = new NetworkAddress(locationsData.optString(i));
						if (n.isValidClientAddress()) {
							if (location == null) {
								location = new ArrayList<>();
							}
							location.add(n);
						}
					}
				}
			}

			int codecs = 0;
			// "codec" may be one string or an array of strings; for an array the parsed values are
			// OR-ed into a single bit set.
			Object codecsData = status.opt("codec");
			if (codecsData != null) {
				if (codecsData instanceof String) {
					codecs = Protocol.parseAudioCodecString((String) codecsData);
				} else if (codecsData instanceof JSONArray) {
					JSONArray al = (JSONArray) codecsData;
					for (int i = 0; i < al.length(); i++) {
						codecs |= Protocol.parseAudioCodecString(al.optString(i));
					}
				}
			}

			// Connection rank defaults to 20 when "cr" is absent.
			int cr = status.optInt("cr", 20);

			// Must be computed before setLocations below, because it compares the new list with
			// the contact's current one; a null new list is compared as well even though it is not
			// stored.
			boolean addressesChanged = (contact != null) && !NetworkAddress.locationsEqualExact(location, contact.getLocations());

			if (contact != null) {
				// Storing the status data in the contact object
				if (status.has("timestamp")) {
					long timestamp = status.optLong("timestamp");
					// A zero timestamp is not cached, so the earlier cached status is kept.
					if (timestamp != 0L) {
						contact.setCachedStatusJson(status, timestamp);
					}
				}
				
				// Only a list with at least one valid address replaces the stored locations.
				if (location != null) {
					contact.setLocations(location);
				}
			}

			if (!channel) {
				if (contact != null) {
					applyUserStatus((UserImpl)contact, status, addressesChanged);
				} else {
					// An unknown user's status is taken as an authorization request, except in
					// mesh mode, where it is ignored.
					if (!this.account.getMesh()) {
						handleAuthorizationRequest(contactId, status);
					}
				}
				// Saves the list when processing the user, or adding one from an invitation,
				// marked it modified.
				if (contacts.getModified()) {
					this.environment.getContactManager().saveContacts();
				}
			} else if (contact == null) {
				this.environment.getLogger().writeError("(STATUS) Status for an unknown channel " + contactId);
			} else {
				applyChannelStatus((ChannelImpl)contact, status);
			}

			if (contact != null) {
				// Runs after the apply methods, so isOnlineOrStandby reflects the new status.
				if ((contactStatus != 1) && contact.isOnlineOrStandby()) {
					contact.resetInboxFull();
				}
				contact.setCodecs(codecs);
				contact.setConnectionRank(cr);

				// Retrying in history is reset only when this status carried at least one valid
				// address.
				if ((location != null) && !location.isEmpty()) {
					if (history != null) {
						history.resetRetrying(contact);
					}
				}
			}
		}

		// Runs on every path, including skipped updates, so each obtained instance goes back to
		// the pool.
		recycle();
	}

	private String describeKey(String key) {
		// Only the first 16 characters of the key are logged; an empty or missing key is shown as
		// "none".
		return "key: " + (Utils.isEmpty(key) ? "none" : key.substring(0, Math.min(key.length(), 16)));
	}

	/**
	 * Captures the account and session at queue time; run later compares this session with the
	 * current one.
	 */
	private void setStatusData(JSONObject statusJson, boolean cached) {
		this.account = this.environment.getAccount();
		this.session = this.environment.getSession();
		this.statusJson = statusJson;
		this.cached = cached;
	}

	private boolean isSignInActive() {
		SignInManager signInManager = this.environment.getSignInManager();
		// True while signed in or signing in, but never while signing out.
		return (signInManager.isSignedIn() || signInManager.isSigningIn()) && !signInManager.isSigningOut();
	}

	/**
	 * Updates status and other information about the user.
	 *
	 * @param contact - Contact.
	 * @param status - JSON-string with the new status, custom status text, public key and other information.
	 * @param contactAddressesChanged - Whether the server address list has changed.
	 */
	private void applyUserStatus(UserImpl contact, JSONObject status, boolean contactAddressesChanged) {
		// Reads the account from the environment again rather than from the field captured by
		// obtain.
		Account account = this.environment.getAccount();
		ContactList contacts = account.getContactList();

		int oldStatus = contact.getStatus();
		String userStatusName = status.optString("status");
		int userStatus = Protocol.parseStatusString(userStatusName);
		RsaKeyPublic publicKey = null;
		
		// If the status contains a key, save it in the contact
		String keyString = status.optString("public_key");
		// An empty "public_key" leaves the stored key as it is; a key that fails to parse is
		// stored as null, clearing the previous key.
		if (!keyString.isEmpty()) {
			publicKey = this.environment.getCrypto().createRsaKeyPublic();
			if (!publicKey.deserialize(keyString)) {
				this.environment.getLogger().writeError("(STATUS) Failed to deserialize public key for " + contact);
				publicKey = null;
			}
			contact.setPublicKey(publicKey);
		}

		if (this.verboseLogging) { // even if failed to parse the key
			// Produces a line such as "(STATUS) Live status for <contact>: <status>; key: <first
			// 16 chars>; details: <text>", leaving out details when empty.
			String detailsMsg = formatDetails(status.optString("details"));
			this.environment.getLogger().write(joinDetails(
				statusPrefix() + contact + ": " + userStatusName,
				describeKey(keyString),
				detailsMsg));
		}

		// Read before setAuthorized(true) below, so the later check can tell whether this status
		// is the first sign of acceptance.
		boolean authorized = contact.isAuthorized();

		int platform = 0;
		// "platform" may be a string or an array; array values are OR-ed into one bit set, and a
		// missing value gives 0.
		Object platformObj = status.opt("platform");
		if (platformObj != null) {
			if (platformObj instanceof String) {
				platform = Protocol.parsePlatformString((String)platformObj);
			} else {
				JSONArray platforms = (JSONArray)platformObj;
				for (int i = 0; i < platforms.length(); i++) {
					platform |= Protocol.parsePlatformString(platforms.optString(i));
				}
			}
		}

		NetworkAddress watchLocation = null;
		// An alternate location that is not a valid client address is stored as null below.
		String watchLocationString = status.optString("alt_location");
		if (!Utils.isEmpty(watchLocationString)) {
			watchLocation = new NetworkAddress(watchLocationString);
		}

		// Version defaults to 0 when "v" is absent.
		int version = status.optInt("v", 0);

		// Now marking contact as authorized even if it is not in list yet
		contact.setAuthorized(true);

		// Incoming contact invites are not handled in mesh mode
		if (!this.account.getMesh()) {
			// The contact may have confirmed an incoming invitation
			UserInvitation inv = contacts.removeIncomingUser(contact.getName());
			// A pending incoming invitation from this user is removed locally and then removed on
			// the server by an asynchronous list edit.
			if (inv != null) {
				this.environment.getLogger().write("(STATUS) User " + contact.getName() + " confirmed invitation " + inv.getCode());
				NetworkSmartSnListEdit.incomingContactInvites(
					this.environment,
					null,
					Collections.singletonList(inv)
				).runAsync(null);
			}

			// Marks the list modified so run saves it after this method returns.
			if (!authorized) {
				this.environment.getLogger().write("(STATUS) User " + contact.getName() + " accepted authorization request");
				contacts.setContactsModified();
			}
		}

		contact.setStatus(userStatus);
		contact.setAlternateLocation((watchLocation == null || !watchLocation.isValidClientAddress()) ? null : watchLocation);
		contact.setPlatform(platform);
		contact.setVersion(version);

		String customText = status.optString("status_message");
		contact.setCustomStatusText(customText);

		contact.setNeverSignedIn(status.optBoolean("never_signed_in"));

		// Storing feature support in the contact and caching it in the account settings
		if (userStatus != 0) {
			// Image support is 0 when "images" is absent, 1 when it is false and 2 when it is
			// true. For status 0 this whole block is skipped and the earlier feature values stay.
			int images = 0;
			if (status.has("images")) {
				images = status.optBoolean("images") ? 2 : 1;
			}

			long features = status.optLong("f", 0L);
			long disabledFeatures = status.optLong("df", 0L);

			contact.setImageSupport(images);
			contact.setFeatures(features);
			contact.setDisabledFeatures(disabledFeatures);

			JSONArray profileTypes = status.optJSONArray("envelope_types");
			if (profileTypes != null) {
				HashSet<String> profileTypesList = new HashSet<>();
				for (int i = 0; i < profileTypes.length(); i++) {
					String v = profileTypes.optString(i);
					if (v != null && !v.isEmpty()) {
						profileTypesList.add(v);
					}
				}
				contact.setEnvelopeTypes(profileTypesList);
			} else {
				contact.setEnvelopeTypes(null);
			}

			// Caches the contact's support flags in the account settings, keyed by name and type,
			// with a null name stored as empty.
			this.environment.getAccount().getSettings().setContactSupports(
				Utils.nullToEmpty(contact.getName()),
				contact.getType(),
				images,
				features,
				disabledFeatures);
		}

		// If status has changed - warning that message sending may fail
		if (contactAddressesChanged && (userStatus != oldStatus)) {
			// Only when both the addresses and the status changed; the second argument is true
			// when the old status was neither 0 nor 1.
			this.environment.getMessageManager().endOfflineUserMessages(contact, (oldStatus != 0) && (oldStatus != 1));
		}

		boolean profileChanged = false;
		if (status.has("profile_ts")) {
			// The contact compares this timestamp with its stored profile; a stale profile
			// triggers one request below.
			long newTS = status.optLong("profile_ts", -1L);
			contact.setLatestProfileTimestamp(newTS);
			if (!contact.isProfileUpToDate()) {
				profileChanged = true;
			}
		}

		// In mesh mode a change from a non-zero status to 0 reloads the profile, as does a change
		// from 0 to non-zero on a shared device.
		if (account.getMesh() && (oldStatus != 0) && (userStatus == 0)) {
			this.environment.getLogger().write("(STATUS) " + contact + " ended a shift");
			// Reloading the profile after the shift ended
			profileChanged = true;
		}
		if (account.getMesh() && contact.getSharedDevice() && (oldStatus == 0) && (userStatus != 0)) {
			this.environment.getLogger().write("(STATUS) " + contact + " started a shift");
			// Reloading the profile after the shift started on a shared device
			profileChanged = true;
		}

		if (profileChanged) {
			this.environment.getContactManager().requestContactProfile(contact);
		}

		// The key-changed event fires only for a key that parsed, not for a cleared one.
		if (publicKey != null) {
			this.environment.onContactPublicKeyChanged(contact, true);
		}

		// status changed event must be fired after computing all changes
		this.environment.onContactStatus(false, contact);

		// In non-mesh mode - if the user is now online, invite him to all channels we have invited him to
		if (!this.account.getMesh() &&
			((oldStatus == 0) || (oldStatus == 1)) &&
			(userStatus != 0) && (userStatus != 1)) {
			// When a user moves from status 0 or 1 to any other status, each pending outgoing
			// channel invitation is sent again asynchronously and then erased from the server.
			List<ChannelInvitationEvent> channels = contacts.extractOutgoingChannels(contact.getName());
			if (channels != null) {
				for (int i = 0; i < channels.size(); i++) {
					ChannelInvitationEvent e = channels.get(i);
					new NetworkChannelUserInvite(this.environment, contact, e.getChannelName(), e.getPasswordHash()).runAsync(null);
				}
				this.environment.getContactManager().eraseOutgoingChannelInvitationsFromServer(channels);
			}
		}
	}

	/**
	 * Processes a new authorization request.
	 *
	 * @param contactName - Contact name.
	 * @param status - Status data.
	 *
	 */
	private void handleAuthorizationRequest(String contactName, JSONObject status) {
		// Runs only for users not in the contact list and not in mesh mode, as chosen by run.
		ContactList contacts = this.environment.getAccount().getContactList();

		// Ignoring authorization requests for declined and blocked users
		boolean declined = contacts.isUserDeclined(contactName);
		if (declined || contacts.isUserBlocked(contactName)) {
			this.environment.getLogger().write(
				"(STATUS) Ignoring authorization request for " +
				(declined ? "declined user " : "blocked user ") + contactName);
			return;
		}

		this.environment.getLogger().write("(STATUS) Authorization request for user " + contactName);

		// "ts" is in seconds: 1,500 becomes 1,500,000 ms plus the time correction, while a missing
		// or zero value falls back to the current system time.
		long ts = status.optLong("ts") * 1000L;
		if (ts != 0L) {
			ts += TimeHelper.getTimeCorrection();
		} else {
			ts = TimeHelper.getSystemTime();
		}

		String invite = status.optString("invite");
		ArrayList<UserInvitation> incoming = null;
		UserInvitation code = null;
		// verifyOutgoingUserInvitationCode may fill incoming with invitations to remove; both stay
		// null when there is no invite.
		if (!Utils.isEmpty(invite)) {
			incoming = new ArrayList<>();
			code = contacts.verifyOutgoingUserInvitationCode(invite, incoming);
		}

		// Without a matching invitation code the user only appears as a contact request and
		// nothing is added.
		if (code == null) {
			// This is a standard authorization request
			this.environment.getContactInvitationNotificationManager().add(
				new ContactRequestEventImpl(contactName, ts));
			return;
		}

		this.environment.getLogger().write("(STATUS) Incoming contact invite " + invite + " from user " + contactName);

		// Adding the contact
		if (contacts.getUser(contactName) == null) {
			SmartLog.write("(SMART) Adding authorized user ", contactName, this.environment.getLogger());
			this.environment.getContactManager().addContact(contactName, true, null);
		}

		// Removing the used invitations
		final String session = this.environment.getSession();
		// The matched outgoing code is passed for removal only if it is still valid; the incoming
		// list is passed either way.
		final NetworkSmartSnListEdit smartSnListEdit = NetworkSmartSnListEdit.outgoingContactInvites(
			this.environment,
			code.isValid() ? Collections.singletonList(code) : null,
			incoming);
		smartSnListEdit.runAsync(null, () -> {
			if (!smartSnListEdit.isSuccess() && StatusProcessor.this.environment.getSignInManager().isOnline() && session.equals(StatusProcessor.this.environment.getSession())) {
				StatusProcessor.this.environment.getLogger().writeError("(SMART) Failed to edit out user invitation (" + smartSnListEdit.getErrorInfo() + ")");
			}
		});
	}

	/**
	 * Updates status, charter and other information about the channel.
	 *
	 * @param contact -the channel.
	 * @param status - JSON-string with the new status, custom status text, public key and other information.
	 */
	private void applyChannelStatus(ChannelImpl contact, JSONObject status) {
		ContactList contacts = this.environment.getAccount().getContactList();
		History history = this.environment.getHistory();

		int oldStatus = contact.getStatus();
		String channelStatusName = status.optString("status");
		int channelStatus = Protocol.parseStatusString(channelStatusName);
		// The profile timestamp is read before any early return so it is handled the same way on
		// every path that reaches the end.
		boolean hasProfileTs = status.has("profile_ts");
		long newTS = status.optLong("profile_ts", -1L);

		// Online status for a disabled channel on old servers: unsubscribing
		if ((channelStatus == 2) && !contact.getEnabled() && (contact.getType() != 4) && this.getLoginServerConnector().getProtocolVersion() < 2) {
			this.environment.getLogger().writeError("(STATUS) Unexpected status for " + contact + ": " + channelStatusName + "; unsubscribing");
			new NetworkContactUnsubscribe(this.environment, contact).runAsync(null);
			return;
		}

		//
		// Updating contact status, role and public key
		//

		int oldRole = contact.getRoles();
		// Each count and the role default to -1 when absent; describeRoles and the role block
		// treat -1 as no data.
		int countAnonymous = status.optInt("users_anonymous", -1);
		int countOnline = status.optInt("users_online", -1);
		int countOffline = status.optInt("users_readonly", -1);
		int role = status.optInt("role", -1);
		RsaKeyPublic publicKey = null;

		// If the status contains a key, save it in the contact
		String keyString = status.optString("public_key");
		if (!keyString.isEmpty()) {
			publicKey = this.environment.getCrypto().createRsaKeyPublic();
			// A key that cannot be parsed forces status 0 and zero online and read-only counts, so
			// the channel is handled as offline for the rest of this method.
			if (!publicKey.deserialize(keyString)) {
				this.environment.getLogger().writeError("(STATUS) Failed to deserialize public channel key for " + contact);
				publicKey = null;
				channelStatus = 0;
				countOnline = 0;
				countOffline = 0;
			}
			contact.setPublicKey(publicKey);
		}

		if (this.verboseLogging) { // even if failed to parse the key
			// For example "(STATUS) Live status for <channel>: <status> (read only); users: 5;
			// key: <first 16 chars>"; the details part is added only when present.
			String prefix = statusPrefix() + contact + ": " + channelStatusName + describeRoles(role);
			String counts = "users: " + countOnline;
			String detailsMsg = formatDetails(status.optString("details"));
			this.environment.getLogger().write(joinDetails(prefix, counts, describeKey(keyString), detailsMsg));
		}

		// Cannot process "online" status if the key is missing
		if ((channelStatus == 2) && (contact.getPublicKey() == null) && (publicKey == null)) {
			this.environment.getLogger().writeError("(STATUS) Ignoring status because there's no public channel key for " + contact);
			return;
		}

		// Must be evaluated before setStatus below because it uses the previous status.
		boolean shouldConnect = shouldConnectChannel(this.environment, contact, oldStatus, channelStatus);
		if (channelStatus == 0) {
			// Responding to an "error" received along with the "offline" status
			Contact selected = this.messageEnvironment.getSelectedContact().getContact();

			// With "blocked", an old status of 2 records the block in history and shows a toast
			// with the duration, where 60 seconds becomes 60,000 ms; an old status of 6 only shows
			// the remaining time.
			if ("blocked".equals(status.optString("error"))) {
				if (oldStatus == 2) {
					// Duration of the block
					long duration = status.optLong("duration") * 1000L;
					if (history != null) {
						history.addBlockIn(contact, null, this.environment.getUsername(), true, duration);
					}
					// Toasts appear only when no contact is selected or this channel is the
					// selected one.
					if ((selected == null) || contact.isSame(selected)) {
						// Current channel is blocked
						this.environment.getPttBus().post(
							new ToastEvent(ToastType.TT_CHANNEL_ADD_BLOCK, contact, null, null, duration));
					}

					// We are blocked by an admin
					this.environment.getLogger().write("Admin blocked us in " + contact);
				} else if (oldStatus == 6) {
					if ((selected == null) || contact.isSame(selected)) {
						// Current channel remains blocked
						long release = status.optLong("release") * 1000L; // Time of release in server time
						this.environment.getPttBus().post(
							new ToastEvent(ToastType.TT_CHANNEL_BLOCKED_REMAINING, contact, null, null, (release > 0) ? (release - TimeHelper.getServerSystemTime()) : 0));
					}
				}
			} else if ("kicked".equals(status.optString("error"))) {
				// A kick is recorded and announced only when the old status was 2.
				if (oldStatus == 2) {
					if (history != null) {
						history.addKickIn(contact, null, this.environment.getUsername());
					}
					if ((selected == null) || contact.isSame(selected)) {
						// Current channel (we have been kicked from)
						this.environment.getPttBus().post(
							new ToastEvent(ToastType.TT_CHANNEL_KICK, contact, null, null, 0));
					}

					// We are kicked by an admin
					this.environment.getLogger().write("Admin kicked us from " + contact);
				}
			}
		}

		contact.setStatus(channelStatus);

		// Getting roster before processing users_readonly/users_online
		JSONArray currentRoster = status.optJSONArray("connected_users");

		boolean usersChanged = false;
		int images = 0;
		if (channelStatus != 0) {
			// "img" maps "open" to 2, "premod" to 3, "admin" to 4 and anything else to 1, matched
			// case-insensitively; type 4 channels always get 2.
			if (contact.getType() != 4) {
				String imageSetting = status.optString("img");
				if (imageSetting.equalsIgnoreCase("open")) {
					images = 2;
				} else if (imageSetting.equalsIgnoreCase("premod")) {
					images = 3;
				} else if (imageSetting.equalsIgnoreCase("admin")) {
					images = 4;
				} else {
					images = 1;
				}
			} else {
				images = 2; // Ad-hoc channel
			}
			contact.setImageSupport(images);

			// "mts" is in seconds, so 30 becomes an ungag time of 30,000 ms.
			long ms = status.optLong("mts") * 1000L;
			contact.setUngagTime(ms);

			contact.setPasswordInvalid(false);

			// Updating counters
			contact.setConnectedCount(countOnline);
			contact.setOfflineCount(countOffline);
			contact.setManualConnect(false);

			contact.setAnonymousCount(countAnonymous);

			if (currentRoster != null) {
				contact.setOnlineUsers(ChannelUserListParser.parse(currentRoster, contacts, contact));
				usersChanged = true;
			}

			if (contact.getType() == 4) {
				Adhocs adhocs = this.environment.getAdhocs();
				if (adhocs != null) {
					adhocs.onAdhocStatus((Adhoc)contact, status);
				}
			}
		} else {
			// Stopping all messages of the disconnected channel
			this.environment.getMessageManager().endAllContactMessages(contact);

			this.environment.onContactPublicKeyChanged(contact, false);
		}

		int channelOptions = status.optInt("channel_options", -1);
		// A missing "channel_options" leaves the stored options unchanged.
		if (channelOptions >= 0) {
			contact.setChannelOptions(channelOptions);
		}

		// If we see a role, update knowledge about us in channels
		if (role >= 0) {
			// Updates our own entries: owner is only set, admin follows its bit, moderator is set
			// only without the admin bit, and trusted is only added here.
			contact.setRoles(role);

			// If we see the owner bit, registering us as the owner
			if ((role & ChannelUserRole.ROLE_OWNER.getCode()) != 0) {
				contact.setOwner(this.environment.getUsername());
			}

			if ((role & ChannelUserRole.ROLE_ADMIN.getCode()) != 0) {
				contact.addAdmin(this.environment.getUsername());
			} else {
				contact.removeAdmin(this.environment.getUsername());
			}

			if (((role & ChannelUserRole.ROLE_MODER.getCode()) != 0) && ((role & ChannelUserRole.ROLE_ADMIN.getCode()) == 0))
			{
				contact.addModerator(this.environment.getUsername());
			} else {
				contact.removeModerator(this.environment.getUsername());
			}

			if ((role & ChannelUserRole.ROLE_TRUST.getCode()) != 0) {
				contact.addTrusted(this.environment.getUsername());
			}

			// Requesting admin details when we have just gained an admin role in a connected channel
			if ((channelStatus == 2) &&
				(channelStatus == oldStatus) &&
				((oldRole & (ChannelUserRole.ROLE_MODER.getCode() | ChannelUserRole.ROLE_ADMIN.getCode() | ChannelUserRole.ROLE_OWNER.getCode())) == 0) &&
				((role & (ChannelUserRole.ROLE_MODER.getCode() | ChannelUserRole.ROLE_ADMIN.getCode() | ChannelUserRole.ROLE_OWNER.getCode())) != 0)) {
				this.environment.getContactManager().requestChannelAdminDetails(contact);
			}
		}

		if (hasProfileTs) {
			contact.setLatestProfileTimestamp(newTS);
			if (!contact.isProfileUpToDate()) {
				this.environment.getContactManager().requestContactProfile(contact);
			}
		}

		if (publicKey != null) {
			this.environment.onContactPublicKeyChanged(contact, true);
		}

		// With status 0 and an error, the error handler decides whether the contact changed; in
		// every other case shouldConnect does.
		boolean contactChanged = (channelStatus == 0 && status.has("error"))
			? this.messageEnvironment.processNetworkErrorResponse(contact, status.optString("error"), status, false, null)
			: shouldConnect;

		// "channel_closed" shows a toast only for channels that are not ours, disables channels
		// that are not ad-hoc on servers below protocol version 2, and always counts as a change.
		if (status.optString("error").equalsIgnoreCase("channel_closed")) {
			if (!contacts.isMyChannel(contact.getName())) {
				this.environment.getPttBus().post(
					new ToastEvent(ToastType.TT_CHANNEL_CLOSED, contact, null, null, 0));
			}

			// Disable the channel if using older servers
			if (!(contact instanceof AdhocImpl) && (this.getLoginServerConnector().getProtocolVersion() < 2)) {
				contact.setEnabled(false);
				contacts.setContactsModified();
			}

			contactChanged = true;
		}

		//
		// Updating list of users
		//

		String listHash = status.optString("listhash");
		JSONArray connected = status.optJSONArray("connected");
		JSONArray disconnected = status.optJSONArray("disconnected");

		// Without a full roster, online users are updated from the connected and disconnected
		// lists; for ad-hoc channels the offline users get the same lists swapped.
		if (currentRoster == null) {
			usersChanged |= contact.getOnlineUsers()
				.update(listHash, connected, disconnected, contacts, contact);
			if (contact instanceof AdhocImpl) {
				AdhocImpl adhoc = (AdhocImpl) contact;
				usersChanged |= adhoc.getOfflineUsers()
					.update(null, disconnected, connected, contacts, contact);
			}
		}

		// Client settings
		JSONObject messageTypesJson = status.optJSONObject("client_settings");

		// Options come from "client_settings" only when there is no incoming crosslink.
		// noDisconnect defaults to true for type 3; emergency end of own calls, text messages and
		// locations default to true; every other option defaults to false.
		if (contact.getIncomingCrosslink() == null) {
			boolean noDisconnect = (contact.getType() == 3);
			noDisconnect = (messageTypesJson != null) ? messageTypesJson.optBoolean("no_disconnect", noDisconnect) : noDisconnect;
			contact.setOptionNoDisconnect(noDisconnect);
			contact.setOptionHidePowerButton(((messageTypesJson != null) && messageTypesJson.optBoolean("hide_power_button", false)));
			contact.setOptionListenOnly(((messageTypesJson != null) && messageTypesJson.optBoolean("listen_only", false)));
			contact.setOptionAllowEmergencyEndOthers(((messageTypesJson != null) && messageTypesJson.optBoolean("emergency_allow_end", false)));
			contact.setOptionAllowEmergencyEndOwn((messageTypesJson == null) || messageTypesJson.optBoolean("emergency_allow_end_own", true));
			contact.setOptionEmergencyOnly(((messageTypesJson != null) && messageTypesJson.optBoolean("emergency_only", false)));
			contact.setOptionAllowAlerts(((messageTypesJson != null) && messageTypesJson.optBoolean("allow_alerts", false)));
			contact.setOptionAllowTextMessages((messageTypesJson == null) || messageTypesJson.optBoolean("allow_text_messages", true));
			contact.setOptionAllowLocations((messageTypesJson == null) || messageTypesJson.optBoolean("allow_locations", true));
		}

		JSONObject settings = status.optJSONObject("settings");
		if (settings != null) {
			// A missing "maxVoiceMessageDuration" resets the limit to 0.
			int maxVoiceDuration = 0;
			if (settings.has("maxVoiceMessageDuration")) {
				maxVoiceDuration = settings.optInt("maxVoiceMessageDuration", 0);
			}
			contact.setMaxVoiceMessageDurationSeconds(maxVoiceDuration);

			JSONObject codec = settings.optJSONObject("codec");
			if (codec != null) {
				// Missing codec fields default to 16000 sample rate, -1 bitrate, frame size 60 and
				// 2 frames per packet.
				UniversalEncoderConfig encoderConfig = new UniversalEncoderConfig();
				encoderConfig.setSampleRate(codec.optInt("sampleRate", 16000));
				encoderConfig.setBitrate(codec.optInt("bitrate", -1));
				encoderConfig.setFrameSize(codec.optInt("frameSize", 60));
				encoderConfig.setFramesPerPacket(codec.optInt("framesPerPacket", 2));
				contact.setEncoderConfig(encoderConfig);
			}

			contact.setPriority(settings.optBoolean("priorityTalk", false));
		}

		// A dispatch channel names its mode in the status, and the dispatcher role bit tells
		// whether this user takes its calls.
		if (status.has(Protocol.mode)) {
			if (!Protocol.dispatch.equals(status.optString(Protocol.mode))) {
				contact.setDispatchInfo(null);
			} else {
				if (contact.getDispatchInfo() == null) {
					contact.setDispatchInfo(new DispatchInfoImpl());
				}
				// Reads the roles after setRoles above, so a role received in this same status
				// takes effect.
				contact.getDispatchInfo().setDispatcher((contact.getRoles() & ChannelUserRole.ROLE_DISPATCHER.getCode()) != 0);
			}
		}

		//
		// Process dispatch calls
		//

		if (contact.getDispatchInfo() != null) {
			// Dispatch calls are handled only for channels with dispatch info, including info just
			// cleared or created above.
			JSONArray calls = status.optJSONArray("calls");
			if (calls != null) {
				this.environment.getDispatch().onDispatchCallListUpdate(contact, calls);
			}
			if (channelStatus == 0) {
				this.environment.getDispatch().onDispatchChannelDisconnect(contact);
			}
		}

		//
		// Publishing events (contact status changed, channel users changed)
		//

		this.environment.onContactStatus(contactChanged, contact);

		if (usersChanged) {
			this.environment.onChannelUsersChanged(contact);
		}

		contact.notifyDetailsListeners();

		// Keeping the enabled state in sync with the connection state
		boolean adhoc = (contact instanceof AdhocImpl);
		// For ad-hoc channels, or servers above protocol version 1, enabled tracks whether the
		// status is 2. For example, an enabled channel reporting status 0 is disabled and the
		// matching list is marked modified.
		if ((adhoc || (this.getLoginServerConnector().getProtocolVersion() > 1)) && contact.getEnabled() != (channelStatus == 2)) {
			contact.setEnabled(!contact.getEnabled());
			if (adhoc) {
				contacts.setAdhocsModified();
			} else {
				contacts.setContactsModified();
			}
		}

		if (channelStatus != 0) {
			// Features are stored and cached only for a non-zero status, reusing the image value
			// worked out above.
			long features = status.optLong("f", 0L);
			long disabledFeatures = status.optLong("df", 0L);
			contact.setFeatures(features);
			contact.setDisabledFeatures(disabledFeatures);
			this.environment.getAccount().getSettings().setContactSupports(
				Utils.nullToEmpty(contact.getName()),
				contact.getType(),
				images,
				features,
				disabledFeatures);
			if (channelStatus == 2 && oldStatus != channelStatus) {
				// The fetch is delayed by FETCH_PINNED_DELAY_MS and re-checks sign-in state when
				// it fires.
				this.environment.getPowerManager().startOneShotTimer(FETCH_PINNED_DELAY_MS, t -> {
					if (isSignInActive()) {
						this.environment.getMessageManager().fetchPinnedMessages(contact);
					}
				}, "fetchPinnedMessages(" + contact.getName() + ")", TimerType.UI);
			}
		}
	}

	/**
	 * True only when not signing in and a manual connect is pending, and either the status moves
	 * from 6 to 2 or the channel is type 3 or 4.
	 */
	private static boolean shouldConnectChannel(
		NetworkCoreEnvironment environment,
		ChannelImpl contact,
		int oldStatus,
		int channelStatus
	) {
		boolean retrying = environment.getSignInManager().isSigningIn();
		boolean blockedNow = (oldStatus == 6) && (channelStatus == 2);
		return (!retrying) && contact.getManualConnect() && (blockedNow || (contact.getType() == 3) || (contact.getType() == 4));
	}

	/**
	 * Joins with "; " and skips null or empty parts, so joinDetails("a", null, "b") gives "a; b".
	 */
	private String joinDetails(String statusLine, String... details) {
		StringBuilder b = new StringBuilder(statusLine);
		for (String detail : details) {
			if (!Utils.isEmpty(detail)) {
				b.append("; ").append(detail);
			}
		}
		return b.toString();
	}

	/**
	 * The read-only bit is checked before status-only; a negative role, meaning absent, yields an
	 * empty suffix.
	 */
	private String describeRoles(int roles) {
		if (roles >= 0) {
			if ((roles & ChannelUserRole.ROLE_RONLY.getCode()) != 0) {
				return " (read only)";
			}
			if ((roles & ChannelUserRole.ROLE_SONLY.getCode()) != 0) {
				return " (status only)";
			}
		}

		return "";
	}

	private String formatDetails(String details) {
		// Returns null for empty details so joinDetails leaves that part out.
		if (Utils.isEmpty(details)) {
			return null;
		}
		return "details: " + details;
	}

}
