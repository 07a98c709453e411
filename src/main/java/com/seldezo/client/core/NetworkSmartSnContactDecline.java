package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetworkSmartSnContactDecline extends NetworkContactsSubscribe {
	public NetworkSmartSnContactDecline(NetworkCoreEnvironment environment) {
		super(environment);
	}
	
	@Override
	public void logFailure(Context context, String error) {
		errorInfo = error;
	}
	
	@Override
	public int getMaxDuration() {
		return 5000;
	}
	
	public NetworkSmartSnContactDecline(NetworkCoreEnvironment environment, String name) {
		super(environment);
		// No decline packet is built for a null or empty name.
		if (!Utils.isEmpty(name)) {
			packets = new ArrayList<byte[]>();
			packets.add(StringHelper.toBytes("{\"command\":\"decline_contact\",\"name\":" + JSONObject.quote(name) + "}"));
		}
		queueNextPacket();
	}
	
	public NetworkSmartSnContactDecline(NetworkCoreEnvironment environment, List<String> names) {
		super(environment);
		packets = buildBatchedCommands("decline_contact", names);
		queueNextPacket();
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns one or more
	 * {"command":...,"name":[...]} packets, each split near 65536 chars. A single name longer than
	 * the limit still goes out alone in its own command.
	 */
	public static List<byte[]> buildBatchedCommands(String command, List<String> names) {
		if (names == null || names.isEmpty())
			return null;
		List<byte[]> list = new ArrayList<byte[]>();
		StringBuilder builder = null;
		final int maxLen = 65536;
		for (String name : names) {
			// Start a new command when the current one would grow past the size limit
			int nameLen = name.length() + 5;
			if ((builder != null) && (builder.length() + nameLen > maxLen)) {
				builder.append("]}");
				list.add(StringHelper.toBytes(builder.toString()));
				builder = null;
			}
			if (builder == null) {
				builder = new StringBuilder();
				builder.append("{\"command\":\"").append(command).append("\",\"name\":[");
			}
			else
				builder.append(",");
			builder.append(JSONObject.quote(name));
		}
		if (builder != null) {
			builder.append("]}");
			list.add(StringHelper.toBytes(builder.toString()));
		}		
		return list;
	}
}
