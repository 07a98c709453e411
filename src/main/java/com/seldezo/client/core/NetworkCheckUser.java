/*
 * Asks the supernodes whether a given username is valid, using a single context with no address
 * over UDP. The request is encrypted without a signature when the supernodes use TLS. Otherwise it
 * is signed and encrypted to the current supernode public key. The result is carried only by the
 * error state: an empty or absent "error" in the reply means the check passed. Every error passes
 * through the setError override, which also logs it.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkCheckUser extends NetworkDialogueImpl {

	public NetworkCheckUser(NetworkCoreEnvironment environment, String username2) {
		super(environment);
		this.username2 = username2;
		// A context with no address is added, so the destination comes from the connection the
		// framework creates.
		contexts.add(new Context());
	}

	/**
	 * Produces {"command":"check_user","username":...} with the name JSON-quoted.
	 */
	private static byte[] buildRequest(String username) {
		String s = "{\"command\":\"check_user\",\"username\":" + JSONObject.quote(username) + "}";
		return StringHelper.toBytes(s);
	}

	// Inputs
	private final String username2;

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(0);
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection != null) {
			// With TLS to the supernodes, no recipient key is passed and OAEP is off.
			if (environment.getSupernodes().getTls()) {
				return Protocol.getEncryptedUnsignedPacket(false, buildRequest(username2),
					username,
					connection.getConnectionId(), connection.getConfirmationId(),
					network, null, null, null, null, null,
					false, environment.getRsaKeyPair(), false, environment.getCrypto());
			}

			// Without TLS a current supernode public key is required; if none is known the error
			// "can't encrypt data" is recorded and null is returned.
			RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
			if (publicKey != null) {
				boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported();
				return Protocol.getEncryptedSignedPacket(false, buildRequest(username2),
					username,
					connection.getConnectionId(), connection.getConfirmationId(),
					network, null, null, null, null, publicKey, false,
					environment.getRsaKeyPair(), useOaep, environment.getCrypto());				
			}

			setError("can't encrypt data");
		} else {
			setError("can't create connection");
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
		if ((parser == null) || (parser.getContentType() != 0)) {
			setError("unrecognized response");
		} else {
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				String error = obj.optString("error", "");
				// Only a non-empty "error" value counts as failure; a reply without it leaves no
				// error.
				if (!Utils.isEmpty(error)) {
					setError(error);
				}
			} catch (Throwable t) {
				StringBuilder sb = ThrowableFormat.appendExceptionClass(t, new StringBuilder(), "; ");
				// A null exception message is appended as the text "null".
				sb.append(t.getMessage());
				setError(sb.toString());
			}
		}
		// The dialogue ends after any response, whether it succeeded or failed.
		finished = true;
	}

	@Override
	public void onReadFailed(Context context) {
		errorOccurred = true;
		setError("read error");
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		setError("send error");
		super.onSendFailed(context);
	}

	@Override
	public void setError(String error) {
		// Stores the error through the base class, then writes it to the error log so every
		// failure path is logged in the same format.
		super.setError(error);
		Log.writeErrorEntry("Failed to perform user check (" + error + ")");
	}
}
