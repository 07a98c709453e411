/*
 * Builds the create_conversation request for the ad hoc command base. The user names become a JSON
 * array of quoted strings and the conversation name becomes a quoted string, encoded to bytes.
 */
package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkAdhocCreate extends NetworkAdhocCommand {
	@Override
	public byte[] getPayload() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"command\":\"create_conversation\",\"users\":[");
		// A comma goes before every element except the first, so two users give ["a","b"] and an
		// empty array gives [].
		for (int i = 0; i < users.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(JSONObject.quote(users[i]));
		}
		sb.append("],\"conversation_name\":").append(JSONObject.quote(conversationName)).append("}");
		return StringHelper.toBytes(sb.toString());
	}
	
	public NetworkAdhocCreate(NetworkCoreEnvironment environment, String[] users, String conversationName) {
		super(environment);
		this.users = users;
		this.conversationName = conversationName;
	}
	
	private final String[] users;
	private final String conversationName;
}
