package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Builds one add_contact payload, either for a channel (with an optional password hash) or for an
 * invite. Instances come only from the two factories, so _channel is true only when forChannel was
 * used.
 */
public class NetworkSmartSnContactAdd extends NetworkSmartSnCommand {
	private boolean _channel;
	private String _name;
	private String _passHash;
	private String _invite;
	
	private NetworkSmartSnContactAdd(NetworkCoreEnvironment environment) {
		super(environment);
	}
	
	public static NetworkSmartSnContactAdd forChannel(NetworkCoreEnvironment environment, String name, String passHash) {
		NetworkSmartSnContactAdd command = new NetworkSmartSnContactAdd(environment);
		command._name = name;
		command._passHash = passHash;
		command._channel = true;
		return command;
	}
	
	public static NetworkSmartSnContactAdd forInvite(NetworkCoreEnvironment environment, String name, String invite) {
		NetworkSmartSnContactAdd command = new NetworkSmartSnContactAdd(environment);
		command._name = name;
		command._invite = invite;
		return command;
	}
	
	@Override
	public byte[] getPayload() {
		StringBuilder data = new StringBuilder();
		data.append("{\"command\":\"add_contact\"");
		data.append(",\"name\":").append(JSONObject.quote(_name));
		// passhash is sent only for channels and invite only otherwise; an empty or null value
		// leaves its key out entirely.
		if (_channel) {
			data.append(",\"channel\":true");
			if (!Utils.isEmpty(_passHash))
				data.append(",\"passhash\":").append(JSONObject.quote(_passHash));
		}
		else {
			if (!Utils.isEmpty(_invite))
				data.append(",\"invite\":").append(JSONObject.quote(_invite));
		}
		data.append("}");
		return StringHelper.toBytes(data.toString());
	}
}
