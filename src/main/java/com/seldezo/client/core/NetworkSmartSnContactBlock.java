package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;

import java.util.List;

/**
 * Sends block_contact for the users, batched like the declines.
 */
public class NetworkSmartSnContactBlock extends NetworkSmartSnContactDecline {
	public NetworkSmartSnContactBlock(NetworkCoreEnvironment environment, List<String> names) {
		super(environment);
		packets = buildBatchedCommands("block_contact", names);
		queueNextPacket();
	}
}
