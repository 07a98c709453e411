/*
 * Asks the server for one channel's current alert level in a single UDP request and accepts only
 * levels 0 to 3 from the JSON reply. Errors go through the overridden setError(), which writes a
 * log entry naming the channel, and success means a valid level arrived.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Retrieves current alert level for the specified channel.
 */
public class NetworkGetChannelAlert extends NetworkDialogueImpl {
	private final ChannelImpl channel;
	private int level = -1;
	private boolean levelReceived;
	
	public NetworkGetChannelAlert(NetworkCoreEnvironment environment, ChannelImpl channel) {
		super(environment);
		this.channel = channel;
		this.contexts.add(new Context());
	}
	
	/**
	 * JSONObject.quote escapes the channel name so the request stays valid JSON.
	 */
	private byte[] buildRequest() {
		StringBuilder json = new StringBuilder();
		json.append("{\"command\":\"get_channel_alert\",\"name\":");
        json.append(JSONObject.quote(this.channel.getName()));
        json.append("}");
		return StringHelper.toBytes(json.toString());
	}

	/**
	 * Under TLS the request is encrypted unsigned; otherwise it is signed and encrypted to the
	 * current supernode key. A missing connection or key records an error and returns null.
	 */
	@Override
	public byte[] createPacket(Context c) {
		Connection connection = c.connection;
		if (connection == null) {
			this.setError("can't create connection");
			return null;
		}
		if (this.environment.getSupernodes().getTls()) {
			return Protocol.getEncryptedUnsignedPacket(false, this.buildRequest(), this.username, connection.getConnectionId(), connection.getConfirmationId(), this.network, null, null, null, null, null, false, this.environment.getRsaKeyPair(), false, this.environment.getCrypto());
		}
		RsaKeyPublic rsaPublicKey = this.environment.getSupernodes().getCurrentPublicKey();
		if (rsaPublicKey == null) {
			this.setError("can't encrypt data");
			return null;
		}
		boolean rsaOaep = this.environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(false, this.buildRequest(), this.username, connection.getConnectionId(), connection.getConfirmationId(), this.network, null, null, null, null, rsaPublicKey, false, this.environment.getRsaKeyPair(), rsaOaep, this.environment.getCrypto());
	}
	
	@Override
	public Connection createConnection(Context c) {
        return this.createUdpConnection(0);
	}

	/**
	 * The base adds its 10 s margin to this when setting the reply deadline.
	 */
	@Override
	public int getMaxDuration() {
		return 5000;
	}

	/**
	 * Records the error, then lets the base count the failure against the server for this
	 * address-less context.
	 */
	@Override
	public void onSendFailed(Context context) {
		this.setError("send error");
		super.onSendFailed(context);
	}

	@Override
    public void onResponse(Context context) {
    	ProtocolParser parser = context.parser;
    	if (parser == null || parser.getContentType() != 0) {
    		this.setError("invalid response");
    		return;
    	}    	
    	try {
    		JSONObject result = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
    		String error = result.optString("error", "");
    		if (!Utils.isEmpty((CharSequence)error)) {
    			this.setError(error);
    			return;
    		}
    		// The level is stored before it is checked, so getLevel() can return an out-of-range
    		// value, e.g. 7, while isSuccess() stays false.
    		int level = result.optInt("level", -1);
    		this.level = level;
    		if (level == 0 || level == 3 || level == 1 || level == 2) {
    			this.levelReceived = true;
    		} else {
    			this.setError("invalid level " + level);    			
    		}
    	} catch (Throwable t) {
    		this.setError("invalid json");
    	}
    }

	@Override
	public void onReadFailed(Context context) {
		this.setError("read error");
		super.onReadFailed(context);
	}

	/**
	 * Returns the level reported by the server, or -1 if none was received.
	 */
	public int getLevel() {
		return this.level;
	}
	
	@Override
	public boolean isSuccess() {
		return this.levelReceived;
	}
	
	/**
	 * Ignores null; otherwise stores the text and writes an error entry naming the channel, in
	 * place of the base method's prefixed log.
	 */
	@Override
	public void setError(String errorInfo) {
		if (errorInfo == null) {
			return;
		}
		this.errorInfo = errorInfo;
		Log.writeErrorEntry("Failed to get " + this.channel + " alert level (" + errorInfo + ")");
	}
}
