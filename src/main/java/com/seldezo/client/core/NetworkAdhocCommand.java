/*
 * Base for ad hoc conversation commands sent over UDP. A subclass supplies the JSON body through
 * getPayload, and createPacket wraps that body in an encrypted packet for the current supernode.
 * onResponse parses the JSON reply and keeps it for getResponse only when the reply has no error
 * field. Every failure path reports QoS with the send time and records an error text, and response
 * and read failures also set errorOccurred. The constructor registers a single default Context, so
 * each command is one request.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;

import org.json.JSONObject;

public abstract class NetworkAdhocCommand extends NetworkDialogueImpl {
	@Override
	public Connection createConnection(Context context) {
		// The UDP connection is created with argument 0, while the call alert and channel admin
		// commands pass 1.
		return createUdpConnection(0);
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		reportQos(true, context.sentAt);
		ProtocolParser parser = context.parser;
		// Cleared first, so only the failure paths that fall through to the end mark the context
		// as failed again.
		context.failed = false;
		// Only content type 0 is parsed as JSON. A null parser or any other type ends as
		// "unrecognized response".
		if (parser != null && parser.getContentType() == 0) {
			try {
				JSONObject jresponse = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				String err = jresponse.optString("error", "");
				if (Utils.isEmpty(err)) {
					response = jresponse;
					return;
				}
				setError(err);
			}
			catch (Throwable t) {
				// The error text is the exception class followed by "; " and the exception
				// message, so a parse failure stays distinguishable from an error sent by the
				// server.
				setError(ThrowableFormat.appendExceptionClass(t, new StringBuilder(), "; ").append(t.getMessage()).toString());
			}
		}
		else {
			setError("unrecognized response");
		}
		// Every path that did not return with a stored response reaches here, so errorOccurred and
		// context.failed are set together.
		errorOccurred = true;
		context.failed = true;
	}

	@Override
	public void onReadFailed(Context context) {
		reportQos(false, context.sentAt);
		errorOccurred = true;
		setError("read error");
		super.onReadFailed(context);
	}
	
	public JSONObject getResponse() {
		return response;
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection c = context.connection;
		if (c != null) {
			// With TLS on the supernode link, the unsigned builder is used and no server key is
			// passed. Otherwise the current supernode public key is required for the signed
			// builder.
			if (environment.getSupernodes().getTls()) {
				return Protocol.getEncryptedUnsignedPacket(false, this.getPayload(),
						username, c.getConnectionId(), c.getConfirmationId(), network, null, null, null, null, null, false,
						environment.getRsaKeyPair(), false, environment.getCrypto());
			}
			RsaKeyPublic serverPublicKey = environment.getSupernodes().getCurrentPublicKey();
			if (serverPublicKey != null) {
				boolean oaep = environment.getAccount().getRsaOaepPaddingSupported();
				return Protocol.getEncryptedSignedPacket(false, this.getPayload(),
						username, c.getConnectionId(), c.getConfirmationId(), network, null, null, null, null, serverPublicKey, false,
						environment.getRsaKeyPair(), oaep, environment.getCrypto());
			}
			setError("can't encrypt data");
		}
		else {
			setError("can't create connection");
		}
		
		// This also runs after either failure branch above, so this text is the error left on
		// record, and null tells the caller that no packet was built.
		setError("can't create packet");
		return null;
	}

	@Override
	public void onSendFailed(Context context) {
		reportQos(false, context.sentAt);
		setError("send error");
		super.onSendFailed(context);
	}

	private JSONObject response;
	
	public abstract byte[] getPayload();
	
	public NetworkAdhocCommand(NetworkCoreEnvironment environment) {
		super(environment);
		// This is the one Context the dialogue will use, since subclasses add none.
		contexts.add(new Context());
	}
}
