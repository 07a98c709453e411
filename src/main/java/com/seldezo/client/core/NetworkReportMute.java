package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Tells the supernode that a channel user was muted or unmuted here, with the number of users
 * online in the channel.
 */
public class NetworkReportMute extends NetworkSmartSnCommand {
	private final String user;
	private final String channel;
	private final boolean mute;
	private final int onlineCount;

	public NetworkReportMute(NetworkCoreEnvironment environment, String user, String channel, boolean mute, int onlineCount) {
		super(environment);
		this.user = user;
		this.channel = channel;
		this.mute = mute;
		this.onlineCount = onlineCount;
	}

	@Override
	public byte[] getPayload() {
		return StringHelper.toBytes("{\"command\":\"report_mute\",\"name\":" + JSONObject.quote(user)
				+ ",\"channel\":" + JSONObject.quote(channel) + ",\"mute\":" + mute + ",\"online\":" + onlineCount + "}");
	}
}
