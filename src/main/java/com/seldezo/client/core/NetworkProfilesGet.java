/*
 * Fetches profile metadata for user and channel names from the profiles service, splitting the
 * names into request bodies of at most fifty names per array and sending the bodies one after
 * another. The constructors sort names into users (type 0) and channels (types 1 and 3). onStart
 * can first serve names from the persisting cache, then builds every context into pendingContexts
 * and dispatches the first. Each response reports found and still-missing profiles through
 * processProfiles and, while no error is flagged, dispatches the next pending context. A read
 * failure also dispatches the next one. The first failure text is kept in errorInfo.
 */
package com.seldezo.client.core;

import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkProfilesGet extends NetworkDialogueImpl {
	/**
	 * Maximum number of names in one users or channels array; appendBatches closes a body and
	 * starts a new one when its counter reaches this value.
	 */
	private final static int BATCH_SIZE = 50;

	/**
	 * Per-request state: requestBody holds the encoded get_metadata JSON, and profiles holds one
	 * name-only placeholder per name in that body, which later becomes the missing list.
	 */
	public static class NetworkProfilesGetContext extends NetworkDialogueImpl.Context {
		public byte[] requestBody;
		public List<Profile> profiles;

		private NetworkProfilesGetContext() {}
	}

	/**
	 * Created only by the single-name constructor when sync is true; its presence turns on the
	 * cache lookup in onStart, and close signals it.
	 */
	private Signal sync;
	private List<String> users;
	private List<String> channels;
	/**
	 * Contexts built by createContexts but not yet handed to the base class; null when there was
	 * nothing to send or no login server was known.
	 */
	private List<NetworkProfilesGetContext> pendingContexts;
	/**
	 * Set by any response whose error text is empty; read by isSuccess.
	 */
	private boolean succeeded;
	/**
	 * Most recent connection from createConnection, kept so cancel can disconnect it.
	 */
	private ConnectionTcp connection;

	public NetworkProfilesGet(NetworkCoreEnvironment environment, Contact contact) {
		// A null contact gives a null name, so no lists are created; sync follows whether the
		// contact is in the list.
		this(environment, contact != null ? contact.getName() : null, contact != null ? contact.getType() : -1, contact != null && contact.isInList());
	}

	public NetworkProfilesGet(NetworkCoreEnvironment environment, String name, int type, boolean sync) {
		super(environment);
		if (sync) {
			this.sync = new Signal();
		}

		// Types other than 0, 1 and 3 leave both lists null, so nothing is requested.
		if (!Utils.isEmpty(name)) {
			if (type == 0) {
				users = new ArrayList<String>();
				users.add(name);
			} else if ((type == 1) || (type == 3)) {
				channels = new ArrayList<String>();
				channels.add(name);
			}
		}
	}

	public NetworkProfilesGet(NetworkCoreEnvironment environment, List<String> users, List<String> channels) {
		super(environment);
		// The lists are stored as given; sync stays null here, so loadFromCache never runs and
		// never removes entries from them.
		this.users = users;
		this.channels = channels;
	}

	public NetworkProfilesGet(NetworkCoreEnvironment environment, List<Contact> contacts) {
		super(environment);
		if (contacts != null) {
			for (Contact contact : contacts) {
				// Uses the same type mapping as the single-name constructor; each list is created
				// only when a matching contact appears, so an input with only users leaves
				// channels null.
				int type = contact.getType();
				if (type == 0) {
					if (users == null) {
						users = new ArrayList<String>();
					}
					users.add(contact.getName());
				} else if ((type == 1) || (type == 3)) {
					if (channels == null) {
						channels = new ArrayList<String>();
					}
					channels.add(contact.getName());
				}
			}
		}
	}

	/**
	 * Keeps and logs only the first error; later failures of the same dialogue are dropped.
	 */
	private void recordFailure(String error) {
		if (errorInfo == null) {
			errorInfo = error;
			Log.writeErrorEntry("(PROFILES) Failed to get profiles (" + error + ")");
		}
	}

	/**
	 * Appends quoted names to JSON fragments such as "users":["a","b"] in outputStrings, with a
	 * parallel list of placeholder profiles in outputLists. When outputStrings already has entries
	 * the last one is continued, and the shared isFirstArgumentHelper decides whether a comma must
	 * precede the new array key. Example: 120 users then 10 channels give bodies of 50, 50 and 20
	 * users, and the third is extended with ,"channels":[ and the 10 names.
	 */
	public static void appendBatches(List<String> input, boolean channels, Bool isFirstArgumentHelper, List<String> outputStrings, List<List<Profile>> outputLists) {
		if ((input == null) ||
			input.isEmpty() ||
			(isFirstArgumentHelper == null) ||
			(outputStrings == null)) {
			return;
		}

		String requestBody = null;
		List<Profile> requestProfiles = null;
		if (outputStrings.size() > 0) {
			requestBody = outputStrings.get(outputStrings.size() - 1);
			requestProfiles = outputLists.get(outputLists.size() - 1);
		}

		// The counter starts at zero on each call, so a body continued from an earlier call can
		// take up to BATCH_SIZE more names in its new array.
		int count = 0;
		boolean isFirst = true; // First name in the batch (not first for request body)
		for (String name : input) {
			// A new body starts on the first name when nothing was carried over, or once the
			// current array holds BATCH_SIZE names. The full body is closed with ] and written
			// back because strings are immutable and the list still holds the old reference.
			if ((requestBody == null) || (count == BATCH_SIZE)) {
				if ((requestBody != null) && (requestBody.length() > 0)) {
					requestBody += "]";
					outputStrings.set(outputStrings.size() - 1, requestBody);
					outputLists.set(outputLists.size() - 1, requestProfiles);
				}
				// A fresh body has no key yet, so its first key must not be preceded by a comma.
				isFirstArgumentHelper.set(true);
				count = 0;
				isFirst = true;
				requestProfiles = new ArrayList<Profile>();
				requestBody = "";
				outputStrings.add(requestBody);
				outputLists.add(requestProfiles);
			}
			if (isFirst) {
				// A false helper means an earlier array is already in this body, such as the users
				// array that a channels array continues.
				if (!isFirstArgumentHelper.get()) {
					requestBody += ",";
				} else {
					isFirstArgumentHelper.set(false);
				}
				requestBody += "\"" + (channels ? "channels" : "users") + "\":[";
				isFirst = false;
			} else {
				requestBody += ",";
			}
			// JSONObject.quote escapes the name and adds the surrounding quotes.
			requestBody += JSONObject.quote(name);
			ProfileImpl profile = channels ? new ChannelProfileImpl() : new UserProfile();
			profile.setName(name);
			requestProfiles.add(profile);
			count++;
		}
		// Closes the last open array and writes the final string back in place of the stale one.
		requestBody += "]";
		outputStrings.set(outputStrings.size() - 1, requestBody);
		outputLists.set(outputLists.size() - 1, requestProfiles);
	}

	/**
	 * Turns the name lists into one context per body, wrapping each body as
	 * {"command":"get_metadata",...}. Returns null when nothing was batched, when there are fewer
	 * profile lists than bodies, or when no current login server is known; onStart then has
	 * nothing to dispatch.
	 */
	private List<NetworkProfilesGetContext> createContexts(List<String> users, List<String> channels) {

		// Converting list of names into list of JSON strings and appending them to each other up to the BATCH_SIZE
		List<String> jsonArray = new ArrayList<>();
		List<List<Profile>> profiles = new ArrayList<>();
		Bool isFirstArgumentHelper = new Bool(true);
		appendBatches(users, false, isFirstArgumentHelper, jsonArray, profiles);
		appendBatches(channels, true, isFirstArgumentHelper, jsonArray, profiles);
		// Drops a trailing empty body and its profile list, keeping at least one entry.
		if ((jsonArray.size() > 1) && ((jsonArray.get(jsonArray.size() - 1) == null) || (jsonArray.get(jsonArray.size() - 1).length() == 0))) {
			jsonArray.remove(jsonArray.size() - 1);
			profiles.remove(profiles.size() - 1);
		}
		if ((jsonArray.size() == 0) || (profiles.size() < jsonArray.size())) {
			return null;
		}

		// Creating corresponding contexts
		NetworkAddress loginSrvAddr = environment.getLoginServerConnector().getCurrentLoginServer();
		NetworkAddress addr = environment.getCustomizations().provideCurrent().getProfilesServiceAddress();
		if (loginSrvAddr != null) {
			List<NetworkProfilesGetContext> contexts = new ArrayList<>();
			for (int i = 0; i < jsonArray.size(); i++) {
				String requestBody = jsonArray.get(i);
				if ((requestBody != null) && (requestBody.length() > 0)) {
					requestBody = "{\"command\":\"get_metadata\"," + requestBody;
				} else {
					requestBody = "{\"command\":\"get_metadata\"";
				}
				requestBody += "}";
				NetworkProfilesGetContext context = new NetworkProfilesGetContext();
				// Requests go to the profiles service address but reuse the TLS flag and realm of
				// the current login server.
				NetworkAddress netAddr = new NetworkAddress(addr, loginSrvAddr.getTLS(), loginSrvAddr.getTLSRealm());
				context.setAddress(netAddr);
				context.requestBody = StringHelper.toBytes(requestBody);
				// Profile list i pairs with body i, which lets onResponse work out which names in
				// that body went unanswered.
				context.profiles = profiles.get(i);
				contexts.add(context);
			}
			return contexts;
		}

		return null;
	}

	/**
	 * Called only for sync dialogues. Names found in the cache are removed from the list in place
	 * so they are not requested over the network, and they are reported with fromCache true. The
	 * index advances only when nothing was removed at it.
	 */
	private void loadFromCache(List<String> names, int type) {
		if (names == null) {
			return;
		}

		PersistingProfileCache cache = environment.getPersistingProfileCache();
		// If the cache has not started, no names are removed, so all of them go to the network.
		if (!cache.getStarted()) {
			return;
		}

		List<Profile> found = null;
		for (int i = 0; i < names.size();) {
			Profile profile = cache.get(names.get(i), networkUrl, type);
			if (profile != null) {
				names.remove(i);
				if (found == null) {
					found = new ArrayList<Profile>();
				}
				found.add(profile);
			} else {
				i++;
			}
		}

		if (found != null) {
			processProfiles(found, null, true, networkUrl);
		}
	}

	/**
	 * Hands results to the environment; missing is null for cache hits and otherwise holds the
	 * names a response did not return.
	 */
	public void processProfiles(List<Profile> found, List<Profile> missing, boolean fromCache, String networkUrl) {
		environment.onProcessProfiles(found, missing, fromCache, networkUrl);
	}

	/**
	 * Moves the first pending context into the inherited contexts list, one per call; synchronized
	 * so two callers cannot remove the same entry.
	 */
	private synchronized void dispatchNextContext() {
		List<NetworkDialogueImpl.Context> context = contexts;
		List<NetworkProfilesGet.NetworkProfilesGetContext> pending = pendingContexts;
		if ((context != null) && (pending != null) && (pending.size() > 0)) {
			context.add(pending.remove(0));
		}
	}

	@Override
	public Connection createConnection(Context context) {
		connection = (ConnectionTcp)environment.createConnectionTcp(null);
		return connection;
	}
	
	@Override
	public int getMaxDuration() {
		// Fixed limit of 5000 for this dialogue, against 20000 for the public key lookup.
		return 5000;
	}

	@Override
	public void cancel() {
		super.cancel();
		// The field is read once so the null check and disconnect act on the same connection.
		ConnectionTcp c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void close() {
		// Signals sync before the base close, for anything waiting on it.
		if (sync != null) {
			sync.setSync();
		}
		super.close();
	}

	@Override
	public void onResponse(Context context) {
		ProtocolParser response = context.parser;
		if ((response != null) && (response.getContentType() == 0)) {
			try {
				// Retrieving sent profiles list from the context and sorting it by name
				List<Profile> missing = ((NetworkProfilesGetContext)context).profiles;
				Collections.sort(missing, ProfileImpl.getNameComparator());

				JSONObject root = new JSONObject(StringUtils.emptyIfNull(response.getBodyString()));
				String error = root.optString("error", "");

				// If successful response, loading profile data and removing corresponding
				// profiles from the missing list
				List<Profile> found = null;
				// Any reply with empty error text counts as success, even when it lists no
				// profiles.
				if (error.length() == 0) {
					succeeded = true;
					JSONObject profile;
					String name;
					JSONArray array = root.optJSONArray("users");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							profile = array.optJSONObject(i);
							if (profile == null) {
								continue;
							}
							name = profile.optString("user");
							if (Utils.isEmpty(name)) {
								continue;
							}
							ProfileImpl p = UserProfile.fromJson(profile);
							if (p != null) {
								p.setName(name);
								// The name is set first because the removal matches entries with
								// the name comparator.
								Algorithms.sortedListRemove(ProfileImpl.getNameComparator(), missing, p);
								if (found == null) {
									found = new ArrayList<Profile>();
								}
								found.add(p);
							}
						}
					}

					array = root.optJSONArray("channels");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							profile = array.optJSONObject(i);
							if (profile == null) {
								continue;
							}
							name = profile.optString("channel");
							if (Utils.isEmpty(name)) {
								continue;
							}
							ProfileImpl p = ChannelProfileImpl.fromJson(profile);
							if (p != null) {
								p.setName(name);
								Algorithms.sortedListRemove(ProfileImpl.getNameComparator(), missing, p);
								if (found == null) {
									found = new ArrayList<Profile>();
								}
								found.add(p);
							}
						}
					}
				} else {
					// An error reply stops later batches, yet processProfiles below still reports
					// this whole batch as missing, with found null.
					errorOccurred = true;
					recordFailure(error);
				}

				// Completing processing
				processProfiles(found, missing, false, networkUrl);
			} catch (Throwable t) {
				// A parse failure skips processProfiles, so this batch's names are reported
				// neither as found nor as missing.
				errorOccurred = true;
				recordFailure("bad json: " + t);
			}
		} else {
			errorOccurred = true;
			recordFailure("bad response");
		}

		// Only while errorOccurred is unset does a response chain to the next batch; once it is
		// set, the remaining pending contexts are not dispatched from here.
		if (!errorOccurred) {
			dispatchNextContext();
		}
	}

	@Override
	public boolean usesPrimaryCore() {
		return false;
	}

	@Override
	public void onStart() {
		// Initializing common start resources and loading profiles from cache if available
		super.onStart();
		// Only sync dialogues wait for the cache and strip cached names before batching; channel
		// names are looked up with type 1.
		if (sync != null) {
			environment.getPersistingProfileCache().waitToStart(sync);
			loadFromCache(users, 0);
			loadFromCache(channels, 1);
		}
		pendingContexts = createContexts(users, channels);
		dispatchNextContext();
	}

	@Override
	public byte[] createPacket(Context context) {
		// Creating the packet to send over the Protocol layer, encrypted with the login server key when not using TLS
		Connection connection = context.connection;
		if (connection != null) {
			byte[] data = ((NetworkProfilesGetContext)context).requestBody;
			boolean oaepPadding = environment.getAccount().getRsaOaepPaddingSupported();
			RsaKeyPublic groupsKey = null;
			// The login server public key is passed only for non-TLS addresses; with TLS,
			// groupsKey stays null.
			if (!context.getAddress().getTLS()) {
				groupsKey = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
			}
			// Mesh accounts get a signed packet and other accounts an unsigned one; all other
			// arguments are the same.
			boolean encrypted = environment.getAccount().getMesh() ? true : false;
			String username = this.username;
			return encrypted ?
				Protocol.getEncryptedSignedPacket(true, data, username, connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null, groupsKey, true, environment.getRsaKeyPair(), oaepPadding, environment.getCrypto()) :
				Protocol.getEncryptedUnsignedPacket(true, data, username, connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null, groupsKey, true, environment.getRsaKeyPair(), oaepPadding, environment.getCrypto());
		} else {
			recordFailure("no connection");
		}
		return null;
	}

	@Override
	public void onReadFailed(Context context) {
		// A read failure moves to the next batch and records the failure, but does not set
		// errorOccurred here.
		dispatchNextContext();
		recordFailure("read error");
		super.onReadFailed(context);
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		recordFailure("send error");
		super.onSendFailed(context);
	}

	@Override
	public boolean isSuccess() {
		// Needs at least one error-free reply and no flagged error, so a dialogue that never got a
		// response is not a success.
		return succeeded && !errorOccurred;
	}
}
