/*
 * Builds the leave_conversation request, which carries the conversation id as a quoted JSON
 * string.
 */
package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkAdhocLeave extends NetworkAdhocCommand {
	@Override
	public byte[] getPayload() {
		// When there is no id there is no payload, and this null is passed unchanged into the
		// packet builder called by the base class createPacket.
		if (conversationId == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{\"command\":\"leave_conversation\",\"id\":");
		sb.append(JSONObject.quote(conversationId)).append("}");
		return StringHelper.toBytes(sb.toString());
	}
	
	public NetworkAdhocLeave(NetworkCoreEnvironment environment, String conversationId) {
		super(environment);
		this.conversationId = conversationId;
	}
	
	private final String conversationId;
}
