package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;

/**
 * Builds the channel_disconnect payload for a smart supernode command.
 */
public class NetworkSmartSnChannelDisconnect extends NetworkSmartSnChannelConnect {
	public NetworkSmartSnChannelDisconnect(NetworkCoreEnvironment environment, String channelName) {
		super(environment);
		payload = buildCommand("channel_disconnect", channelName, null, false);
	}
}
