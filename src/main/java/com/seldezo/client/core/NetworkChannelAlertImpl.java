/*
 * Sends an alert message with a level and an optional emergency id to a channel over UDP, one
 * context per known location, encrypted to the channel's public key. The constructor builds the
 * JSON body once, and createPacket wraps that same body for each context. A successful reply sets
 * the recipient count and recording id and marks the alert sent. Failures are logged and stored in
 * errorInfo.
 */
package com.seldezo.client.core;

import com.seldezo.client.core.dispatch.NetworkDispatchCommand;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkChannelAlert;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Channel alert.
 */
public class NetworkChannelAlertImpl extends NetworkDialogueImpl implements NetworkChannelAlert {

	private final Channel channel;
	private final DisplayTextSupplier displayText;
	private final String uumid;
	/**
	 * Stays null when the channel is null.
	 */
	private byte[] packetBody;
	private boolean sent;
	private int recipients;
	private long recordingId;

	public NetworkChannelAlertImpl(NetworkCoreEnvironment environment, Channel channel, String message, int level, String emergencyId, DisplayTextSupplier displayText, String uumid) {
		super(environment);
		this.channel = channel;
		this.displayText = displayText;
		this.uumid = uumid;
		// A null channel leaves no contexts and no body.
		if (channel != null) {
			int count = 0;
			StringBuilder addrs = new StringBuilder(" [");
			// Adds one context per location and builds a log suffix, so two locations give " [UDP
			// a, UDP b]".
			for (NetworkAddress addr : channel.getLocations()) {
				Context ctx = new Context(addr);
				contexts.add(ctx);
				count++;
				if (count > 1) {
					addrs.append(", ");
				}
				addrs.append("UDP ").append(ctx.getAddress());
			}
			addrs.append("]");
			// With no locations only an error is logged; the body is still built.
			if (count > 0) {
				Log.write("Sending encrypted alert to " + channel + addrs);
			} else {
				Log.writeErrorEntry("Can't send alert to offline " + channel);
			}
			packetBody = createAlertBody(message, level, emergencyId);
		}
	}

	/**
	 * Company name and logo are added only for a channel with an incoming crosslink, and the
	 * network URL stands in for an empty company name. The author's full name is added only for
	 * mesh contact lists, and uumid only when it is non-empty.
	 */
	private byte[] createAlertBody(String message, int level, String emergencyId) {
		if (channel == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("{\"command\":\"channel_alert\",\"message\":");
		sb.append(JSONObject.quote(message)).append(",\"level\":").append(level);
		if (!Utils.isEmpty((CharSequence) emergencyId)) {
			sb.append(",\"emergency_id\":").append(JSONObject.quote(emergencyId));
		}
		ContactList contacts = environment.getAccount().getContactList();
		if (channel.getIncomingCrosslink() != null) {
			String companyName = contacts.getCompanyName();
			if (Utils.isEmpty((CharSequence) companyName)) {
				companyName = environment.getAccount().getNetworkUrl();
			}
			sb.append(",\"company_name\":").append(JSONObject.quote(Utils.nullToEmpty(companyName)));
			sb.append(",\"company_logo\":").append(JSONObject.quote(Utils.nullToEmpty(contacts.getCompanyLogo())));
		}
		sb.append(NetworkDispatchCommand.buildCallIdJson(channel));
		if (contacts.isMesh()) {
			sb.append(",\"author_full_name\":");
			// displayText must be non-null whenever the contact list is mesh.
			sb.append(JSONObject.quote(displayText.getDisplayNameString()));
		}
		if (!Utils.isEmpty((CharSequence) uumid)) {
			sb.append(",\"uumid\":").append(JSONObject.quote(uumid));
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
		// Becomes true only for content type 0, parseable JSON and an empty "error".
		boolean ok = false;
		ProtocolParser parser = context.parser;
		if ((parser != null) && (parser.getContentType() == 0)) {
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				// On success errorInfo ends up as an empty string.
				errorInfo = obj.optString("error", "");
				if (errorInfo.length() == 0) {
					// Absent "recipients" or "rid" keys read as 0.
					recipients = obj.optInt("recipients");
					recordingId = obj.optLong("rid");
					ok = true;
				}
			} catch (Throwable ex) {
				errorInfo = "can't parse";
			}
		} else {
			errorInfo = "unrecognized content";
		}
		if (ok) {
			sent = true;
			StringBuilder sb = new StringBuilder("Sent call alert to ");
			sb.append(channel);
			sb.append(" (");
			DialogueLog.logContext(context, sb, ")");
		} else {
			Log.write("Failed to send call alert to " + channel + " (" + context.getAddress() + ", error: " + errorInfo + ")");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		errorInfo = "read error";
		StringBuilder sb = new StringBuilder("Failed to send call alert to ");
		sb.append(channel);
		sb.append(" (");
		DialogueLog.logContext(context, sb, ", read error)");
		// errorInfo is set before the base handler runs.
		super.onReadFailed(context);
	}
	
	@Override
	public int getRecipients() {
		return recipients;
	}

	@Override
	public long getRecordingId() {
		return recordingId;
	}

	@Override
	public void onSendFailed(Context context) {
		errorInfo = "send error";
		StringBuilder sb = new StringBuilder("Failed to send call alert to ");
		sb.append(channel);
		sb.append(" (");
		DialogueLog.logContext(context, sb, ", send error)");
		super.onSendFailed(context);
	}
	
	@Override
	public boolean isSuccess() {
		// Once any context replies successfully, later failures do not reset this flag.
		return sent;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		Channel contact = channel;
		if ((connection == null) || (contact == null)) {
			return null;
		}
		RsaKeyPublic keyPublic = contact.getPublicKey();
		if (keyPublic != null) {
			// OAEP padding is used only when both the account and the channel support it.
			boolean useRsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported() && contact.getSupportsRsaOaepPadding();
			// The prebuilt body is wrapped together with the environment's reply-to address and
			// encrypted to the channel key.
			return Protocol.getPacketWithMessageType(false, packetBody, username, connection.getConnectionId(), connection.getConfirmationId(), 
                true, network, environment.getReplyToAddress(), null, null, null, keyPublic, null, true, "c", 
                environment.getRsaKeyPair(), useRsaOaepPadding,
                environment.getCrypto());
		}
		// Without a channel key no packet is built; the failure is logged with the context.
		StringBuilder sb = new StringBuilder("Failed to send call alert to ");
		sb.append(contact);
		sb.append(" (");
		DialogueLog.logContext(context, sb, ", no public key)");
		return null;
	}
}
