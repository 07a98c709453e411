/*
 * Sends one request to the current login server to remove a channel by name, and records whether
 * the server acknowledged it. The constructor fixes the target address and protocol version. The
 * dialogue framework then calls createConnection and createPacket for the context, followed by
 * onResponse or one of the failure callbacks. The same protocol version decides both the "v" field
 * sent and whether onResponse requires a channel timestamp ("clts") in the reply. Failures are
 * reported through errorInfo, and callers read acknowledged and channelTime after the dialogue
 * ends.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkChannelRemove extends NetworkDialogueImpl {

	public NetworkChannelRemove(NetworkCoreEnvironment environment, String name) {
		super(environment);
		channelName = name;
		// The protocol version is read once here, so a later change on the connector does not
		// affect this dialogue.
		LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
		protocolVersion = loginServerConnector.getProtocolVersion();
		NetworkAddress address = loginServerConnector.getCurrentLoginServer();
		// With no current login server no context is added, so the dialogue has nothing to send
		// to.
		if (address != null) {
			contexts.add(new Context(new NetworkAddress(address)));
		}
	}

	/**
	 * Builds a JSON body such as {"command":"remove_channel","v":2,"name":"news"};
	 * JSONObject.quote escapes the name.
	 */
	private static byte[] buildRequest(String name, long version) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"command\":\"remove_channel\",\"v\":").append(version);
		sb.append(",\"name\":").append(JSONObject.quote(name));
		sb.append("}");
		return StringHelper.toBytes(sb.toString());
	}

	// Inputs
	private final String channelName;
	private final int protocolVersion;

	// Outputs
	private long channelTime;
	private boolean acknowledged;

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
		ProtocolParser parser = context.parser;
		// Only content type 0 is parsed as a JSON body; anything else, or a missing parser, counts
		// as an unrecognized response.
		if ((parser == null) || (parser.getContentType() != 0)) {
			setErrorInfo("unrecognized response");
		} else {
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));

				String error = obj.optString("error", "");
				if (!Utils.isEmpty(error)) {
					setErrorInfo(error);
				} else if (protocolVersion > 1) {
					channelTime = obj.optLong("clts", -1);
					if (channelTime < 0) {
						setErrorInfo("sn didn't return clts");
					}
					acknowledged = true;
				} else {
					acknowledged = true;
				}
			} catch (Throwable t) {
				// The error text is built from the exception class, then "; ", then the
				// exception's message.
				StringBuilder sb = ThrowableFormat.appendExceptionClass(t, new StringBuilder(), "; ");
				setErrorInfo(ErrorMessageFormat.appendErrorMessage(t, sb));
			}
		}
		// Any response, good or bad, ends the dialogue.
		finished = true;
	}

	/**
	 * Sets an error.
	 * @param error An error message.
	 */
	private void setErrorInfo(String error) {
		errorInfo = error;
	}

	@Override
	public void onReadFailed(Context context) {
		errorOccurred = true;
		Log.writeErrorEntry("failed to read");
		super.onReadFailed(context);
	}

	public long getChannelTime() {
		return channelTime;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Returns true if the request was acknowledged by the server.
	 */
	public boolean isAcknowledged() {
		return acknowledged;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection != null) {
			// Over TLS the login server public key is not used
			if (context.getAddress().getTLS()) {
				return Protocol.getEncryptedSignedPacket(
					true,
					buildRequest(channelName, protocolVersion),
					username,
					connection.getConnectionId(), connection.getConfirmationId(),
					network, null, null, null, null, null, false,
					environment.getRsaKeyPair(), false, environment.getCrypto());
			}
			// Without TLS the request is encrypted to the login server's public key, and nothing
			// is sent if that key is unknown.
			RsaKeyPublic publicKey = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
			if (publicKey != null) {
				boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported();
				return Protocol.getEncryptedSignedPacket(
					true,
					buildRequest(channelName, protocolVersion),
					username,
					connection.getConnectionId(), connection.getConfirmationId(),
					network, null, null, null, null, publicKey, false,
					environment.getRsaKeyPair(), useOaep, environment.getCrypto());
			}
			setErrorInfo("can't encode");
		} else {
			setErrorInfo("no connection");
		}
		return null;
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		Log.writeErrorEntry("failed to send");
		super.onSendFailed(context);
	}
}
