package com.seldezo.client.core;

import com.seldezo.audio.CodecFactory;
import com.seldezo.config.Config;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.restrictions.OutgoingMessageRestrictionStatus;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.Supernodes;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Sends one encrypted status_update over UDP. It finishes when the JSON reply has an empty or
 * missing error.
 */
public class NetworkStatusUpdate extends NetworkDialogueImpl {
	private final int status;
	private final String statusMessage;
	private final String language;
	private final MessageEnvironment messageEnvironment;
	private final CodecFactory codecFactory;
	private final List<String> envelopeTypes;
	private final long profileTimestamp;
	private final long pictureTimestamp;
	private final Config config;
	
	public NetworkStatusUpdate(NetworkCoreEnvironment environment, int status, String statusMessage, String language,
			MessageEnvironment messageEnvironment, CodecFactory codecFactory, Config config, List<String> envelopeTypes) {
		super(environment);
		this.status = status;
		this.statusMessage = statusMessage;
		this.language = language;
		this.messageEnvironment = messageEnvironment;
		this.codecFactory = codecFactory;
		this.envelopeTypes = envelopeTypes;
		
		Profile p = environment.getAccount().getProfile();
		this.profileTimestamp = p.getTimestamp();
		this.pictureTimestamp = p.getPictureTimestamp();
		
		// Exactly one context is created here, so the dialogue sends a single status packet.
		Context context = new Context();
		this.contexts.add(context);
		this.config = config;
	}
	
	private void failWith(String error) {
		errorInfo = error;
		errorOccurred = true;
	}
	
	private byte[] buildStatusCommand(int status, String statusMessage, String publicKey) {
		StringBuilder command = new StringBuilder();
		command.append("{\"command\":\"status_update\",\"status_message\":").append(JSONObject.quote(Status.normalizeText(statusMessage)));
		if (publicKey != null && publicKey.length() > 0) 
			command.append(",\"public_key\":\"").append(publicKey).append("\"");
		command.append(",\"status\":\"").append(Protocol.getStatusString(status)).append("\"");
		for (OutgoingMessageRestrictionStatus mrs : messageEnvironment.getOutgoingRestrictionStatuses()) {
			command.append(",\"").append(mrs.getServerKey()).append("\":\"").append(mrs.getActive()).append("\"");
		}
		command.append(",\"cr\":").append(environment.getConnectionRank());
		if (!Utils.isEmpty(language))
			command.append(",\"language\":\"").append(language).append("\"");
		command.append(",\"did\":\"").append(environment.getDeviceId()).append("\"");
		// profile_ts is sent only above 1, so 0 and 1 both mean no profile timestamp; ti is sent
		// for any positive value.
		if (profileTimestamp > 1)
			command.append(",\"profile_ts\":").append(profileTimestamp);
		if (pictureTimestamp > 0)
			command.append(",\"ti\":").append(pictureTimestamp);
		// Platform type comes first, then name, with a comma only when both are present:
		// ["t","n"], ["n"] or [].
		command.append(",\"platform\":[");
		String t = Protocol.platformType;
		if (t != null && t.length() > 0)
			command.append("\"").append(Protocol.platformType).append("\"");
		t = Protocol.platformName;
		if (t != null && t.length() > 0) {
			t = Protocol.platformType;
			if (t != null && t.length() > 0)
				command.append(",");
			command.append("\"").append(Protocol.platformName).append("\"");
		}
		command.append("]");
		command.append(",\"v\":").append(environment.getLoginServerConnector().getProtocolVersion());
		command.append(",\"f\":").append(getFeatures2());
		// Disabled features: text messages when they are turned off in the config
		long df = (!config.getAllowTextMessages().getValue() ? 512L : 0);
		command.append(",\"df\":").append(df);
		command.append(",\"envelope_types\":[");
		for (int i = 0; i < envelopeTypes.size(); i++) {
			if (i > 0)
				command.append(",");
			command.append(JSONObject.quote(envelopeTypes.get(i)));
		}
		command.append("]");
		command.append(",\"images\":").append(config.getAllowImageMessages().getValue());
		command.append(",\"codec\":[");
		// Tests each bit of the codec mask from 1 upward. The shift reaches 0 after bit 31, which
		// ends the loop. Unnamed codecs are skipped, and commas depend on how many have been
		// written, not on bit position.
		int x = 1;
		int v = codecFactory.getSupportedCodecs();
		int count = 0;
		while (x != 0) {
			if ((v&x) != 0) {
				String codecName = codecFactory.getCodecName(x);
				if (codecName != null && codecName.length() > 0) {
					if (count > 0)
						command.append(",");
					command.append("\"").append(codecName).append("\"");
					count++;
				}
			}
			x <<= 1;
		}
		command.append("]}");
		return StringHelper.toBytes(command.toString());
	}

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(0);
	}

	@Override
	public byte[] createPacket(Context context) {
		// With no connection yet, no packet is built and no error is recorded.
		if(context.connection == null)
			return null;

		RsaKeyPair keyPair = environment.getRsaKeyPair();
		if(keyPair == null) {
			failWith("null rsa key pair");
			return null;
		}

		Supernodes supernodes = environment.getSupernodes();
		// With TLS the packet is encrypted but unsigned and needs no server key. Otherwise a
		// current server public key is required, and without one the method returns null without
		// failing.
		if(supernodes.getTls()){
			return Protocol.getEncryptedUnsignedPacket(false,
					buildStatusCommand(status, statusMessage, keyPair.getKeyPublic().serialize()),
					username,
					context.connection.getConnectionId(),
					context.connection.getConfirmationId(),
					this.network,
					null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
		}

		RsaKeyPublic keyServer = supernodes.getCurrentPublicKey();
		if(keyServer == null)
			return null;

		boolean rsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(false,
				buildStatusCommand(status, statusMessage, keyPair.getKeyPublic().serialize()),
				username,
				context.connection.getConnectionId(),
				context.connection.getConfirmationId(),
				this.network,
				null, null, null, null, keyServer, false, environment.getRsaKeyPair(), rsaOaepPadding, environment.getCrypto());
	}
	
	@Override
	public void onResponse(Context context) {
		reportQos(true, context.sentAt);
		ProtocolParser parser = context.parser;
		// Only content type 0 is accepted; a missing parser or any other type fails the update.
		if(parser == null || parser.getContentType() != 0) {
			failWith("unknown response");
			return;
		}
		try {
			// A null body becomes an empty string, which JSONObject rejects with an exception, so
			// that case ends in the catch below.
			JSONObject response = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
			String error = response.optString("error", "");
			if(error.length() == 0) {
				finished = true;
				return;
			}
			failWith(error);
		} catch(Throwable th) {
			failWith(ErrorMessageFormat.appendErrorMessage(th, ThrowableFormat.appendExceptionClass(th, new StringBuilder(), "; ")));
		}
	}

	@Override
	public void onReadFailed(Context context) {
		// The error and a failed QoS sample are recorded before the base class handles the
		// failure.
		failWith("read error, " + context.error);
		reportQos(false, context.sentAt);	
		super.onReadFailed(context);
	}

	public long getProfileTimestamp() {
		return profileTimestamp;
	}
	
	@Override
	public void onSendFailed(Context context) {
		failWith("send error, " + context.error);
		reportQos(false, context.sentAt);
		super.onSendFailed(context);
	}

	@Override
	public int getMaxDuration() {
		// While signing in, the timeout grows by 50 ms per contact with a 5000 ms floor. For
		// example, 300 contacts give 15000 ms and 80 contacts give 4000, raised to 5000.
		if(environment.getSignInManager().isSigningIn()) {
			int timeout = environment.getAccount().getContactList().getCount();
			timeout *= 50;
			timeout = Math.max(5000, timeout);
			if(timeout > 5000)
				Log.write("Extending status update timeout to " + timeout + " ms");
			return timeout;
		}
		return 5000;
	}
}
