package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

/**
 * Asks the supernode to send over UDP again.
 */
public class NetworkSupernodeEnableUdp extends NetworkSmartSnCommand {
	public NetworkSupernodeEnableUdp(NetworkCoreEnvironment environment) {
		super(environment);
	}

	@Override
	public byte[] getPayload() {
		return StringHelper.toBytes("{\"command\":\"enable_udp\"}");
	}
}
