/*
 * Removes names from the ignore list with "part_unsubscribe" commands. The parent constructor gets
 * no contacts and so builds no packets. This constructor then sets packets from
 * buildUnblockPackets and queues the first one. Chunk failures are logged and skipped through the
 * parent's handlers, and no final_part flag is sent.
 */
package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the ignore list.
 */

public class NetworkContactsUnblock extends NetworkContactsSubscribe {
	
	public NetworkContactsUnblock(NetworkCoreEnvironment environment, List<String> contacts) {
		super(environment, null, null, false, false);
		packets = buildUnblockPackets(contacts);
		queueNextPacket();
	}

	private static List<byte[]> buildUnblockPackets(List<String> contacts) {
		String command = "part_unsubscribe";
		String key = "ignore_list";
		List<StringBuilder> parts = new ArrayList<StringBuilder>();
		// A null list returns null before chunking, so packets stays null and nothing is queued.
		if (contacts == null) {
			return null;
		}

		// Names are split under "ignore_list" into fragments no larger than maxChunkSize, each
		// wrapped as {"command":"part_unsubscribe",<fragment>}.
		ContactSubscribeChunker.chunkContacts(contacts, key, null, null, "users_timestamps", parts, maxChunkSize);
		
		// Remove empty part.
		if (parts.size() > 1) {
			StringBuilder last = parts.get(parts.size() - 1);
			if ((last == null) || (last.length() == 0)) {
				parts.remove(parts.size() - 1);
			}
		}
		if (parts.size() == 0) {
			return null;
		}
		
		List<byte[]> packets = new ArrayList<byte[]>();
		for (int i = 0; i < parts.size(); i++) {		
			StringBuilder sb = new StringBuilder();
			// Command.
			sb.append("{\"command\":\"");
			sb.append(command);
			sb.append("\"");
			// Contacts.
			StringBuilder part = parts.get(i);
			if (part != null) {
				if (part.length() > 0) {
					sb.append(",").append(part);
				}
			}
			sb.append("}");
			byte[] bytes = StringHelper.toBytes(sb.toString());
			packets.add(bytes);
		}
		return packets;
	}

	@Override
	public int getMaxDuration() {
		// A fixed limit replaces the parent's adjusted timeout.
		return 5000;
	}
}
