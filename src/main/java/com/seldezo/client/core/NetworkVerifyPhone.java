/*
 * Sends a verify_phone request with a verification code over UDP to the supernodes and, on
 * success, keeps the phone number the server returns. The constructor adds a single context with
 * no address. createPacket encrypts the request without signing or a key when the supernodes use
 * TLS, and otherwise encrypts and signs it with the current supernode public key. The overridden
 * setError both records the message and sets errorOccurred, so every failure path flows through
 * it, and isSuccess needs no error and a non-null phone.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkVerifyPhone extends NetworkDialogueImpl {
	public NetworkVerifyPhone(NetworkCoreEnvironment environment, String code) {
		super(environment);
		this.code = code;
		contexts.add(new Context());
	}
	
	private final String code;
	/**
	 * Stays null until a success response, which isSuccess uses as part of its check.
	 */
	private String phone;

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(0);
	}
	
	@Override
	public byte[] createPacket(NetworkDialogueImpl.Context context) {
		Connection connection = context.connection;
		if (connection == null) {
			setError("can't create connection");
			return null;
		}
		// The TLS path builds an unsigned packet and skips the public key lookup.
		if (environment.getSupernodes().getTls()) {
            return Protocol.getEncryptedUnsignedPacket(false, buildVerifyRequest(code), username,
                    connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null,
                    null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
        }

        RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
        // No supernode key means no packet; setError marks the dialogue failed.
        if (publicKey == null) {
            setError("can't encrypt data");
            return null;
        }

		boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(false, buildVerifyRequest(code), username,
                connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null,
                publicKey, false, environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
	}

	private static byte[] buildVerifyRequest(String code) {
		return StringHelper.toBytes("{\"command\":\"" + "verify_phone" + "\"," +
			"\"code\":" + JSONObject.quote(code) + "}");
	}
	
	@Override
	public int getMaxDuration() {
		return 10000;
	}
	
	@Override
	public void onResponse(NetworkDialogueImpl.Context context) {
		ProtocolParser parser = context.parser;
		// Content type 0 carries a JSON body
		if (parser == null || parser.getContentType() != 0) {
			setError("unrecognized response");
		}
		else {
			try {
				JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				// Only status "success" stores the phone; optString returns "" for a missing
				// phone, which still makes isSuccess true with an empty number.
				if (json.optString("status").equals("success"))
					phone = json.optString("phone");
				else {
					// A missing error key gives setError an empty message, yet errorOccurred is
					// still set.
					setError(json.optString("error"));
				}
			}
			catch (Throwable t) {
				setError(ThrowableFormat.appendExceptionClass(t, new StringBuilder(), "; ").append(t.getMessage()).toString());
			}
		}

		// The dialogue ends after the first response whatever it contained.
		finished = true;
	}

	@Override
	public void onSendFailed(NetworkDialogueImpl.Context context) {
		setError("send error");
		super.onSendFailed(context);
	}

	@Override
	public void onReadFailed(NetworkDialogueImpl.Context context) {
		setError("read error");
	}
	
	public String getPhone() { return phone; }
	
	@Override
	public boolean isSuccess() {
		return !errorOccurred && phone != null;
	}
	
	/**
	 * Every failure in this class goes through here, so errorOccurred is set and the error is
	 * logged once per call.
	 */
	@Override
	public void setError(String error) {
		super.setError(error);
		errorOccurred = true;
		Log.writeErrorEntry("Failed to verify phone number (" + error + ")");
	}
}
