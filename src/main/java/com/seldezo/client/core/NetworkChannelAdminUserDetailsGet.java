/*
 * Asks the current login server, over TCP, for the roles and block state of named users in one
 * channel, and parses the JSON reply into a list of User entries. The constructor registers one
 * context only when a login server address is known. createPacket builds the request body and
 * wraps it in an encrypted signed packet, using TLS when the address has it and otherwise the
 * server's RSA public key. onResponse fills the list, and isSuccess and findUser read it
 * afterwards.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkChannelAdminUserDetailsGet extends NetworkDialogueImpl {

	/**
	 * Holds a user's name, a bit mask of channel roles and a blocked flag; the role getters test
	 * bits through ChannelUserImpl and the setters flip single bits.
	 */
	public static class User {

		private final String name;

		private int roles;

		private boolean blocked;

		public User(String name, int roles, boolean blocked) {
			// The comparator applies the same Utils.normalizeCase to plain String keys, so stored
			// names and lookup keys are compared in one form.
			this.name = Utils.normalizeCase(name);
			this.roles = roles;
			this.blocked = blocked;
		}

		/**
		 * Returns null for a null object or a missing or empty "n". A missing "r" reads as -1, and
		 * it and any other negative value become 0, so "r":-3 yields roles 0. "b" defaults to
		 * false.
		 */
		public static User fromJson(JSONObject obj) {
			if (obj != null) {
				String name = obj.optString("n");
				if (!Utils.isEmpty((CharSequence) name)) {
					int roles = obj.optInt("r", -1);
					if (roles < 0) {
						roles = 0;
					}
					return new User(name, roles, obj.optBoolean("b", false));
				}
			}
			return null;
		}

		public String getName() {
			return name;
		}

		public int getRoles() {
			// A negative mask can still be passed straight to the constructor; it is reported as 0
			// here.
			if (roles >= 0) {
				return roles;
			}
			return 0;
		}

		public boolean isAdministrator() {
			return ChannelUserImpl.hasAdminRole(roles);
		}

		public boolean isAdmin() {
			return isAdministrator();
		}

		/**
		 * A gagged user is muted in the channel.
		 */
		public boolean isGagged() {
			return isMuted();
		}

		public boolean isBlocked() {
			return blocked;
		}

		public boolean isMuted() {
			return ChannelUserImpl.hasMutedRole(roles);
		}

		public void setBlocked(boolean blocked) {
			this.blocked = blocked;
		}

		public boolean isModerator() {
			return ChannelUserImpl.hasModerRole(roles);
		}

		public boolean isOwner() {
			return ChannelUserImpl.hasOwnerRole(roles);
		}

		public boolean isTrusted() {
			return ChannelUserImpl.hasTrustedRole(roles);
		}

		public void setTrusted(boolean trusted) {
			// Only the trust bit changes; every other role bit is kept.
			roles = trusted ? (roles | ChannelUserRole.ROLE_TRUST.getCode())
				: (roles & ~ChannelUserRole.ROLE_TRUST.getCode());
		}

		public void setMuted(boolean muted) {
			roles = muted ? (roles | ChannelUserRole.ROLE_MUTED.getCode())
				: (roles & ~ChannelUserRole.ROLE_MUTED.getCode());
		}

		public void setOwner(boolean owner) {
			roles = owner ? (roles | ChannelUserRole.ROLE_OWNER.getCode())
				: (roles & ~ChannelUserRole.ROLE_OWNER.getCode());
		}

		public void setModerator(boolean moderator) {
			// Granting moderator also clears the admin bit, and setAdministrator does the reverse,
			// so these setters never leave both bits set. Revoking clears only the moderator bit.
			roles = moderator ? (roles | ChannelUserRole.ROLE_MODER.getCode()) & ~ChannelUserRole.ROLE_ADMIN.getCode()
				: (roles & ~ChannelUserRole.ROLE_MODER.getCode());
		}

		public void setAdministrator(boolean administrator) {
			roles = administrator ? (roles | ChannelUserRole.ROLE_ADMIN.getCode()) & ~ChannelUserRole.ROLE_MODER.getCode()
				: (roles & ~ChannelUserRole.ROLE_ADMIN.getCode());
		}

		/**
		 * Created on first call to getComparator and then shared by every list and lookup in this
		 * class.
		 */
		private static Compare comparator;

		// Orders users by name; a plain string is compared as a user name
		public static Compare getComparator() {
			if (comparator == null) {
				comparator = new Compare() {
                    @Override
					public int compare(Object left, Object right) {
						// A null operand or one of another type compares as an empty string, so it
						// sorts before any non-empty name.
						String s1 = "";
						if (left != null) {
							if (left instanceof User) {
								s1 = Utils.nullToEmpty(((User)left).name);
							} else if (left instanceof String) {
								s1 = Utils.normalizeCase(Utils.nullToEmpty((String)left));
							}
						}
						String s2 = "";
						if (right != null) {
							if (right instanceof User) {
								s2 = Utils.nullToEmpty(((User)right).name);
							} else if (right instanceof String) {
								s2 = Utils.normalizeCase(Utils.nullToEmpty((String)right));
							}
						}
						return s1.compareTo(s2);
					}
				};
			}
			return comparator;
		}
	}

    /**
     * Only the constructor fills this list, with exactly one name; the list is then serialized
     * into the request body.
     */
    private final String channelName;
	
	private final List<String> usernames;
	
	/**
	 * Stays null until a reply with a "users" array is parsed.
	 */
	private List<User> users;
	
	private boolean usersLoaded;
	
	public NetworkChannelAdminUserDetailsGet(NetworkCoreEnvironment environment, String channelName, String username) {
		super(environment);
		this.channelName = channelName;
		this.usernames = new ArrayList<String>();
		usernames.add(username);
		// With no current login server, no context is added, so there is nothing to send.
		NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
		if (address != null) {
			contexts.add(new Context(new NetworkAddress(address)));
		}
	}
	
	@Override
	public Connection createConnection(Context context) {
		return environment.createConnectionTcp(null);
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		// Marks the dialogue finished whatever the outcome of parsing.
		finished = true;
		ProtocolParser parser = context.parser;
		String error = null;
		// A missing parser or a non-zero content type leaves error null, so the log line below
		// shows "(null)".
		if ((parser == null) || (parser.getContentType() != 0)) {
			error = null;
		} else {
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));

				error = obj.optString("error", "");
				if (error.length() == 0) {
					JSONArray users = obj.optJSONArray("users");
					if (users != null) {
						// Success is flagged before any entry is parsed, so an empty array still
						// counts as loaded. If an exception is thrown mid-loop, the flag and the
						// partly filled list remain.
						usersLoaded = true;
						this.users = new ArrayList<User>();
						for (int i = 0, count = users.length(); i < count; i++) {
							JSONObject userJSON = users.optJSONObject(i);
							User user = User.fromJson(userJSON);
							if (user != null) {
								// Inserts through the name comparator so that findUser can later
								// search the same list with a plain name.
								Algorithms.sortedListAdd(User.getComparator(), this.users, user);
							}
						}
					} else {
						error = "invalid response";
					}
				}
			} catch (Throwable ex) {
				error = "can't parse response";
			}
		}
		// Logs whenever no "users" array was accepted, including a server-reported error.
		if (!usersLoaded) {
			Log.writeErrorEntry("Failed to get blocked users for " + channelName + " (" + error + ")");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		errorOccurred = true;
		super.onReadFailed(context);
	}

	public List<User> getUsers() {
		return users;
	}
	
	@Override
	public void onSendFailed(Context context) {
		super.onSendFailed(context);
		errorOccurred = true;
	}
	
	@Override
	public boolean isSuccess() {
		// Depends only on a parsed "users" array, not on errorOccurred.
		return usersLoaded;
	}
	
	public User findUser(String name) {
		if ((name != null) && (users != null)) {
			// The comparator accepts a String key, so a bare name can be looked up directly among
			// User entries.
			return Algorithms.sortedListFind(User.getComparator(), users, name);
		}
		return null;
	}

	/**
	 * Builds the JSON by hand and escapes values with JSONObject.quote. Empty names are skipped,
	 * and addedCount puts commas only between names that were included, so ["ann","","bob"] gives
	 * "username":["ann","bob"].
	 */
	private static byte[] createRequestBody(String channelName, List<String> usernames) {
		StringBuffer sb = new StringBuffer("{\"command\":\"channel_user_details\"");
		sb.append(",\"name\":").append(JSONObject.quote(channelName));
		sb.append(",\"username\":[");
		if (usernames != null) {
			int addedCount = 0;
			for (int i = 0, count = usernames.size(); i < count; i++) {
				String username = usernames.get(i);
				if (username.length() > 0) {
					if (addedCount > 0) {
						sb.append(",");						
					}
					sb.append(JSONObject.quote(username));
					addedCount++;
				}
			}
		}
		sb.append("]}");
		return StringHelper.toBytes(sb.toString());
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection != null) {
			// Over TLS no server key is passed. Otherwise the login server's RSA public key is
			// used, with OAEP padding only if the account supports it.
			if (context.getAddress().getTLS()) {
					return Protocol.getEncryptedSignedPacket(true, createRequestBody(channelName, usernames), username, connection.getConnectionId(), connection.getConfirmationId(), 
	                    network, null, null, null, null, null, false,
	                    environment.getRsaKeyPair(), false,
	                    environment.getCrypto());
			} else {
				RsaKeyPublic keyPublic = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
				if (keyPublic != null) {
					boolean useRsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported();
					return Protocol.getEncryptedSignedPacket(true, createRequestBody(channelName, usernames), username, connection.getConnectionId(), connection.getConfirmationId(), 
	                        network, null, null, null, null, keyPublic, false,
	                        environment.getRsaKeyPair(), useRsaOaepPadding,
	                        environment.getCrypto());
				} else {
					// Without a key the method logs and returns null.
					Log.writeErrorEntry("Can't get channel admin user details (can't encrypt data)");
				}
			}
		} else {
			Log.writeErrorEntry("Can't get channel admin user details (can't create connection)");
		}

		return null;
	}
}
