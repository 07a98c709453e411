/*
 * Fetches one page of a channel's user list of a chosen kind (blocked, trusted, muted or alert
 * subscribers) along with a total count. Alert-subscriber requests use a UDP context with no
 * address and the supernodes' TLS setting or public key. Other kinds go over TCP to the current
 * login server. onResponse fills users and total, drops entries that have already expired, and
 * records failures in errorInfo through setError2; isSuccess reports the loaded flag.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.Supernodes;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkChannelAdminUserListGet extends NetworkDialogueImpl {

	/**
	 * Integer codes for list kinds. getTypeName maps them to readable labels and returns "unknown"
	 * for any other value.
	 */
	public static class Type {
		public static final int TYPE_BLOCKED = 1;
		public static final int TYPE_TRUSTED = 2;
		public static final int TYPE_MODERATORS = 3;
		public static final int TYPE_ADMINISTRATORS = 4;
		public static final int TYPE_MUTED = 5;
		public static final int TYPE_ALERT_SUBSCRIBERS = 6;

		public static String getTypeName(int type) {
			switch (type) {
				case TYPE_BLOCKED:
					return "blocked";
				case TYPE_TRUSTED:
					return "trusted";
				case TYPE_MODERATORS:
					return "moderators";
				case TYPE_ADMINISTRATORS:
					return "administrators";
				case TYPE_MUTED:
					return "muted";
				case TYPE_ALERT_SUBSCRIBERS:
					return "alert subscribers";
				default:
					return "unknown";
			}
		}
	}

	public static class User {
		
		private final String name;
		private String note;
		private long startTime;
		private long expiryTime;
		private int level;
		private int role;

		public User(String name) {
			this.name = name;
		}

		public User(String name, String note, long startTime, long expiryTime, int level, int role) {
			this.name = name;
			this.note = note;
			this.startTime = startTime;
			this.expiryTime = expiryTime;
			this.level = level;
			this.role = role;
		}

		/**
		 * Accepts a JSON object or a bare string. For alert subscribers the object's "l" is the
		 * level and "r" the role. For other kinds "m" is the note, and "t" and "r" are start and
		 * expiry times multiplied by 1000, so "r":1700 gives an expiry of 1700000.
		 */
		public static User fromJson(Object obj, int type) {
			if (obj != null) {
				if (obj instanceof JSONObject) {
					JSONObject payload = (JSONObject)obj;
					String username = payload.optString("n");
					if (!Utils.isEmpty((CharSequence) username)) {
						if (type == Type.TYPE_ALERT_SUBSCRIBERS) {
							int level = payload.optInt("l");
							int role = payload.optInt("r");
							return new User(username, null, 0, 0, level, role);
						}
						// optLong yields 0 for a missing key, so an entry without "r" has expiry
						// 0, which onResponse treats as never expiring.
						return new User(username, payload.optString("m"), (payload.optLong("t") * 1000L), payload.optLong("r") * 1000L, 0, 0);
					}
				} else if (obj instanceof String) {
					String username = (String)obj;
					if (!Utils.isEmpty((CharSequence) username)) {
						// A bare string carries only the name; every other field stays at zero or
						// null.
						return new User(username, null, 0, 0, 0, 0);
					}
				}
			}
			return null;
		}

		public int getLevel() {
			return level;
		}

		public String getName() {
			return name;
		}

		public long getExpiryTime() {
			return expiryTime;
		}

		public int getRole() {
			return role;
		}

		public long getStartTime() {
			return startTime;
		}

		public String getNote() {
			return note;
		}

		public void setRole(int role) {
			this.role = role;
		}
	}

	private final int limit;
	private final int listType;
	private final int offset;
	private final String name;
	private final String filter;
	/**
	 * Null until a valid reply is parsed.
	 */
	private List<User> users;
	/**
	 * Starts at 0. It becomes -1 while a reply is parsed and stays -1 if that reply lacks a valid
	 * count.
	 */
	private int total;
	private boolean loaded;
	
	public NetworkChannelAdminUserListGet(NetworkCoreEnvironment environment, int listType, String name, int offset, int limit, String filter) {
		super(environment);
		this.listType = listType;
		this.name = name;
		this.offset = offset;
		this.limit = limit;
		this.filter = filter;
		// Subscriber lists get a context without an address. Other kinds target the current login
		// server and add no context when none is known.
		if (listType == Type.TYPE_ALERT_SUBSCRIBERS) {
			contexts.add(new Context());
		} else {
			NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
			if (address != null) {
				contexts.add(new Context(new NetworkAddress(address)));
			}
		}
	}

	private static byte[] createRequestBody(int listType, String name, int offset, int limit, String filter) {
		StringBuffer sb = new StringBuffer("{\"command\":\"");
		// Each supported list kind has its own server command.
		switch (listType) {
			case Type.TYPE_BLOCKED:
				sb.append("get_blocked_ex");
				break;
			case Type.TYPE_TRUSTED:
				sb.append("get_trusted_ex");
				break;
			case Type.TYPE_MUTED:
				sb.append("get_muted_ex");
				break;
			case Type.TYPE_ALERT_SUBSCRIBERS:
				sb.append("get_channel_alert_subscribers");
				break;
		}
		sb.append("\",\"name\":").append(JSONObject.quote(name));
		// Offset and limit are sent only when positive, so offset 0 and limit 50 add just
		// ,"limit":50.
		if (offset > 0) {
			sb.append(",\"offset\":").append(offset);
		}
		if (limit > 0) {
			sb.append(",\"limit\":").append(limit);
		}
		// A non-empty filter is sent together with the extra flag "f":1.
		if (!Utils.isEmpty((CharSequence) filter)) {
			sb.append(",\"filter\":").append(JSONObject.quote(filter));
			sb.append(",\"f\":1");
		}
		sb.append("}");
		return StringHelper.toBytes(sb.toString());
	}
	
	@Override
	public Connection createConnection(Context context) {
		// Alert subscribers use UDP; every other list kind uses TCP.
		if (listType == Type.TYPE_ALERT_SUBSCRIBERS) {
			return createUdpConnection(0);
		}

		return environment.createConnectionTcp(null);
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		JSONArray users;
		finished = true;
		ProtocolParser parser = context.parser;
		// Returns without setting errorInfo, and loaded stays false.
		if ((parser == null) || (parser.getContentType() != 0)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
			String error = obj.optString("error", "");
			if (error.length() != 0) {
				setError2(error);
				return;
			}
			// These are reset first so that a list type with no case below fails the check that
			// follows.
			total = -1;
			users = null;
			switch (listType) {
				case Type.TYPE_BLOCKED:
					total = obj.optInt("users_blocked", -1);
					users = obj.optJSONArray("blocked");
					break;
				case Type.TYPE_TRUSTED:
					total = obj.optInt("trusted_users", -1);
					users = obj.optJSONArray("trusted");
					break;
				case Type.TYPE_MUTED:
					total = obj.optInt("users_muted", -1);
					users = obj.optJSONArray("muted");
					break;
				case Type.TYPE_ALERT_SUBSCRIBERS:
					total = obj.optInt("total", -1);
					users = obj.optJSONArray("users");
					break;
			}
			if ((total < 0) || (users == null)) {
				setError2("invalid response");
				return;
			}
			// Entries whose expiry is below 1 or not yet past are kept. Each expired one is
			// dropped and taken off the total, so a server total of 10 with 2 expired among 5
			// received leaves 3 users and a total of 8.
			long now = TimeHelper.getServerSystemTime();
			this.users = new ArrayList<User>();
			for (int i = 0, count = users.length(); i < count; i++) {
				Object userJSON = users.opt(i);
				User user = User.fromJson(userJSON, listType);
				if (user != null) {
					long expiryTime = user.getExpiryTime();
					if ((expiryTime < 1) || (expiryTime >= now)) {
						// Add this user only if it didn't expire.
						this.users.add(user);
					} else {
						// Decrement total if this user expired.
						total--;
					}
				}
			}
			loaded = true;

			// The total is never less than the number of users received.
			int userCount = this.users.size();
			// For example, with a reported total of 1 and 3 entries kept, the total becomes 3.
			if (userCount > total) {
				total = userCount;
			}
		} catch (Throwable ex) {
			// Any throwable, including malformed JSON, ends here. If it is thrown mid-loop, loaded
			// stays false.
			setError2("can't parse response");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		setError2("read error");
		errorOccurred = true;
		super.onReadFailed(context);
	}

	public int getUserCount() {
		// Reads the field once so the null check and size() use the same list.
		List<User> users = this.users;
		if (users != null) {
			return users.size();
		}
		return 0;
	}

	public String getFilter() {
		return filter;
	}

	public int getOffset() {
		return offset;
	}
	
	@Override
	public boolean isSuccess() {
		return loaded;
	}

	public int getTotal() {
		return total;
	}

	public List<User> getUsers() {
		return users;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection != null) {
			// OAEP padding applies only on paths that use an RSA public key, and only if the
			// account supports it.
			boolean useRsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported();
			if (listType == Type.TYPE_ALERT_SUBSCRIBERS) {
				Supernodes supernodes = environment.getSupernodes();
				// Over supernode TLS an unsigned packet is built without a key. Otherwise the
				// packet is signed and encrypted to the supernodes' current public key.
				if (supernodes.getTls()) {
					return Protocol.getEncryptedUnsignedPacket(false, createRequestBody(listType, name, offset, limit, filter), username, connection.getConnectionId(), connection.getConfirmationId(), 
						network, null, null, null, null, null, true,
						environment.getRsaKeyPair(), false,
						environment.getCrypto());
				}
				RsaKeyPublic key = supernodes.getCurrentPublicKey();
				if (key != null) {
					return Protocol.getEncryptedSignedPacket(false, createRequestBody(listType, name, offset, limit, filter), username, connection.getConnectionId(), connection.getConfirmationId(), 
						network, null, null, null, null, key, true,
						environment.getRsaKeyPair(), useRsaOaepPadding,
						environment.getCrypto());
				}
				setError2("public key is unknown");
			} else {
				// Login server path: over TLS no key is passed; otherwise the login server's
				// public key is required.
				if (context.getAddress().getTLS()) {
					return Protocol.getEncryptedSignedPacket(true, createRequestBody(listType, name, offset, limit, filter), username, connection.getConnectionId(), connection.getConfirmationId(), 
						network, null, null, null, null, null, true, 
						environment.getRsaKeyPair(), false,
						environment.getCrypto());
				}
				RsaKeyPublic keyPublic = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
				if (keyPublic != null) {
					return  Protocol.getEncryptedSignedPacket(true, createRequestBody(listType, name, offset, limit, filter), username, connection.getConnectionId(), connection.getConfirmationId(), 
						network, null, null, null, null, keyPublic, true,
						environment.getRsaKeyPair(), useRsaOaepPadding,
						environment.getCrypto());
				}
				setError2("public key is unknown");
			}
		} else {
			setError2("can't connect");
		}
		// Keeps an earlier message and otherwise makes sure a null packet always comes with some
		// error text.
		if (errorInfo == null) {
			setError2("unknown error");
		}
		return null;
	}

	@Override
	public void onSendFailed(Context context) {
		super.onSendFailed(context);
		setError2("send error");
		errorOccurred = true;
	}

	/**
	 * Writes only errorInfo; callers set errorOccurred themselves where they need it.
	 */
	private void setError2(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
