/*
 * Looks up the last known addresses of a node or channel with a find_node or find_channel command
 * over one TCP context. createPacket wraps the JSON from buildFindPacket. onResponse collects the
 * valid client addresses from the reply's location array into addresses, which stays null when
 * none qualify. Failures record only the first reason in errorInfo through setFailureReason, and
 * cancel disconnects the stored TCP connection.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.core.NetworkAddress;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the last known addresses of a node or channel ("find" command).
 *
 */
public class NetworkLocationGet extends NetworkDialogueImpl {
    public NetworkLocationGet(NetworkCoreEnvironment environment, String username, boolean findByChannel, NetworkAddress address) {
        super(environment);
        this.username4 = username;
        this.findByChannel = findByChannel;
        contexts.add(new Context(address));
    }

    private final String username4;
    private ConnectionTcp tcpConnection;
    private List<NetworkAddress> addresses;
    private final boolean findByChannel;

    /**
     * A null or empty name gives a null body. Otherwise "lobby" as a channel gives
     * {"command":"find_channel","name":"lobby"}, and as a node a find_node command with
     * find_channel false.
     */
    private static byte[] buildFindPacket(String findParticipant, boolean findChannel) {
        if (findParticipant == null || findParticipant.length() <= 0) {
            return null;
        }
        String s = findChannel
            ? "{\"command\":\"find_channel\",\"name\":" + JSONObject.quote(findParticipant) + "}"
            : "{\"command\":\"find_node\",\"username\":" + JSONObject.quote(findParticipant) + ",\"find_channel\":false}";
        return StringHelper.toBytes(s);
    }

    @Override
    public Connection createConnection(Context context) {
        ConnectionTcp connection = (ConnectionTcp)environment.createConnectionTcp(null);
        connection.setConnectTimeout(getSupernodeConnectTimeout());
        this.tcpConnection = connection;
        return connection;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection conn = context.connection;
        if (conn != null) {
            return Protocol.getPacket(false, buildFindPacket(username4, findByChannel),
                username, // logged in as
                conn.getConnectionId(), conn.getConfirmationId(), true, network, null, null,
                null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
        }
        return null;
    }

    @Override
    public int getMaxDuration() {
        // Lookups get up to 20000 ms, longer than the other dialogues here.
        return 20000;
    }

    @Override
    public void cancel() {
        super.cancel();
        ConnectionTcp tempConnection = tcpConnection;
        if (tempConnection != null) {
            tempConnection.disconnect();
        }
    }

    @Override
    public void onConnectError(Context context) {
        // Uses the context's error text, or "failed to connect" when it is null.
        String error = context.error;
        setFailureReason(error == null ? "failed to connect" : error);
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser p = context.parser;
        if (p != null) {
            if (p.getContentType() == 0) {
                try {
                    JSONObject obj = new JSONObject(StringUtils.emptyIfNull(p.getBodyString()));
                    String error = obj.optString("error", "");
                    if (error.length() == 0) {
                        // getJSONArray throws when "location" is absent, which records "exception"
                        // plus the exception class name.
                        JSONArray arr = obj.getJSONArray("location");
                        for (int i = 0; i < arr.length(); i++) {
                            // Each entry is read as text, with "" for non-strings, and kept only
                            // when isValidClientAddress accepts it.
                            String a = arr.optString(i, "");
                            NetworkAddress address = new NetworkAddress(a);
                            if (address.isValidClientAddress()) {
                                if (addresses == null) {
                                    addresses = new ArrayList<NetworkAddress>();
                                }
                                addresses.add(address);
                            }
                        }

                        // addresses stays null when no entry is valid, which is recorded as the
                        // failure reason.
                        if (addresses == null) {
                            setFailureReason("empty locations list");
                        }
                    } else if (!ContactImpl.isSameName(environment.getUsername(), username4)) {
                        setFailureReason("error");
                    }
                } catch (Throwable ex) {
                    setFailureReason("exception " + ex.getClass().getName());
                }
            }
        }

        // Set after any response, so callers must check getAddresses and errorInfo for the
        // outcome.
        finished = true;
    }

    /**
     * The first reason wins; "failed to send" followed by "failed to read" keeps "failed to send".
     */
    private void setFailureReason(String reason) {
        if (errorInfo == null) {
            errorInfo = reason;
        }
    }

    @Override
    public void onReadFailed(Context context) {
        errorOccurred = true;
        setFailureReason("failed to read");
        super.onReadFailed(context);
    }

    /**
     * Null unless at least one valid address was received.
     */
    public List<NetworkAddress> getAddresses() {
        return addresses;
    }

    @Override
    public void onSendFailed(Context context) {
        errorOccurred = true;
        setFailureReason("failed to send");
        super.onSendFailed(context);
    }
}
