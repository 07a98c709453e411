package com.seldezo.client.core;

import com.seldezo.contacts.Contact;
import com.seldezo.network.NetworkCoreEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the status updates of the contacts: users and channels go in unsubscribe packets chunked
 * like the subscribe.
 */
public class NetworkContactsUnsubscribe extends NetworkContactsSubscribe {
	public NetworkContactsUnsubscribe(NetworkCoreEnvironment environment, List<? extends Contact> contacts) {
		super(environment);
		List<String> users = new ArrayList<>();
		List<String> channels = new ArrayList<>();
		if (contacts != null) {
			for (Contact contact : contacts) {
				if (contact == null) {
					continue;
				}
				if (contact.isChannel()) {
					channels.add(contact.getName());
				} else {
					users.add(contact.getName());
				}
			}
		}
		List<StringBuilder> nodes = new ArrayList<>();
		if (!channels.isEmpty()) {
			ContactSubscribeChunker.chunkContacts(channels, "channels", null, null, "users_timestamps", nodes, maxChunkSize);
		}
		if (!users.isEmpty()) {
			ContactSubscribeChunker.chunkContacts(users, "users", null, null, "users_timestamps", nodes, maxChunkSize);
		}
		packets = buildPackets("unsubscribe", nodes, false);
		queueNextPacket();
	}
}
