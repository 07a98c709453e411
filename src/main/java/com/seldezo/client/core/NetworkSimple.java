/*
 * Sends one fixed payload over one UDP Context and ends on any reply or confirmation, without
 * reading the reply's content. The payload is either given as bytes or built from a bare command
 * name. Success means only that no read or send failure occurred.
 */
package com.seldezo.client.core;

import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.utils.StringHelper;

public class NetworkSimple extends NetworkDialogueImpl {
    private final byte[] payload;

    public NetworkSimple(NetworkCoreEnvironment environment, String command) {
        this(environment, buildCommandPayload(command));
    }

    /**
     * The command goes between the quotes as is, so "ping" gives {"command":"ping"}; it must
     * contain no characters that JSON would need escaped.
     */
    private static byte[] buildCommandPayload(String command) {
        return StringHelper.toBytes("{\"command\":\"" + command + "\"}");
    }

    public NetworkSimple(NetworkCoreEnvironment environment, byte[] payload) {
        super(environment);
        this.payload = payload;
        Context c = new Context();
        contexts.add(c);
    }

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(0);
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection con = context.connection;
        // The encryption flag passed is true only when supernodes are not using TLS; with no
        // connection, no packet is made.
        return (con == null) ? null : Protocol.getPacket(false, payload, username,
            con.getConnectionId(), con.getConfirmationId(),
            !environment.getSupernodes().getTls(), network,
            null, null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
    }

    @Override
    public void onResponse(Context c) {
        // Any reply, whatever its content, finishes the dialogue, and so does a confirmation in
        // onConfirmed.
        finished = true;
    }

    @Override
    public void onReadFailed(Context c) {
        errorOccurred = true;
        super.onReadFailed(c);
    }

    @Override
    public void onConfirmed(Context c) {
        finished = true;
    }

    @Override
    public void onSendFailed(Context c) {
        errorOccurred = true;
        super.onSendFailed(c);
    }

    @Override
    public boolean isSuccess() {
        // Success is judged only by the absence of a read or send failure.
        return !errorOccurred;
    }

}
