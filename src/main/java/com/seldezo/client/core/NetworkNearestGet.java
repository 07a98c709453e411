/*
 * Asks a single server for its nearest addresses with a "find_nearest" request over TCP and
 * collects the valid client addresses from the "location" array of its JSON reply. The constructor
 * queues a context only when an address is given. onResponse marks the dialogue finished once at
 * least one valid address is stored and sets errorOccurred otherwise, as send and read failures
 * also do. getNearestAddresses returns that list, or null if no valid address arrived.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkNearestGet extends NetworkDialogueImpl {

    /**
     * username and network are inherited fields that createPacket writes into the request packet.
     */
    public NetworkNearestGet(NetworkCoreEnvironment environment, NetworkAddress address, String username, String network) {
        super(environment);
        this.username = username;
        this.network = network;
        if (address != null) {
            Context ctx = new Context(address);
            contexts.add(ctx);
        }
    }

    @Override
    public Connection createConnection(Context ctx) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public byte[] createPacket(Context ctx) {
        Connection connection = ctx.connection;
        if (connection == null)
            return null;
        return Protocol.getPacket(false, buildRequest(), username, connection.getConnectionId(),
            connection.getConfirmationId(), true, network, null, null, null, null, null, null,
            false, environment.getRsaKeyPair(), false, environment.getCrypto());
    }

    @Override
    public void onResponse(Context ctx) {
        ProtocolParser parser = ctx.parser;
        if (parser != null) {
            if (parser.getContentType() == 0) {
                try {
                    JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                    String error = json.optString("error", "");
                    // Entries that do not form a valid client address are skipped; for example, a
                    // "location" array of three entries of which one is valid yields a list of
                    // one.
                    if (error.length() == 0) {
                        JSONArray array = json.getJSONArray("location");
                        int nArrayLength = array.length();
                        for (int i = 0; i < nArrayLength; i++) {
                            String addrPort = array.optString(i, "");
                            NetworkAddress addr = new NetworkAddress(addrPort);
                            if (addr.isValidClientAddress()) {
                                // The list is created on the first valid entry, which is also when
                                // finished is set.
                                if (nearestAddresses == null) {
                                    nearestAddresses = new ArrayList<NetworkAddress>();
                                    finished = true;
                                }
                                nearestAddresses.add(addr);
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // do nothing
                }
            }
        }
        // Any reply that yields no valid address counts as an error, including one with an
        // "error", a missing "location", an unparsable body or non-JSON content.
        if (!finished)
            errorOccurred = true;
    }

    @Override
    public void onReadFailed(Context ctx) {
        errorOccurred = true;
        super.onReadFailed(ctx);
    }

    @Override
    public void onSendFailed(Context ctx) {
        errorOccurred = true;
        super.onSendFailed(ctx);
    }

    /**
     * Null until a reply holds a valid address, so callers must check for null.
     */
    public List<NetworkAddress> getNearestAddresses() {
        return nearestAddresses;
    }

    private List<NetworkAddress> nearestAddresses;

    private static byte[] buildRequest() {
        return StringHelper.toBytes("{\"command\":\"find_nearest\"}");
    }
}
