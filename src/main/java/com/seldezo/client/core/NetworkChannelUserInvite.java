/*
 * Sends a channel invitation naming a contact, with an optional phone number, to each of the
 * contact's known locations over UDP. At send time the login server protocol version picks the
 * encryption: version 1 or lower sends without a recipient key, and later versions need the
 * contact's public key. A reply with an empty "error" marks the invite as sent, and isSuccess
 * reports that flag.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.Contact;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkChannelUserInvite extends NetworkDialogueImpl {

	public NetworkChannelUserInvite(NetworkCoreEnvironment environment, Contact contact,
		String name, String phoneNumber) {
		super(environment);
		this.contact = contact;
		this.channelName = name;
		this.phoneNumber = phoneNumber;
		// contact must be non-null; each of its locations gets its own context, and an empty
		// location list means nothing is sent.
		for (NetworkAddress address : contact.getLocations()) {
			Context context = new Context(address);
			contexts.add(context);
		}
	}

	/**
	 * Builds {"command":"channel_invite","name":...,"to":...} from the channel and contact names,
	 * and adds "ph" only when the phone number is not empty.
	 */
	private byte[] buildInviteJson() {
		StringBuilder sb = new StringBuilder("{\"command\":\"channel_invite\",\"name\":");
		sb = JsonQuoteFormat.appendJsonQuoted(channelName, sb, ",\"to\":");
		String s = sb.append(JSONObject.quote(contact.getName())).toString();
		if (!Utils.isEmpty(phoneNumber)) {
			s += ",\"ph\":" + JSONObject.quote(phoneNumber);
		}
		s += "}";
		return StringHelper.toBytes(s);
	}

	// Inputs
	private final Contact contact;
	private final String channelName;
	private final String phoneNumber;

	// Outputs
	private boolean sent;

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(1);
	}

	@Override
	public byte[] createPacket(Context context) {
		if (context.connection != null) {
			// The version is read on each packet build, not captured in the constructor.
			int protocolVersion = environment.getLoginServerConnector().getProtocolVersion();
			if (protocolVersion <= 1) {
				byte[] text = buildInviteJson();
				return Protocol.getEncryptedSignedPacket(false, text,
					username, context.connection.getConnectionId(), context.connection.getConfirmationId(),
					network, null, null, null, null, null, false,
					environment.getRsaKeyPair(), false, environment.getCrypto());
			}
			// From version 2 on, the invite is encrypted to the contact's key, and no packet is
			// built while that key is unknown.
			RsaKeyPublic key = contact.getPublicKey();
			if (key != null) {
				// OAEP is used only if both this account and the contact support it.
				boolean oaep = environment.getAccount().getRsaOaepPaddingSupported() &&
					contact.getSupportsRsaOaepPadding();
				byte[] text = buildInviteJson();
				return Protocol.getEncryptedSignedPacket(false,
					text, username,
					context.connection.getConnectionId(), context.connection.getConfirmationId(),
					network, null, null, null, null, key, false, environment.getRsaKeyPair(),
					oaep, environment.getCrypto());
			}
		}
		return null;
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		ProtocolParser parser = context.parser;
		if ((parser != null) && (parser.getContentType() == 0)) {
			// Parse failures are ignored and leave sent unchanged, so a malformed reply simply
			// does not count as success.
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				String errorInfo = obj.optString("error", "");
				if (errorInfo.length() == 0) {
					sent = true;
				}
			} catch (Throwable t) {
			}
		}
		// Once any location accepts the invite, sent stays true for the rest of the dialogue.
		if (sent) {
			DialogueLog.logContext(context, new StringBuilder("Sent channel invite to ").append(contact).append(" ("), ")");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		DialogueLog.logContext(context, new StringBuilder("Failed to send channel invite to ").append(contact).append(" ("),
			", read error)");
		super.onReadFailed(context);
	}

	@Override
	public void onSendFailed(Context context) {
		DialogueLog.logContext(context, new StringBuilder("Failed to send channel invite to ").append(channelName).append(" ("),
			", send error)");
		super.onSendFailed(context);
	}

	/**
	 * Returns true if the server accepted the invite.
	 */
	@Override
	public boolean isSuccess() {
		return sent;
	}
}
