package com.seldezo.client.core;

import com.seldezo.contacts.Channel;
import com.seldezo.contacts.User;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Each factory prebuilds one edit_buddy_list packet that changes a single field of one user or
 * channel; getPayload returns those bytes as they are.
 */
public class NetworkSmartSnContactEdit extends NetworkSmartSnCommand {
	private byte[] _data;
	
	private NetworkSmartSnContactEdit(NetworkCoreEnvironment environment) {
		super(environment);
	}
	
	public static NetworkSmartSnContactEdit channelFullName(NetworkCoreEnvironment environment, Channel channel, String fullName) {
		NetworkSmartSnContactEdit command = new NetworkSmartSnContactEdit(environment);
		// A null full name is sent as an empty string.
		fullName = Utils.nullToEmpty(fullName);
		command._data = buildEditCommand("channel", channel.getName(), "full_name", JSONObject.quote(fullName));
		return command;
	}
	
	public static NetworkSmartSnContactEdit channelPasswordHash(NetworkCoreEnvironment environment, Channel channel, String passwordHash) {
		NetworkSmartSnContactEdit command = new NetworkSmartSnContactEdit(environment);
		// An empty or null hash is sent as JSON null rather than a quoted string, giving
		// "passwordonlyhash":null.
		String value = Utils.isEmpty(passwordHash) ? "null" : JSONObject.quote(passwordHash);
		command._data = buildEditCommand("channel", channel.getName(), "passwordonlyhash", value);
		return command;
	}
	
	public static NetworkSmartSnContactEdit channelIgnoreUntrusted(NetworkCoreEnvironment environment, Channel channel, boolean ignoreUntrusted) {
		NetworkSmartSnContactEdit command = new NetworkSmartSnContactEdit(environment);
		command._data = buildEditCommand("channel", channel.getName(), "ignore_untrusted", ignoreUntrusted ? "true" : "false");
		return command;
	}
	
	public static NetworkSmartSnContactEdit userFullName(NetworkCoreEnvironment environment, User user, String fullName) {
		NetworkSmartSnContactEdit command = new NetworkSmartSnContactEdit(environment);
		fullName = Utils.nullToEmpty(fullName);
		command._data = buildEditCommand("user", user.getName(), "full_name", JSONObject.quote(fullName));
		return command;
	}
	
	public static NetworkSmartSnContactEdit channelAllowTextMessages(NetworkCoreEnvironment environment, Channel channel, boolean allowTextMessages) {
		NetworkSmartSnContactEdit command = new NetworkSmartSnContactEdit(environment);
		command._data = buildEditCommand("channel", channel.getName(), "allow_text_messages", allowTextMessages ? "true" : "false");
		return command;
	}
	
	public static NetworkSmartSnContactEdit channelImages(NetworkCoreEnvironment environment, Channel channel, boolean allowImages) {
		NetworkSmartSnContactEdit command = new NetworkSmartSnContactEdit(environment);
		command._data = buildEditCommand("channel", channel.getName(), "images", allowImages ? "true" : "false");
		return command;
	}
	
	/**
	 * value is appended raw, so callers must pass finished JSON text (a quoted string, true, false
	 * or null). key is not escaped, so only fixed literal keys belong here. A null key sends an
	 * empty object, as in "value":{}.
	 */
	private static byte[] buildEditCommand(String item, String name, String key, String value) {
		StringBuilder data = new StringBuilder();
		data.append("{\"command\":\"edit_buddy_list\"");
		data.append(",\"item\":").append(JSONObject.quote(item));
		data.append(",\"name\":").append(JSONObject.quote(name));
		data.append(",\"value\":{");
		if (key != null)
			data.append("\"").append(key).append("\":").append(value);
		data.append("}}");
		return StringHelper.toBytes(data.toString());
	}
	
	@Override
	public byte[] getPayload() {
		return _data;
	}
}
