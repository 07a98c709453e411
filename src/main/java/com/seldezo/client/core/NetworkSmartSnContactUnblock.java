package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;

import java.util.List;

/**
 * Sends unblock_contact for the users, batched like the declines.
 */
public class NetworkSmartSnContactUnblock extends NetworkSmartSnContactDecline {
	public NetworkSmartSnContactUnblock(NetworkCoreEnvironment environment, List<String> names) {
		super(environment);
		packets = buildBatchedCommands("unblock_contact", names);
		queueNextPacket();
	}
}
