package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Renames an ad hoc conversation.
 */
public class NetworkAdhocRename extends NetworkAdhocCommand {
	private final String conversationId;
	private final String name;

	public NetworkAdhocRename(NetworkCoreEnvironment environment, String conversationId, String name) {
		super(environment);
		this.conversationId = conversationId;
		this.name = name;
	}

	@Override
	public byte[] getPayload() {
		if (conversationId == null) {
			return null;
		}
		return StringHelper.toBytes("{\"command\":\"rename_conversation\",\"id\":" + JSONObject.quote(conversationId)
				+ ",\"name\":" + JSONObject.quote(name) + "}");
	}
}
