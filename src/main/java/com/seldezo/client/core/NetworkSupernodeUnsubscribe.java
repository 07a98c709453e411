/*
 * Sends an unsubscribe command to the current supernode over UDP and treats any reply as success.
 * With TLS the packet is encrypted but unsigned; without TLS it is signed and built with the
 * supernode's current public key. Errors are recorded and also written to the log.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.Supernodes;
import com.seldezo.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unsubscribes from status updates.
 */
public class NetworkSupernodeUnsubscribe extends NetworkDialogueImpl {

	private final UnsubscribeType type;

	public NetworkSupernodeUnsubscribe(NetworkCoreEnvironment environment, String username, String network, UnsubscribeType type) {
        super(environment);
        this.username = username;
        this.network = network;
		Context context = new Context();
        contexts.add(context);
		this.type = type;
	}

	/**
	 * Adds "type" only for LOGGED_OUT, so other types send the bare command; a JSONException is
	 * logged and yields null.
	 */
	private static byte[] buildUnsubscribePacket(UnsubscribeType type) {
		JSONObject json = new JSONObject();
		try {
			json.put("command", "unsubscribe");
			if (type == UnsubscribeType.LOGGED_OUT) {
				json.put("type", type.getServerValue());
			}
			return StringHelper.toBytes(json.toString());
		} catch (JSONException e) {
			Log.writeError("Failed to generate unsubscribe json", e);
			return null;
		}
	}

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(0);
	}

	@Override
	public int getMaxDuration() {
		return 5 * 1000;
	}

	@Override
	public void onResponse(Context context) {
		// The reply's content is never inspected; receiving anything ends the dialogue
		// successfully.
		context.parserDone = true;
		finished = true;
	}

	@Override
	public void onReadFailed(Context context) {
		// The flag is set here as well as through setError, which also logs the message.
		errorOccurred = true;
		setError("read error");
		super.onReadFailed(context);
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		setError("send error");
		super.onSendFailed(context);
	}

	@Override
	public void setError(String info) {
		super.setError(info);
		Log.writeErrorEntry("Failed to unsubscribe from statuses (" + info + ")");
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection conn = context.connection;
		if (conn != null) {
            Supernodes sn = environment.getSupernodes();
			// TLS is read from the supernodes when the packet is built, not fixed at construction.
			if (sn.getTls()) {
                return Protocol.getEncryptedUnsignedPacket(false, buildUnsubscribePacket(type), username,
					conn.getConnectionId(), conn.getConfirmationId(), network, null,
					null, null, null, null, false, environment.getRsaKeyPair(),
					false, environment.getCrypto());
			} else {
                RsaKeyPublic publicKey = sn.getCurrentPublicKey();
                // Without a current key no packet can be built, so the attempt fails with a logged
                // error.
                if (publicKey != null) {
					return Protocol.getEncryptedSignedPacket(false, buildUnsubscribePacket(type), username,
						conn.getConnectionId(), conn.getConfirmationId(), network, null,
						null, null, null, publicKey, false, environment.getRsaKeyPair(),
						environment.getAccount().getRsaOaepPaddingSupported(), environment.getCrypto());
				} else {
                    setError("can't encrypt data");
                    return null;
                }
            }
        } else {
            setError("can't create connection");
            return null;
        }
    }
}
