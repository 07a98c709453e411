/*
 * Builds the "channel_connect" payload for joining a channel; sending and reply handling come from
 * NetworkSmartSnCommand.
 */
package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkSmartSnChannelConnect extends NetworkSmartSnCommand {
    /**
     * This constructor leaves payload null, so getPayload returns null unless payload is assigned
     * later.
     */
    public NetworkSmartSnChannelConnect(NetworkCoreEnvironment environment) {
        super(environment);
    }

    public NetworkSmartSnChannelConnect(
            NetworkCoreEnvironment environment,
            String channelName,
            String passHash,
            boolean readOnly) {
        super(environment);
        payload = buildCommand("channel_connect", channelName, passHash, readOnly);
    }

    public byte[] buildCommand(
            String command,
            String channelName,
            String passHash,
            boolean readOnly) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"command\":\"").append(command).append("\"");
        sb.append(",\"name\":").append(JSONObject.quote(channelName));
        // E.g. name "ops", no pass hash and readOnly true give
        // {"command":"channel_connect","name":"ops","read_only":true}.
        if (!Utils.isEmpty(passHash)) {
            sb.append(",\"passhash\":").append(JSONObject.quote(passHash));
        }
        if (readOnly) {
            sb.append(",\"read_only\":true");
        }
        sb.append("}");
        return StringHelper.toBytes(sb.toString());
    }

    byte[] payload;

    @Override
    public byte[] getPayload() {
        return payload;
    }
}
