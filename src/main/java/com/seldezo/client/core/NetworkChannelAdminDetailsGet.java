/*
 * Asks the current login server, over TCP, for a channel's owner, admins and moderators. The
 * constructor adds a single Context for a copy of the current login server address. createPacket
 * builds a signed request that is either sent over TLS or encrypted to the login server key.
 * onResponse fills owner, admins and moderators only when the JSON reply carries no error.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.StringHelper;

import java.util.List;

import org.json.JSONObject;

public class NetworkChannelAdminDetailsGet extends NetworkDialogueImpl {
	@Override
	public Connection createConnection(Context context) {
		// Unlike the UDP commands, this request opens a TCP connection.
		return environment.createConnectionTcp(null);
	}

	@Override
	public int getMaxDuration() {
		return 10000;
	}

	@Override
	public void onResponse(Context context) {
		// Set on any response, including error and parse failures, and success is tracked
		// separately in succeeded.
		finished = true;
		String err = null;
		ProtocolParser parser = context.parser;
		// For a null parser or non-JSON content, err stays null, so nothing is logged and
		// succeeded stays false.
		if (parser != null && parser.getContentType() == 0) {
			try {
				JSONObject root = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				err = root.optString("error", "");
				if (Utils.isEmpty(err)) {
					succeeded = true;
					owner = root.optString("owner");
					// When a key is missing, optJSONArray gives null, and that null is passed to
					// the helper.
					admins = JsonHelper.extractStringList(root.optJSONArray("admin"), 13);
					moderators = JsonHelper.extractStringList(root.optJSONArray("moderator"), 13);
				}
			}
			catch (Throwable ex) {
				err = "can't parse response";
			}
		}
		
		// An empty error string counts as success, and only a non-empty one is logged.
		if (err != null && err.length() > 0) {
			Log.writeErrorEntry("Failed to get admin details for " + channelName + " (" + err + ")");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		errorOccurred = true;
		super.onReadFailed(context);
	}
	
	public List<String> getAdmins() {
		return admins;
	}
	
	public List<String> getModerators() {
		return moderators;
	}

	public String getChannelName() {
		return channelName;
	}

	@Override
	public boolean isSuccess() {
		return succeeded;
	}

	public String getOwner() {
		return owner;
	}
	
	@Override
	public byte[] createPacket(Context context) {
		Connection c = context.connection;
		byte[] payload = buildRequest(channelName);
		if (c != null && payload != null) {
			// Over TLS no server public key is passed, and otherwise the login server's current
			// key is required.
			if (context.getAddress().getTLS()) {
				return Protocol.getEncryptedSignedPacket(true, payload,
					username, c.getConnectionId(), c.getConfirmationId(), network, null, null, null, null, null, false,
					environment.getRsaKeyPair(), false, environment.getCrypto());
			}
			else {
				RsaKeyPublic serverPublicKey = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
				if (serverPublicKey != null) {
					boolean oaep =  environment.getAccount().getRsaOaepPaddingSupported();		
					return Protocol.getEncryptedSignedPacket(true, payload,
						username, c.getConnectionId(), c.getConfirmationId(), network, null, null, null, null, serverPublicKey, false,
						environment.getRsaKeyPair(), oaep, environment.getCrypto());
				}
				else {
					Log.writeErrorEntry("Can't get channel admin details (can't encrypt data)");
				}
			}
		}
		else {
			// Reached when either the connection or the payload is null, and both cases are logged
			// as "can't create connection".
			Log.writeErrorEntry("Can't get channel admin details (can't create connection)");
		}
		return null;
	}
	
	@Override
	public void onSendFailed(Context context) {
		super.onSendFailed(context);
		errorOccurred = true;
	}

	public NetworkChannelAdminDetailsGet(NetworkCoreEnvironment environment, String channelName) {
		super(environment);
		this.channelName = channelName;
		// Without a current login server no Context is added, and the request has no destination.
		NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
		if (address != null) {
			contexts.add(new Context(new NetworkAddress(address)));
		}
	}
	
	private final String channelName;
	private boolean succeeded;
	private String owner;
	private List<String> admins;
	private List<String> moderators;
	
	private static byte[] buildRequest(String channelName) {
		StringBuilder s = new StringBuilder();
		s.append("{\"command\":\"channel_admin_details\","
				+ "\"name\":").append(JSONObject.quote(channelName)).append(",");
		s.append("\"admin\":true");
		s.append("}");
		return StringHelper.toBytes(s.toString());
	}
}
