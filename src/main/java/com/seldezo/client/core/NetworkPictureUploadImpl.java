/*
 * Uploads picture bytes over TCP in one of two modes, chosen by the constructor. Thumbnail mode
 * sends upload_image_thumb to the current supernode location and, on success, takes a server id
 * and one or two server addresses from the reply. getServerId and getServerAddresses expose these
 * in the same form the full-image constructor accepts. Full mode sends upload_image to those
 * addresses one at a time: the constructor queues the first, and each send, connect or read
 * failure queues the next. Errors keep the first message recorded through setErrorIfEmpty.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkPictureUpload;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkPictureUploadImpl extends NetworkDialogueImpl implements NetworkPictureUpload {
    private final byte[] data;
    private final String messageId;
    private final boolean thumbnail;
    private final String command;
    private String serverId;
    private String[] serverAddresses;
    private boolean success;
    /**
     * Holds the addresses not yet tried in full-image mode; it is null in thumbnail mode.
     */
    private ArrayList<NetworkAddress> remainingAddresses;

    /* Generate thumbnail upload */
    public NetworkPictureUploadImpl(NetworkCoreEnvironment environment, byte[] data, String messageId) {
        super(environment);
        thumbnail = true;
        this.data = data;
        this.messageId = messageId;
        command = "upload_image_thumb";
        contexts.add(new Context(environment.getSupernodes().getCurrentLocation()));
    }

    /* Full image upload */
    public NetworkPictureUploadImpl(NetworkCoreEnvironment environment, byte[] data,
                                    String messageId, String[] serverAddresses, String serverId) {
        super(environment);
        thumbnail = false;
        this.data = data;
        this.messageId = messageId;
        command = "upload_image";

        this.serverAddresses = serverAddresses;
        this.serverId = serverId;

        if (serverAddresses != null && serverAddresses.length > 0) {
            remainingAddresses = new ArrayList<NetworkAddress>();
            NetworkAddress location = environment.getSupernodes().getCurrentLocation();
            remainingAddresses.ensureCapacity(serverAddresses.length);
            for (String addr: serverAddresses) {
                // Every server address reuses the TLS flag and realm of the current supernode
                // location.
                remainingAddresses.add(new NetworkAddress(addr, location.getTLS(), location.getTLSRealm()));
            }
        }

        // Starts with only the first address. With a null or empty address list, no context is
        // added.
        tryNextAddress();
    }

    private void tryNextAddress() {
        if (contexts == null || remainingAddresses == null || remainingAddresses.isEmpty()) {
            return;
        }
        // Takes the head of the queue and removes it, so each address is tried at most once and in
        // order; two servers give at most two attempts.
        contexts.add(new Context(remainingAddresses.get(0)));
        remainingAddresses.remove(0);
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
        return 60000;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser parser = context.parser;
        if (parser == null || parser.getContentType() != 0) {
            setErrorIfEmpty("invalid response");
            return;
        }

        JSONObject obj;
        try {
            obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
            String error = obj.optString("error", "");
            if (error.length() > 0) {
                setErrorIfEmpty(error);
                errorOccurred = true;
                return;
            }
        } catch (Throwable t) {
            setErrorIfEmpty("invalid json");
            errorOccurred = true;
            return;
        }

        // A full upload reads nothing more from the reply; only thumbnail mode takes server
        // details from it.
        if (!thumbnail) {
            success = true;
            return;
        }

        // Both id and server are required. alt_server is optional and, when present, becomes the
        // second array entry.
        serverId = obj.optString("id");
        String server = obj.optString("server", "");
        if (Utils.isEmpty(serverId) || Utils.isEmpty(server)) {
            setErrorIfEmpty("invalid response");
            errorOccurred = true;
            return;
        }

        String altServer = obj.optString("alt_server", "");
        if (!Utils.isEmpty(altServer)) {
            serverAddresses = new String[] {server, altServer};
        } else {
            serverAddresses = new String[] {server};
        }

        success = true;
    }

    @Override
    public void onSendFailed(Context context) {
        setErrorIfEmpty("send error");
        tryNextAddress();
    }

    @Override
    public void onConnectError(Context context) {
        setErrorIfEmpty("connect error");
        tryNextAddress();
    }

    @Override
    public void onReadFailed(Context context) {
        setErrorIfEmpty("read error");
        tryNextAddress();
    }

    /**
     * Keeps the first error. A connect error on the first address followed by "invalid response"
     * from the second leaves errorInfo as "connect error".
     */
    public void setErrorIfEmpty(String error) {
        if (Utils.isEmpty(errorInfo)) {
            errorInfo = error;
        }
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection connection = context.connection;
        if (connection == null || data == null) {
            return null;
        }

        NetworkAddress address = context.getAddress();
        // Over TLS the payload is signed but no RSA public key is passed. Otherwise it is
        // encrypted to the current supernode's key, and no packet is built without one. serverId
        // is null in thumbnail mode.
        if (address.getTLS()) {
            return Protocol.getEncryptedSignedUncompressedPacket(false, data, username,
                    context.connection.getConnectionId(), connection.getConfirmationId(),
                    network, null, command, 0, messageId, serverId, null,
                    environment.getRsaKeyPair(), false, environment.getCrypto());
        }

        RsaKeyPublic pk = environment.getSupernodes().getCurrentPublicKey();
        if (pk == null) {
            return null;
        }

        boolean oaep = environment.getAccount().getRsaOaepPaddingSupported();
        return Protocol.getEncryptedSignedUncompressedPacket(false, data, username,
                context.connection.getConnectionId(), connection.getConfirmationId(),
                network, null, command, 0, messageId, serverId, pk,
                environment.getRsaKeyPair(), oaep, environment.getCrypto());
    }

    @Override
    public String[] getServerAddresses() {
        return serverAddresses;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }
}
