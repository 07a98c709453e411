package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Builds the remove_contact payload for a user or a channel.
 */
public class NetworkSmartSnContactRemove extends NetworkSmartSnCommand {
	private final String name;
	private final boolean channel;

	public NetworkSmartSnContactRemove(NetworkCoreEnvironment environment, String name, boolean channel) {
		super(environment);
		this.name = name;
		this.channel = channel;
	}

	@Override
	public byte[] getPayload() {
		StringBuilder data = new StringBuilder();
		data.append("{\"command\":\"remove_contact\"");
		data.append(",\"name\":").append(JSONObject.quote(name));
		if (channel) {
			data.append(",\"channel\":true");
		}
		data.append("}");
		return StringHelper.toBytes(data.toString());
	}
}
