/*
 * Builds the "add_to_conversation" command payload for NetworkAdhocCommand. The payload names the
 * users to add and the adhoc id, as in
 * {"command":"add_to_conversation","users":["a","b"],"id":"x"}.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.Adhoc;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkAdhocAddUsers extends NetworkAdhocCommand {
    private final String adhocId, users[];

    /**
     * The adhoc name is captured now, so a later rename of adhoc does not change the payload.
     */
    public NetworkAdhocAddUsers(NetworkCoreEnvironment networkEnv, Adhoc adhoc, String users[]) {
        super(networkEnv);
        // The array is stored without copying, so later changes made by the caller show up in the
        // payload.
        this.users = users;
        this.adhocId = adhoc.getName();
    }

    @Override
    public byte[] getPayload() {
        StringBuilder json = new StringBuilder();
        json.append("{");
        json.append("\"command\":\"add_to_conversation\"");
        json.append(",");
        json.append("\"users\":[");
        for (int i = 0; i < users.length; i++) {
            if (i > 0) {
                json.append(",");
            }
            // JSONObject.quote adds the quotes and escapes each name, so names holding quotes or
            // backslashes keep the JSON valid.
            json.append(JSONObject.quote(users[i]));
        }
        json.append("]");
        json.append(",");
        json.append("\"id\":").append(JSONObject.quote(adhocId));
        json.append("}");
        return StringHelper.toBytes(json.toString());
    }
}
