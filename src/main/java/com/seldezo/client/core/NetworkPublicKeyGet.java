/*
 * Requests an RSA public key with a get_public_key command, either for a username, for a host
 * address, or over an already open socket. Each constructor builds at most one context. When no
 * server is given, the private one sends to the current login server and copies its TLS settings
 * if TLS is allowed. createPacket builds the request with buildRequestBody. onResponse
 * deserializes and validates the key, records the server time or a not-found result, and marks the
 * dialogue finished. Callers read the outcome through getPublicKey, getServerTime and isNotFound.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.SocketTcp;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Obtains a public key for a username or specific address.
 */
public class NetworkPublicKeyGet extends NetworkDialogueImpl {
	private final SocketTcp socket; // Specified socket, otherwise null
	private final NetworkAddress hostAddress; // Address whose public key is requested, or null
	private final NetworkAddress serverAddress; // Server the request is sent to, or null for the current login server
	private final String username5; // Who we need to fetch key for
	/**
	 * Null until a response carries a key that deserializes and passes isValid.
	 */
	private RsaKeyPublic publicKey;
	/**
	 * Taken from the clts field of a successful reply; stays -1 when that field is absent or the
	 * key is invalid.
	 */
	private long serverTime = -1;
	private ConnectionTcp connection;
	/**
	 * True only when the server's error text equals not found, ignoring case.
	 */
	private boolean notFound;
	/**
	 * Set only by the username constructor; makes createPacket mark requests aimed at the caller's
	 * own name.
	 */
	private boolean checkSameUser;
	/**
	 * Creates a task to get public key for a given username.
	 */
	public NetworkPublicKeyGet(NetworkCoreEnvironment environment, String username, boolean checkSameUser, boolean tryTls) {
		// The flag is assigned after delegation because the private constructor has no such
		// parameter; the other constructors leave it false.
		this(environment, environment.getUsername(), environment.getNetwork(), username, null, null, tryTls);
		this.checkSameUser = checkSameUser;
	}

	/**
	 * Creates a task to get a public key for an end point.
	 */
	public NetworkPublicKeyGet(NetworkCoreEnvironment environment, NetworkAddress address, NetworkAddress fallbackAddress) {
		// The host address is the one whose key is asked for, while fallbackAddress, if given, is
		// where the request is sent; TLS is always tried.
		this(environment, environment.getUsername(), environment.getNetwork(), null, address, fallbackAddress, true);
	}

	/**
	 * Creates a task to get a public key over a given socket.
	 */
	public NetworkPublicKeyGet(NetworkCoreEnvironment environment, String username, SocketTcp socket) {
		super(environment);

		this.socket = socket;
		this.username5 = StringUtils.nullIfEmpty(username);

		this.hostAddress = null;
		this.serverAddress = null;
		
		// The single context targets the socket's own address, and createConnection reuses that
		// socket.
		Context context = new Context(socket.getNetworkAddress());
		contexts.add(context);
	}

	/**
	 * An ip field takes precedence over username, and with neither the bare command is sent; a
	 * host address therefore yields an ip request whatever the username.
	 */
	public static byte[] buildRequestBody(String username, NetworkAddress hostAddress) {
		String requestBody;
		if (hostAddress != null) {
			requestBody = "{\"command\":\"get_public_key\",\"ip\":" + JSONObject.quote(hostAddress.getHost()) + "}";
		} else if (!Utils.isEmpty(username)) {
			requestBody = "{\"command\":\"get_public_key\",\"username\":" + JSONObject.quote(username) + "}";
		} else {
			requestBody = "{\"command\":\"get_public_key\"}";
		}
		return StringHelper.toBytes(requestBody);
	}

	private NetworkPublicKeyGet(NetworkCoreEnvironment environment, String username, String network, String username5, NetworkAddress hostAddress, NetworkAddress serverAddress, boolean tryTls) {
		super(environment);

		this.socket = null;
		this.username = username;
		this.network = network;
		this.username5 = StringUtils.nullIfEmpty(username5);
		this.hostAddress = hostAddress;
		this.serverAddress = serverAddress;
		NetworkAddress loginAddress = environment.getLoginServerConnector().getCurrentLoginServer();
		// Only the parameter is replaced, so the serverAddress field stays null and describeTarget
		// falls back to the current login server on its own.
		if (serverAddress == null) {
			serverAddress = loginAddress;
		}
		// With no given server and no login server, no context is added and nothing is sent.
		if (serverAddress != null) {
			Context context = new Context();
			// The TLS flag and realm come from the login server only when tryTls is set and a
			// login server is known; otherwise the address is built with TLS off.
			if (tryTls && (loginAddress != null)) {
				NetworkAddress na = new NetworkAddress(serverAddress, loginAddress.getTLS(), loginAddress.getTLSRealm());
				context.setAddress(na);
			} else {
				NetworkAddress na = new NetworkAddress(serverAddress, false, null);
				context.setAddress(na);
			}
			contexts.add(context);
		}
	}

	/**
	 * Builds a log label: sn plus the host for address lookups, the username, or ls plus the host
	 * of the socket, server or current login server.
	 */
	private String describeTarget() {
		if (hostAddress != null) {
			return "sn " + hostAddress.getHost();
		}
		if (!Utils.isEmpty(username5)) {
			return username5;
		}
		NetworkAddress na = socket != null ? socket.getHostAddress() : serverAddress != null ? serverAddress : environment.getLoginServerConnector().getCurrentLoginServer();
		return "ls " + ((na != null) ? na.getHost() : "null");
	}

	@Override
	public Connection createConnection(Context context) {
		if (socket == null) {
			connection = (ConnectionTcp)environment.createConnectionTcp(null);
		} else {
			connection = (ConnectionTcp)environment.createConnectionTcp(socket);
		}
		return connection;
	}
	
	@Override
	public int getMaxDuration() {
		return 20000;
	}

	@Override
	public void cancel() {
		super.cancel();
		ConnectionTcp c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void onConnectError(Context context) {
		// Only logs, using the error text stored on the context.
		Log.writeErrorEntry("(NETWORK) Failed to connect to [" + context.getAddress() + "] to get a public key for " + describeTarget() + " (" + context.error + ")");
	}

	@Override
	public void onResponse(Context context) {
		ProtocolParser response = context.parser;
		// Replies of another content type skip parsing but still end the dialogue, leaving
		// publicKey null.
		if ((response != null) && (response.getContentType() == 0)) {
			try {
				String text = response.getBodyString();
				JSONObject root = new JSONObject(text);
				String error = root.optString("error", "");
				if (error.length() == 0) {
					// getString throws when public_key is absent, and the catch below logs that
					// case.
					String publicKeyString = root.getString("public_key");
					publicKey = environment.getCrypto().createRsaKeyPublic();
					publicKey.deserialize(publicKeyString);
					if (!publicKey.isValid()) {
						Log.writeErrorEntry("(NETWORK) Failed to deserialize public key for " + describeTarget() + " (" + text + ")");
						publicKey = null;
					} else {
						serverTime = root.optLong("clts", -1);
					}
				} else {
					// Any other error text leaves notFound false.
					notFound = error.equalsIgnoreCase("not found");
					Log.writeErrorEntry("(NETWORK) Failed to get public key for " + describeTarget() + " (" + error + ")");
				}
			} catch (Throwable t) {
				Log.writeError("(NETWORK) Failed to parse public key response for " + describeTarget(), t);
			}
		}
		// Marked finished for every response, whatever its outcome.
		finished = true;
	}

	@Override
	public void onReadFailed(Context context) {
		errorOccurred = true;
		Log.writeErrorEntry("(NETWORK) Failed to read public key response for " + describeTarget());
		super.onReadFailed(context);
	}

	public long getServerTime() {
		return serverTime;
	}

	public boolean isNotFound() {
		return notFound;
	}

	public RsaKeyPublic getPublicKey() {
		return publicKey;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection != null) {
			byte[] data = buildRequestBody(username5, hostAddress);
			if (socket == null) {
				boolean isOwn = false;
				// isOwn is set only when checkSameUser was requested, the login server protocol
				// version is above 1, and the target name matches the own username.
				if (checkSameUser) {
					int protocolVersion = environment.getLoginServerConnector().getProtocolVersion();
					if ((protocolVersion > 1) && ContactImpl.isSameName(environment.getUsername(), username5)) {
						isOwn = true;
					}
				}
				return Protocol.getPacket(true, data, username, connection.getConnectionId(), connection.getConfirmationId(), isOwn, network, null, null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
			}
			// Over a given socket the keep-alive packet form is used, and isOwn is always false.
			return Protocol.getPacketWithKeepAlive(true, data, username, connection.getConnectionId(), connection.getConfirmationId(), false, network, null, null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
		}
		return null;
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		Log.writeErrorEntry("(NETWORK) Failed to send public key request for " + describeTarget());
		super.onSendFailed(context);
	}
}
