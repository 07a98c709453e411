/*
 * Sends a status_update command to a single target address over TCP, marking the sender online and
 * listing redirect_to addresses. The constructor sets the inherited username and network and one
 * context. createPacket wraps the JSON with Protocol.getPacket. A response or a confirmation both
 * finish the dialogue, and success means no send or read failure was flagged. cancel also
 * disconnects the last TCP connection created.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.utils.StringHelper;

import java.util.List;

/**
 * Sends a kick
 *
 */
public class NetworkKick extends NetworkDialogueImpl {
    public NetworkKick(NetworkCoreEnvironment environment, String outgoingParcipant, String network,
    List<NetworkAddress> redirectAddresses, NetworkAddress address) {
        super(environment);
        this.username = outgoingParcipant;
        this.network = network;
        this.redirectAddresses = redirectAddresses;
        contexts.add(new Context(address));
    }

    private final List<NetworkAddress> redirectAddresses;
    private ConnectionTcp tcpConnection;

    /**
     * A null list yields "redirect_to":[] and null entries are skipped; two addresses produce
     * ["a","b"] from each toString(false).
     */
    private static byte[] buildRedirectPacket(List<NetworkAddress> addresses) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"command\":\"status_update\",");
        builder.append("\"status\":\"online\",");
        builder.append("\"redirect_to\":[");
        boolean first = true;
        if (addresses != null) {
            for (NetworkAddress address : addresses) {
                if (address != null) {
                    // The first flag adds commas only between entries actually written, so a
                    // skipped null never leaves ",,".
                    if (!first) {
                        builder.append(",");
                    }
                    builder.append("\"").append(address.toString(false)).append("\"");
                    first = false;
                }
            }
        }
        builder.append("]}");
        return StringHelper.toBytes(builder.toString());
    }

    @Override
    public Connection createConnection(Context context) {
        ConnectionTcp connection = (ConnectionTcp)environment.createConnectionTcp(null);
        connection.setConnectTimeout(getSupernodeConnectTimeout());
        // Kept so cancel can disconnect the live connection.
        tcpConnection = connection;
        return connection;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection conn = context.connection;
        if (conn != null) {
            return Protocol.getPacket(false, buildRedirectPacket(redirectAddresses),
                username, // logged in as
                conn.getConnectionId(), conn.getConfirmationId(), true, network, null, null, null, null,
                null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
        }
        return null;
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The field is read once, so the null check and disconnect use the same reference.
        ConnectionTcp tempConnection = tcpConnection;
        if (tempConnection != null) {
            tempConnection.disconnect();
        }
    }

    @Override
    public void onResponse(Context context) {
        finished = true;
    }

    @Override
    public void onReadFailed(Context context) {
        errorOccurred = true;
        super.onReadFailed(context);
    }

    @Override
    public void onConfirmed(Context context) {
        // A confirmation marks the parser done and finishes without waiting for a response body.
        context.parserDone = true;
        finished = true;
    }

    @Override
    public void onSendFailed(Context context) {
        errorOccurred = true;
        super.onSendFailed(context);
    }

    @Override
    public boolean isSuccess() {
        return !errorOccurred;
    }
}
