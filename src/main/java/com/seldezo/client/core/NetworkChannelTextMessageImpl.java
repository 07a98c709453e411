/*
 * Sends a text message to a channel at each of the channel's known locations, one context per
 * address, over UDP. The JSON body is built once in the constructor, and createPacket encrypts it
 * for every context with the channel's public key. Each reply is handled on its own in onResponse.
 * A success from any location sets sent, and the recipient count and recording ID come from the
 * reply that set them. errorInfo holds the outcome of the most recently handled context.
 */
package com.seldezo.client.core;

import com.seldezo.client.core.dispatch.NetworkDispatchCommand;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkChannelTextMessage;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkChannelTextMessageImpl extends NetworkDialogueImpl implements NetworkChannelTextMessage {

	/**
	 * Prepares sending a text message to a channel.
	 * @param environment The environment.
	 * @param channel A channel to send the message to.
	 * @param text A message to send.
	 * @param from A username or user ID of the sender.
	 * @param sent A timestamp in milliseconds when this message was sent.
	 */
	public NetworkChannelTextMessageImpl(NetworkCoreEnvironment environment, Channel channel,
		String text, String from, long sent, DisplayTextSupplier displayTextSupplier, String uniqueMessageId) {
		super(environment);
		this.channel = channel;
		this.displayTextSupplier = displayTextSupplier;
		this.uniqueMessageId = uniqueMessageId;
		// With a null channel no contexts are created and messageBytes stays null; createPacket
		// also returns null for a null channel.
		if (channel == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(" [");
		int count = 0;
		for (NetworkAddress location : channel.getLocations()) {
			Context context = new Context(location);
			contexts.add(context);
			// The separator goes before every address except the first, giving a log such as "
			// [TCP a, TCP b]".
			if (++count > 1) {
				sb.append(", ");
			}
			sb.append("TCP ").append(context.getAddress());
		}
		sb.append("]");
		// A count of zero means the channel has no known locations, so nothing will be sent.
		if (count > 0) {
			Log.write("Sending encrypted text message to " + channel + sb.toString());
		} else {
			Log.writeErrorEntry("Can't send text message to offline " + channel);
		}
		// The body is built only after the contexts exist; message ID generation happens once
		// here, not per send.
		messageBytes = buildMessageJson(text, from, sent);
	}

	// Inputs
	private final Channel channel;
	private final DisplayTextSupplier displayTextSupplier;
	private final String uniqueMessageId;
	/**
	 * Not final because it is assigned at the end of the constructor, after the early return for a
	 * null channel.
	 */
	private byte[] messageBytes;

	// Outputs
	private boolean sent;
	private int recipients;
	private long recordingId;

	@Override
	public boolean isSuccess() {
		return sent;
	}

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(3);
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		Channel channel = this.channel;
		if ((connection == null) || (channel == null)) {
			return null;
		}
		RsaKeyPublic key = channel.getPublicKey();
		if (key == null) {
			DialogueLog.logContext(context, new StringBuilder("Failed to send text message to ").append(channel).append(" ("),
				", no public key)");
			return null;
		}
		// OAEP padding is used only when both this account and the channel support it; otherwise
		// the call passes false.
		boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported() &&
			channel.getSupportsRsaOaepPadding();
		// The message type "t" and the reply-to address are included, and the packet is encrypted
		// to the channel's key.
		return Protocol.getPacketWithMessageType(false, messageBytes,
			username, connection.getConnectionId(), connection.getConfirmationId(),
			true, network, environment.getReplyToAddress(), null, null, null,
			key, null, true, "t", environment.getRsaKeyPair(), useOaep, environment.getCrypto());
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		boolean success = false;
		ProtocolParser parser = context.parser;
		if ((parser == null) || (parser.getContentType() != 0)) {
			errorInfo = "unrecognized content";
		} else {
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				// errorInfo is overwritten by each reply, so an empty string here means this
				// location accepted the message.
				errorInfo = obj.optString("error", "");
				if (errorInfo.length() == 0) {
					success = true;
					// Missing "recipients" or "rid" fields default to 0.
					recipients = obj.optInt("recipients");
					recordingId = obj.optLong("rid");
				}
			} catch (Throwable t) {
				errorInfo = "can't parse";
			}
		}

		// sent is only ever set to true, so one successful location is enough even if others fail
		// later.
		if (success) {
			sent = true;
			DialogueLog.logContext(context, new StringBuilder("Sent text message to ").append(channel).append(" ("), ")");
		} else {
			Log.write("Failed to send text message to " + channel +
				" (" + context.getAddress() + ", error: " + errorInfo + ")");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		// Marks this context as failed and leaves sent unchanged.
		errorInfo = "read error";
		DialogueLog.logContext(context, new StringBuilder("Failed to send text message to ").append(channel).append(" ("),
			", read error)");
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
		DialogueLog.logContext(context, new StringBuilder("Failed to send text message to ").append(channel).append(" ("),
			", send error)");
		super.onSendFailed(context);
	}

	/**
	 * Returns null for a null channel; otherwise builds the channel_text_message JSON from the
	 * given text, sender and timestamp.
	 */
	private byte[] buildMessageJson(String text, String from, long sent) {
		if (channel == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{\"command\":\"channel_text_message\",\"message\":").append(JSONObject.quote(text));
		sb.append(",\"id\":").append(environment.getMessageManager().generateAutoMessageId());
		sb.append(",\"uid\":").append(JSONObject.quote(from));

		// The timestamp goes out in whole seconds: 1700000001500 ms becomes 1700000001.
		sb.append(",\"sts\":").append((sent / 1000));
		ContactList contactList = environment.getAccount().getContactList();
		// add company name and logo
		if (channel.getIncomingCrosslink() != null) {
			String from_company = contactList.getCompanyName();
			if (Utils.isEmpty(from_company)) {
				from_company = environment.getAccount().getNetworkUrl();
			}
			String from_company_logo = contactList.getCompanyLogo();

			sb.append(",\"company_name\":").append(JSONObject.quote(Utils.nullToEmpty(from_company)));
			sb.append(",\"company_logo\":").append(JSONObject.quote(Utils.nullToEmpty(from_company_logo)));
		}
		sb.append(NetworkDispatchCommand.buildCallIdJson(channel));

		// The author's display name is added only for mesh contact lists, so displayTextSupplier
		// must be non-null in that case.
		if (contactList.isMesh()) {
			sb.append(",\"author_full_name\":").append(JSONObject.quote(displayTextSupplier.getDisplayNameString()));
		}

		// The unique message ID is optional and is left out when null.
		if (uniqueMessageId != null) {
			sb.append(",\"uumid\":").append(JSONObject.quote(uniqueMessageId));
		}
		
		sb.append("}");
		return StringHelper.toBytes(sb.toString());
	}
}
