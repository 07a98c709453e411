/*
 * Adds names to the ignore list by sending "subscribe" commands. The parent constructor gets no
 * contacts and so builds no packets. This constructor then replaces packets with chunks from
 * buildBlockPackets and queues the first one. Per-chunk failures are handled by the parent's
 * log-and-continue handlers, and these packets carry no final_part field.
 */
package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the ignore list.
 */

public class NetworkContactsBlock extends NetworkContactsSubscribe {
	
	public NetworkContactsBlock(NetworkCoreEnvironment environment, List<String> contacts) {
		super(environment, null, null, false, false);
		packets = buildBlockPackets(contacts);
		queueNextPacket();
	}

	/**
	 * ContactSubscribeChunker fills parts with fragments under the "ignore_list" key, each limited
	 * by maxChunkSize. Each fragment becomes {"command":"subscribe","<fragment>"}, with the comma
	 * and fragment left out when the fragment is empty.
	 */
	private static List<byte[]> buildBlockPackets(List<String> contacts) {
		String command = "subscribe";
		String key = "ignore_list";
		List<StringBuilder> parts = new ArrayList<StringBuilder>();
		ContactSubscribeChunker.chunkContacts(contacts, key, null, null, "users_timestamps", parts, maxChunkSize);

		// Remove empty part.
		if (parts.size() > 1) {
			StringBuilder last = parts.get(parts.size() - 1);
			if ((last == null) || (last.length() == 0)) {
				parts.remove(parts.size() - 1);
			}
		}
		if (parts.size() == 0) {
			// Null leaves packets unset, so queueNextPacket sends nothing.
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
		// A fixed limit replaces the adjusted timeout inherited from the parent.
		return 5000;
	}
}
