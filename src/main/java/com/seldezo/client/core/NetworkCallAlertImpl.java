/*
 * Sends a call alert to one contact over UDP, with one Context for each destination address that
 * is chosen in the constructor. The constructor uses the contact's status to pick the offline
 * location, an alternate location or the direct locations. It also decides whether the packet is
 * encrypted, and then builds the JSON payload, which depends on those choices. createPacket picks
 * the RSA key that fits the chosen route. onResponse records the error text and the rid value, and
 * isSuccess, getRecordingId and getUsingOfflineLocation report the outcome.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.User;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkCallAlert;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkCallAlertImpl extends NetworkDialogueImpl implements NetworkCallAlert {
	@Override
	public Connection createConnection(Context context) {
		// The UDP connection is created with argument 1.
		return createUdpConnection(1);
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		String err = null;
		ProtocolParser parser = context.parser;
		// A null parser or any content type other than 0 fails without any attempt to parse.
		if (parser == null || parser.getContentType() != 0) {
			err = "unrecognized content";
		}
		else {
			try {
				JSONObject root = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				err = root.optString("error", "");
				// optLong gives 0 when rid is missing.
				recordingId = root.optLong("rid");
			}
			catch (Throwable ex) {
				err = "can't parse";
			}
		}
		errorInfo = err;
		// Every branch above assigns err, and the "error" field defaults to an empty string, so an
		// empty text here means success.
		if (err.length() == 0) {
			succeeded = true;
			DialogueLog.logContext(context, new StringBuilder("Sent call alert to ").append(user).append(" ("), ")");
		}
		else {
			Log.write("Failed to send call alert to " + user + " (" + context.getAddress() + ", error: " + err + ")");
		}
	}

	@Override
	public void onReadFailed(Context context) {
		errorInfo = "read error";
		DialogueLog.logContext(context, new StringBuilder("Failed to send call alert to ").append(user).append(" ("), ", read error)");
		super.onReadFailed(context);
	}
	
	@Override
	public void onSendFailed(Context context) {
		errorInfo = "send error";
		DialogueLog.logContext(context, new StringBuilder("Failed to send call alert to ").append(user).append(" ("), ", send error)");
		super.onSendFailed(context);
	}

	@Override
	public boolean isSuccess() {
		return succeeded;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection c = context.connection;
		User u = user;
		if (u == null || c == null) {
			return null;
		}
		
		// Encryption key
		RsaKeyPublic destinationPublicKey = null;
		// Starts from the account's OAEP flag. The direct route below narrows it to the contact's
		// support as well, and the alternate route keeps the account flag alone.
		boolean oaep = environment.getAccount().getRsaOaepPaddingSupported();
		if (encrypted) {
			// An alert through an alternate location is encrypted for the supernode at that
			// address instead of for the contact.
			if (useAlternateLocation) {
				destinationPublicKey = environment.getLoginServerConnector().getSupernodePublicKeyByAddr(context.getAddress());
			}
			else {
				destinationPublicKey = u.getPublicKey();
				// A missing contact key is looked up through the login server connector and stored
				// on the User, so later alerts reuse it.
				if (destinationPublicKey == null)
				{
					destinationPublicKey = environment.getLoginServerConnector().getContactPublicKey(u);
					u.setPublicKey(destinationPublicKey);
				}
				oaep = oaep && u.getSupportsRsaOaepPadding();
			}
			// Encryption was required, so when no key is found the alert is dropped for this
			// context instead of being sent in plain text.
			if (destinationPublicKey == null) {
				DialogueLog.logContext(context, new StringBuilder("Failed to send call alert to ").append(user).append(" ("), ", no public key)");
				return null;
			}
		}
		
		// When encrypted is false, destinationPublicKey is still null here. The payload built in
		// the constructor is reused for every context.
		return Protocol.getPacketWithMessageType(false, payload, username, c.getConnectionId(), c.getConfirmationId(),
				true, network, environment.getReplyToAddress(), null, null, null,
				destinationPublicKey, aesKey, false, "a", environment.getRsaKeyPair(), oaep, environment.getCrypto());
	}
	
	public NetworkCallAlertImpl(
			NetworkCoreEnvironment environment, User user, String name, AesKey aesKey, boolean restrictLocations, String uid,
			long alertTimeOffset, boolean allowOfflineAlert, DisplayTextSupplier displayTextSupplier, String messageUid) {
		super(environment);
		this.user = user;
		this.aesKey = aesKey;
		this.displayTextSupplier = displayTextSupplier;
		messageUuid = messageUid;
		
		// A null user creates no contexts and logs nothing, but a payload is still built with a
		// null recipient name.
		if (user != null) {
			StringBuilder sbLocation = new StringBuilder();
			int dialoguesCreated = 0;
			int userStatus = user.getStatus();
			// Only statuses 1 to 5 produce destinations. Any other status leaves dialoguesCreated
			// at 0 and logs the offline error.
			if (userStatus == 1 ||
				userStatus == 2 ||
				userStatus == 4 ||
				userStatus == 3 ||
				userStatus == 5)
			{
				NetworkAddress alternateLocation = null;
				boolean offlineDestination = false;
				if (userStatus == 1) {
					sbLocation = new StringBuilder("through offline location");
					usingOfflineLocation = true;
					offlineDestination = true;
				}
				else if (allowOfflineAlert && !user.getSupportsOfflineAlerts() && (alternateLocation = user.getAlternateLocation()) != null) {
					useAlternateLocation = true;
					sbLocation = new StringBuilder("through alternate location");
					usingOfflineLocation = true;
					offlineDestination = true;
				}
				else {
					sbLocation = new StringBuilder("directly at");
				}
				// Offline and alternate routes are always encrypted, and direct ones only for a
				// contact version above 0. For example, status 2 with version 0 is sent as
				// plaintext.
				encrypted = offlineDestination || user.getVersion() > 0;
				
				if (alternateLocation != null) {
					Context c;
					contexts.add(c = new Context(alternateLocation));
					sbLocation.append(" [UDP ").append(c.getAddress()).append("]");
					dialoguesCreated++;
				}
				else {
					sbLocation.append(" [");
					for (NetworkAddress address : user.getLocations()) {
						// A location is skipped only if the contact is not an echo contact,
						// restriction is on, the status is not 1 and the rank is not 30. Status 1
						// therefore always uses every location.
						if (!user.isEcho() &&
							restrictLocations &&
							userStatus != 1 &&
							address.getRank() != 30)
						{
							continue;
						}
						dialoguesCreated++;
						Context c;
						contexts.add(c = new Context(address));
						sbLocation.append(dialoguesCreated == 1 ? "" : ", ").append("UDP ").append(c.getAddress());
					}
					sbLocation.append("]");
				}
			}
			
			// The log text is assembled from sbLocation, for example "directly at [UDP x, UDP y]".
			if (dialoguesCreated > 0) {
				Log.write("Sending " + (encrypted ? "encrypted" : "plaintext") + " alert to " + user + " " + sbLocation);
			}
			else {
				Log.writeErrorEntry("Can't send alert to offline " + user);
			}
		}
		
		// This must come after the routing choices, because buildPayload reads
		// useAlternateLocation. It also reads displayTextSupplier and messageUuid, which are set
		// above.
		payload = buildPayload(name, user, uid, alertTimeOffset);
	}
	
	private byte[] buildPayload(String name, User user, String uid, long alertTimeOffset) {
		StringBuilder alert = new StringBuilder();
		alert.append("{\"command\":\"alert\",\"message\":");
		JsonQuoteFormat.appendJsonQuoted(name, alert, ",\"to\":");
		JsonQuoteFormat.appendJsonQuoted((user != null ? user.getName() : null), alert, ",\"id\":");
		alert.append(environment.getMessageManager().generateAutoMessageId()).append(",\"uid\":");
		JsonQuoteFormat.appendJsonQuoted(uid, alert, ",\"author_full_name\":");
		alert.append(JSONObject.quote(displayTextSupplier.getDisplayNameString()));
		// The key name depends on the route, and the offset is divided by 1000, so 90500 becomes
		// 90.
		alert.append(",\"").append(useAlternateLocation ? "timestamp" : "sts").append("\":").append(alertTimeOffset / 1000);
		// The uumid field is written only when a message uid was given.
		if (messageUuid != null) {
			alert.append(",\"uumid\":");
			alert.append(JSONObject.quote(messageUuid));
		}
		alert.append("}");
		return StringHelper.toBytes(alert.toString());
	}
	
	private boolean succeeded;
	private long recordingId;
	private final User user;
	private final AesKey aesKey;
	private final byte[] payload;
	private boolean useAlternateLocation;
	private boolean encrypted;
	private final String messageUuid;
	private final DisplayTextSupplier displayTextSupplier;
	private boolean usingOfflineLocation;
	
	@Override
	public long getRecordingId() {
		return recordingId;
	}

	@Override
	public boolean getUsingOfflineLocation() {
		return usingOfflineLocation;
	}
}
