/*
 * Asks the profiles service whether a channel profile path is available. The constructor targets
 * the profiles service address using the current login server's TLS settings. createPacket sends a
 * signed channel_check_path request carrying the path, and onResponse stores the "available" flag
 * or the server's error. isAvailable and isInvalidPath are read after the dialogue finishes.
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

import org.json.JSONObject;

public class NetworkProfilePathCheck extends NetworkDialogueImpl {
    private final String path;
    /**
     * Declared volatile, so a thread reading isAvailable sees the value written in onResponse. It
     * stays false on any error or unusable reply.
     */
    private volatile boolean available;

    public NetworkProfilePathCheck(NetworkCoreEnvironment environment, String path) {
        super(environment);
        this.path = path;
        NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
        // Without a current login server, no context is added and no request is made.
        if (address != null) {
            contexts.add(new Context(new NetworkAddress(
                    environment.getCustomizations().provideCurrent().getProfilesServiceAddress(),
                    address.getTLS(), address.getTLSRealm())));
        }
    }

    @Override
    public Connection createConnection(Context context) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public boolean usesPrimaryCore() {
        return false;
    }

    @Override
    public int getMaxDuration() {
        return 10000;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser parser = context.parser;
        if (parser == null || parser.getContentType() != 0) {
            // A missing parser or a different content type returns without marking an error,
            // leaving available false.
            return;
        }

        try {
            JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
            String error = obj.optString("error", "");
            if (error.length() > 0) {
                setError(error);
                return;
            }

            available = obj.optBoolean("available");

        } catch (Throwable t) {
            errorOccurred = true;
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Matches only the exact server error text "invalid path"; other errors and parse failures
     * return false.
     */
    public boolean isInvalidPath() {
        return "invalid path".equals(errorInfo);
    }

    public void setError(String error) {
        errorOccurred = true;
        errorInfo = error;
    }

    @Override
    public byte[] createPacket(Context context) {
        byte[] data = buildRequest();
        Connection connection = context.connection;
        if (connection == null || data == null) {
            Log.writeErrorEntry("Can't set profile data (can't create connection)");
            return null;
        }

        NetworkAddress address = context.getAddress();
        // Over TLS no RSA key is passed. Otherwise the login server's public key is required, and
        // without it no packet is built.
        if (address.getTLS()) {
            return Protocol.getEncryptedSignedUncompressedPacket(true, data, username,
                    context.connection.getConnectionId(), connection.getConfirmationId(),
                    network, null, "channel_check_path", 0, null, null, null,
                    environment.getRsaKeyPair(), false, environment.getCrypto());
        }

        RsaKeyPublic pk = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
        if (pk == null) {
            return null;
        }

        boolean oaep = environment.getAccount().getRsaOaepPaddingSupported();
        return Protocol.getEncryptedSignedUncompressedPacket(true, data, username,
                context.connection.getConnectionId(), connection.getConfirmationId(),
                network, null, "channel_check_path", 0, null, null, pk,
                environment.getRsaKeyPair(), oaep, environment.getCrypto());
    }

    /**
     * Returns null if building the JSON throws, which createPacket logs and treats as no packet.
     */
    private byte[] buildRequest() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("command", "channel_check_path");
            obj.put("path", path);
            return StringHelper.toBytes(obj.toString());
        } catch (Throwable t) {
            Log.writeError("Failed generating profile path check json", t);
            return null;
        }
    }
}
