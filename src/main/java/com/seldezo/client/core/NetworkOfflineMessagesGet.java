package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

/**
 * Asks the supernode to send the messages that arrived while this client was offline. With
 * clearCheckedIds the server forgets which messages were already checked and sends them all.
 */
public class NetworkOfflineMessagesGet extends NetworkSmartSnCommand {
	private final boolean clearCheckedIds;

	public NetworkOfflineMessagesGet(NetworkCoreEnvironment environment, boolean clearCheckedIds) {
		super(environment);
		this.clearCheckedIds = clearCheckedIds;
	}

	@Override
	public byte[] getPayload() {
		return StringHelper.toBytes("{\"command\":\"get_offline_messages\",\"clear_checked\":" + clearCheckedIds + "}");
	}
}
