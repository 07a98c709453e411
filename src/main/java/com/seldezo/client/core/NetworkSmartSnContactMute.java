package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.utils.StringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Builds the edit_muted_list payload: the users to mute and the users to unmute. An empty side is
 * left out.
 */
public class NetworkSmartSnContactMute extends NetworkSmartSnCommand {
	private final List<String> mute;
	private final List<String> unmute;

	public NetworkSmartSnContactMute(NetworkCoreEnvironment environment, List<String> mute, List<String> unmute) {
		super(environment);
		this.mute = mute;
		this.unmute = unmute;
	}

	public NetworkSmartSnContactMute(NetworkCoreEnvironment environment, String mute, List<String> unmute) {
		this(environment, mute != null ? Collections.singletonList(mute) : null, unmute);
	}

	public NetworkSmartSnContactMute(NetworkCoreEnvironment environment, String mute, String unmute) {
		this(environment, mute != null ? Collections.singletonList(mute) : null,
				unmute != null ? Collections.singletonList(unmute) : null);
	}

	@Override
	public byte[] getPayload() {
		JSONObject json = new JSONObject();
		try {
			json.put("command", "edit_muted_list");
			if (mute != null && !mute.isEmpty()) {
				json.put("mute", new JSONArray(mute));
			}
			if (unmute != null && !unmute.isEmpty()) {
				json.put("unmute", new JSONArray(unmute));
			}
		} catch (Exception ignored) {
			// Only string keys and arrays are put, which cannot fail.
		}
		return StringHelper.toBytes(json.toString());
	}
}
