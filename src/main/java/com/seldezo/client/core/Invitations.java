/*
 * Builds a JSON invitation and posts it to the info service. The invitation holds the sender, a
 * "to" list of addresses and phone numbers, any channels with their password hashes, and the app
 * platform and version. The outcome is reported through the abstract callbacks. Calls run in this
 * order: the payload is validated and built, then onBeforeSend runs, then a CPU lock is taken and
 * the request is posted. The HTTP listener releases the lock and detaches itself on every outcome.
 * With sendFallbackLinks set, an HTTP error is reported as a creation, not as a failure.
 */
package com.seldezo.client.core;

import android.content.Context;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.core.PowerManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;

import java.util.List;

import javax.inject.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Invitation manager.
 */
public abstract class Invitations {

    public abstract void onInvitationsCreated(String url, List<String> sentTo, List<String> receivers);
    public abstract void onInvitationsFailed();
    public void onBeforeSend() {};

	public void send(final Context context, final PowerManager powerManager, final Provider<HttpClient> httpProvider,
                     String sender, final List<String> senders, final List<String> phones, final List<Channel> channels, boolean sendFallbackLinks) {
		// The call fails at once, with no request, when both address lists are null or empty.
		// Channels alone are not enough to send.
		if ((phones == null || phones.isEmpty()) && (senders == null || senders.isEmpty())) {
            onInvitationsFailed();
            return;
        }

		JSONObject json = new JSONObject();
		try {
			json.put("from", sender);
			JSONArray to = new JSONArray();
			// Entries from senders come first and phone numbers after them, all in one "to" array.
			if (senders != null)
				for (int i = 0; i < senders.size(); i++)
					to.put(senders.get(i));
			if (phones != null)
				for (int i = 0; i < phones.size(); i++)
					to.put(phones.get(i));
			json.put("to", to);
			if (channels != null && !channels.isEmpty()) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < channels.size(); i++) {
					JSONObject o = new JSONObject();
                    // Each channel is cast to ChannelImpl. Any other Channel type throws here, is
                    // caught below, and is reported as a failure.
                    ChannelImpl channel = (ChannelImpl)channels.get(i);
					o.put("name", channel.getName());
					// "passhash" is added only for password-protected channels. Other channels
					// carry just their name.
					if (((ChannelImpl)channels.get(i)).isPasswordProtected()) {
						o.put("passhash", channel.getMasterPassword());
					}
					array.put(o);
				}
				json.put("channels", array);
			}
			String s = SystemUtils.getPlatform() + " " + SystemUtils.getAppVersion(context);
			json.put("app", s);
		} catch (Exception ignored) {
            onInvitationsFailed();
            return;
        }

        onBeforeSend();
        final HttpClient httpClient = httpProvider.get();
        final HttpClientListenerAdapter httpListener = new HttpClientListenerAdapter() {
			@Override
			public void onHttpSuccess(HttpClient client, byte[][] data) {
                // The listener is detached and the lock released before the body is parsed, so the
                // callback runs with no request attached.
                httpClient.setListener(null);
				powerManager.releaseCpuLock("send invitations");
				String url = null;
				try {
					String s = StringUtils.fromUtf8(data);
					if (s == null) s = "";

					JSONObject o = new JSONObject(s);
					// url stays null when the body cannot be parsed as JSON, and becomes "" when
					// the object has no "code". onInvitationsCreated receives the two address
					// lists exactly as they were passed to send.
					url = o.optString("code");
				}
				catch (Exception ignored) {
				}

                onInvitationsCreated(url, senders, phones);
			}

			@Override
			public void onHttpError(HttpClient client, int result, String info,
									byte[][] data) {
				// With fallback links enabled, an error is handled as a success with no response
				// data. The created callback then still fires, and the listener detach and lock
				// release happen on that path.
				if (sendFallbackLinks) {
					Log.write("Failed to generate invitation (" + info + "), sending simple download links");
                    onHttpSuccess(client, null);
				}
                else {
                    Log.write("Failed to generate invitation (" + info + ")");
                    httpClient.setListener(null);
                    powerManager.releaseCpuLock("send invitations");
                    onInvitationsFailed();
                }
			}
		};

        // The lock is taken before the listener is set and the post starts. Both outcome paths
        // release it under the same "send invitations" tag.
        powerManager.acquireCpuLock("send invitations");
        httpClient.setListener(httpListener);
        httpClient.post(Constants.getInfoBaseUrl(), json, null, true, true, null, false);
	}
}
