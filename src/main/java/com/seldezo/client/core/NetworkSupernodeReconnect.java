/*
 * Sends a reconnect command to the supernode at the current location over TCP. The command carries
 * the environment's connection cookie, plus an lcid when one is given. Without TLS, the request is
 * built with the supernode's current public key, and the reply must pass a signature check against
 * that key. A "success" status marks the dialogue finished and hands the TCP socket and the
 * reply's two timestamps to the caller. Any other outcome sets an error, and only the first error
 * message is kept.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.SocketTcp;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Sends a reconnect request to the current supernode.
 */
public class NetworkSupernodeReconnect extends NetworkDialogueImpl {

	/**
	 * Optional; when null, the "lcid" member is left out of the request.
	 */
	private final String lcid;

	public NetworkSupernodeReconnect(NetworkCoreEnvironment environment, String username, String network, String lcid) {
		super(environment);
		this.username = username;
		this.network = network;
		this.lcid = lcid;
		Context context = new Context();
		context.setAddress(environment.getSupernodes().getCurrentLocation());
		contexts.add(context);
	}

	private boolean rejected;
	private SocketTcp socket = null;
	private long clientTimestamp = -1;
	private long serverTimestamp = -1;
	
	/**
	 * Builds {"command":"reconnect","connection_cookie":…} and appends "lcid" only when it is set,
	 * escaped through JSONObject.quote.
	 */
	private byte[] buildPacket() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"command\":\"reconnect\",\"connection_cookie\":\"");
		sb.append(environment.getConnectionCookie());
		sb.append("\"");

		if (lcid != null) {
			sb.append(",\"lcid\":");
			sb.append(JSONObject.quote(lcid));
		}

		sb.append("}");
		return StringHelper.toBytes(sb.toString());
	}

	@Override
	public Connection createConnection(Context context) {
		return environment.createConnectionTcp(null);
	}

	@Override
	public int getMaxDuration() {
		return 5 * 1000;
	}

	@Override
	public void onConnectError(Context context) {
		String info = context.error;
		if (info == null) { info = "can't connect"; }
		setError(info);
	}

	@Override
	public void onResponse(Context context) {
		String info;
		ProtocolParser parser = context.parser;
		if (parser != null) {
			if (parser.getContentType() == 0) {
				// Only content type 0 is handled; any other type, or a missing parser, falls
				// through to the "unknown error" below.
				RsaKeyPublic serverKey = environment.getSupernodes().getCurrentPublicKey();
				// Without TLS the response must be signed by the supernode
				if (!context.getAddress().getTLS() && !parser.verifySignature(serverKey)) {
					setError("can't verify sn signature");
				} else {
					JSONObject o;
					try {
						o = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
						info = o.optString("status", "");
						ConnectionTcp tcpConnection = (ConnectionTcp)context.connection;
						// Success needs both a case-insensitive "success" status and a TCP
						// connection to take the socket from; otherwise the reply counts as a
						// rejection carrying the server's "error" text.
						boolean success = ((tcpConnection != null) && info.equalsIgnoreCase("success"));
						if (success) {
							// Both timestamps default to -1 when the reply omits them, matching
							// the fields' initial values.
							clientTimestamp = o.optLong("clts", -1);
							serverTimestamp = o.optLong("cts", -1);
							finished = true;
							socket = tcpConnection.takeSocket();
						} else {
							rejected = true;
							info = o.optString("error", "empty error");
							setError(info);
						}
					}
					catch (Throwable ex) {
						// Parse and cast failures end here, for example a body that is not JSON;
						// rejected stays false.
						setError(ex.getMessage());
					}
				}
			}
		}

		// Because setError keeps the first message, "unknown error" is only visible when nothing
		// earlier was recorded.
		if (!finished) {
			setError("unknown error");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		setError("can't read");
		super.onReadFailed(context);
	}

	public long getServerTimestamp() {
		return serverTimestamp;
	}

	public long getClientTimestamp() {
		return clientTimestamp;
	}

	public boolean isRejected() {
		return rejected;
	}

	public SocketTcp getSocket() {
		return socket;
	}

	@Override
	public void setError(String info) {
		// The first message wins: later calls still set errorOccurred but leave errorInfo
		// unchanged.
		if (errorInfo == null) {
			errorInfo = info;
		}
		errorOccurred = true;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection conn = context.connection;
		if (conn != null) {
			// Over TLS the packet gets no supernode key and no OAEP flag; otherwise the current
			// public key is required and OAEP follows the account setting.
			if (context.getAddress().getTLS()) {
				return Protocol.getEncryptedSignedPacket(false, buildPacket(), username,
					conn.getConnectionId(), conn.getConfirmationId(), network, null,
					null, null, null, null, false, environment.getRsaKeyPair(),
					false, environment.getCrypto());
			} else {
				RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
				if (publicKey != null) {
					return Protocol.getEncryptedSignedPacket(false, buildPacket(), username,
						conn.getConnectionId(), conn.getConfirmationId(), network, null,
						null, null, null, publicKey, false, environment.getRsaKeyPair(),
						environment.getAccount().getRsaOaepPaddingSupported(), environment.getCrypto());
				} else {
					setError("can't encrypt data");
					return null;
				}
			}
		} else {
			setError("can't create connection");
			return null;
		}
	}

	@Override
	public void onSendFailed(Context context) {
		setError("can't send");
		super.onSendFailed(context);
	}
}
