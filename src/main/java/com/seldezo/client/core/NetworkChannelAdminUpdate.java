/*
 * Sends one moderation action for a channel, such as block, mute, kick or a role change, to the
 * channel's most reliable address over UDP. The constructor builds the JSON payload from the
 * action type and optional duration, and registers a Context only when both an address and the
 * channel public key are known. createPacket encrypts the payload to that key. onResponse clears
 * failed only for a JSON reply with no error text.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.Channel;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkChannelAdminUpdate extends NetworkDialogueImpl {
	
	/**
	 * These codes are passed as the constructor's type argument and are turned into command names
	 * by getCommandName.
	 */
	public static class Type {
		public static final int BLOCK = 1;
		public static final int UNBLOCK = 2;
		public static final int ADD_MODERATOR = 3;
		public static final int REMOVE_MODERATOR = 4;
		public static final int ADD_ADMIN = 5;
		public static final int REMOVE_ADMIN = 6;
		public static final int ADD_TRUSTED = 7;
		public static final int REMOVE_TRUSTED = 8;
		public static final int MUTE = 9;
		public static final int UNMUTE = 10;
		public static final int KICK = 11;
	}
	
	private static byte[] buildRequest(String username, int type, long duration) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"command\":\"").append(getCommandName(type)).append("\",");
		sb.append("\"username\":").append(JSONObject.quote(username));
		// A duration of zero or less leaves out both fields. A duration of 3600000 writes
		// "duration":3600, and release is the server time plus the duration, divided by 1000 in
		// the same way.
		if (duration > 0) {
			sb.append(",\"duration\":").append(duration / 1000);
			sb.append(",\"release\":").append((TimeHelper.getServerSystemTime() + duration) / 1000);
		}
		sb.append("}");
		return StringHelper.toBytes(sb.toString());
	}
	
	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(1);
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		// Set on any response, while success is tracked by failed.
		finished = true;
		
		ProtocolParser parser = context.parser;
		// A null parser or non-JSON content is reported as "bad response".
		if (parser == null || parser.getContentType() != 0) {
			reportError("bad response");
			return;
		}
		
		try {
			JSONObject jobject = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
			String error = jobject.optString("error", "");
			if (error.length() > 0) {
				reportError(error);
			} else {
				// This is the only place failed is cleared, so errors, timeouts and missing
				// destinations all leave isSuccess false.
				failed = false;
			}
		} catch (Throwable t) {
			reportError("bad json: " + t);
		}
	}

	@Override
	public void onReadFailed(Context context) {
		errorOccurred = true;
		reportError("read error");
		super.onReadFailed(context);
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		reportError("send error");
		super.onSendFailed(context);
	}

	@Override
	public boolean isSuccess() {
		return !failed;
	}

	public NetworkChannelAdminUpdate(NetworkCoreEnvironment environment, Channel channel, int type, String username) {
		// A zero duration omits the duration and release fields.
		this(environment, channel, type, username, 0);
	}
	
	public NetworkChannelAdminUpdate(NetworkCoreEnvironment environment, Channel channel, int type, String username, long duration) {
		super(environment);
		this.payload = buildRequest(username, type, duration);
		this.channel = channel;
		// When the address or public key is missing, the error is set during construction and no
		// Context is added.
		NetworkAddress address = channel.getMostReliableAddress();
		if (address != null) {
			publicKey = channel.getPublicKey();
			if (publicKey != null) {
				contexts.add(new Context(address));
			}
			else {
				reportError("public key is unknown");
			}
		}
		else {
			reportError("location is unknown");
		}
	}
	
	@Override
	public byte[] createPacket(Context context) {
		Connection c = context.connection;
		if (c != null) {
			// OAEP padding is used only when both the account and the channel support it.
			boolean oaep = environment.getAccount().getRsaOaepPaddingSupported() && channel.getSupportsRsaOaepPadding();
			return Protocol.getEncryptedSignedPacket(false, payload,
				username, c.getConnectionId(), c.getConfirmationId(), network, null, null, null, null, publicKey, false,
				environment.getRsaKeyPair(), oaep, environment.getCrypto());
		}
		else {
			reportError("no connection");
		}
		
		return null;
	}

	/**
	 * Starts as true, so the dialogue counts as failed until a valid reply arrives.
	 */
	protected boolean failed = true;
	
	private final byte[] payload;
	private final Channel channel;
	private RsaKeyPublic publicKey;
	
	public void reportError(String message) {
		setError(message);
	}	
	
	/**
	 * Any type outside 1 to 11 maps to an empty command name, which is still sent.
	 */
	private static String getCommandName(int type) {
		switch (type) {
		case Type.BLOCK:
			return "channel_block";
		case Type.UNBLOCK:
			return "channel_unblock";
		case Type.ADD_MODERATOR:
			return "add_moderator";
		case Type.REMOVE_MODERATOR:
			return "remove_moderator";
		case Type.ADD_ADMIN:
			return "add_admin";
		case Type.REMOVE_ADMIN:
			return "remove_admin";
		case Type.ADD_TRUSTED:
			return "add_trusted";
		case Type.REMOVE_TRUSTED:
			return "remove_trusted";
		case Type.MUTE:
			return "channel_mute";
		case Type.UNMUTE:
			return "channel_unmute";
		case Type.KICK:
			return "channel_kick";
		}
		return "";
	}
}
