package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

/**
 * Asks the supernode to stop sending over UDP; everything then goes through the TCP pipe.
 */
public class NetworkSupernodeDisableUdp extends NetworkSmartSnCommand {
	public NetworkSupernodeDisableUdp(NetworkCoreEnvironment environment) {
		super(environment);
	}

	@Override
	public byte[] getPayload() {
		return StringHelper.toBytes("{\"command\":\"disable_udp\"}");
	}
}
