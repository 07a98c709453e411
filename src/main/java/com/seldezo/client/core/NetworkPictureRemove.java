/*
 * Asks a server to delete a picture by id, trying the given addresses over TCP one at a time.
 * Address strings take the TLS settings of the current login server, and nothing is queued when
 * there is none. Connect, send and read failures move on to the next address, while a reply queues
 * no further address. A JSON reply with no error sets removed, which isSuccess reports, and every
 * other reply is logged as a failure.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkPictureRemove extends NetworkDialogueImpl {

    public NetworkPictureRemove(NetworkCoreEnvironment environment, String[] addresses, String pictureId) {
        super(environment);

        this.pictureId = pictureId;

        if (addresses != null && addresses.length > 0) {
            NetworkAddress base = environment.getLoginServerConnector().getCurrentLoginServer();
            if (base != null) {
                pendingAddresses.ensureCapacity(addresses.length - 1);
                for (String s : addresses)
                    pendingAddresses.add(new NetworkAddress(s, base.getTLS(), base.getTLSRealm()));
            }
        }

        // Queues the first address; with none, the dialogue has no context to run.
        sendNext();
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public boolean usesPrimaryCore() {
        return false;
    }

    @Override
    public Connection createConnection(Context ctx) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public byte[] createPacket(Context ctx) {
        Connection connection = ctx.connection;
        if (connection == null)
            return null;
        // For a TLS address the packet is built without a public key; otherwise it is encrypted to
        // the current supernode key, with OAEP padding when the account supports it.
        if (ctx.getAddress().getTLS()) {
            return Protocol.getEncryptedSignedPacket(false, buildRemoveRequest(pictureId), username,
                connection.getConnectionId(), connection.getConfirmationId(),
                network, null, null, null, pictureId, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
        } else {
            RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
            boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported();
            return Protocol.getEncryptedSignedPacket(false, buildRemoveRequest(pictureId), username,
                connection.getConnectionId(), connection.getConfirmationId(),
                network, null, null, null, pictureId, publicKey, false, environment.getRsaKeyPair(), useOaep, environment.getCrypto());
        }
    }

    @Override
    public void onResponse(Context ctx) {
        String error = null;
        ProtocolParser parser = ctx.parser;
        // JSON with an empty or missing "error" sets removed. JSON with an error gives "server
        // error [...]", an unparsable body gives "invalid json [...]", and non-JSON content or no
        // parser gives "invalid response [...]". Each failure sets errorOccurred and is logged.
        if (parser != null && parser.getContentType() == 0) {
            try {
                JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                error = json.optString("error", "");
                if (error.length() != 0) {
                    error = "server error [" + error + "]";
                    errorOccurred = true;
                } else {
                    // Cleared so that a successful removal writes no log line.
                    error = null;
                    removed = true;
                }
            } catch (Throwable ex) {
                errorOccurred = true;
                error = "invalid json [" + (parser != null ? parser.getBodyString() : "") + "]";
            }
        } else {
            errorOccurred = true;
            error = "invalid response [" + (parser != null ? parser.getBodyString() : "") + "]";
        }
        if (error != null)
            Log.writeErrorEntry("Failed to remove picture (" + error + ")");
    }

    @Override
    public void onConnectError(Context ctx) {
        // Transport failures do not set errorOccurred here; they only queue the next address, if
        // one is left.
        sendNext();
    }

    @Override
    public void onSendFailed(Context ctx) {
        sendNext();
    }

    @Override
    public void onReadFailed(Context ctx) {
        sendNext();
    }

    @Override
    public boolean isSuccess() {
        return removed;
    }

    /**
     * Consumes the queue front to back and returns without queuing when contexts is null or no
     * address is left.
     */
    private void sendNext() {
        if (contexts == null || pendingAddresses.isEmpty())
            return;
        contexts.add(new Context(pendingAddresses.get(0)));
        pendingAddresses.remove(0);
    }

    private final ArrayList<NetworkAddress> pendingAddresses = new ArrayList<NetworkAddress>();
    private final String pictureId;
    private boolean removed;

    /**
     * JSONObject.quote escapes the id and adds the quotes; for id abc the body is
     * {"command":"remove_image","id":"abc"}.
     */
    public static byte[] buildRemoveRequest(String id) {
        return StringHelper.toBytes("{\"command\":\"remove_image\",\"id\":" + JSONObject.quote(id) + "}");
    }
}
