package com.seldezo.client.core.invitations;

import com.seldezo.client.core.Constants;
import com.seldezo.client.core.Log;
import com.seldezo.core.PowerManager;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.Utils;
import com.seldezo.util.ArrayUtils;
import com.seldezo.util.UrlEncoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves the invitation a link or an intent carries and hands the result to a callback.
 *
 * An invitation is made of an optional invitation hash, which stands for the user who sent it,
 * and optional channel codes, which stand for the channels it invites to (with a phone number,
 * the codes are one-time codes sent to that phone). The hash is resolved with the reverse user
 * lookup ({@link Constants#getReverseUserUrl}), the codes with the channel names lookup
 * ({@link Constants#getChannelNamesByKeyUrl}).
 *
 * The values set by {@link #setInvitationHash}, {@link #setCodes} and {@link #setPhone} stay
 * pending until a call to {@link #process} or {@link #start} finds the client signed in and
 * online; {@link #start} is called when a sign-in completes.
 */
public class InvitationProcessor {

    /**
     * What the processor needs from the client. Every method is read on each use, so
     * restriction changes take effect at once.
     */
    public interface InvitationEnvironment {
        PowerManager getPowerManager();

        boolean isAddingChannelsRestricted();

        boolean isSignedIn();

        boolean isAddingContactsRestricted();

        HttpClient getHttpClient();

        boolean isOnline();
    }

    /**
     * Receives a resolved invitation. The methods are called on a background thread.
     */
    public interface InvitationCallback {
        /**
         * The user who sent the invitation.
         */
        void onInviter(String username);

        /**
         * The channels of the invitation; never empty.
         */
        void onChannels(ChannelInfo[] channels);

        /**
         * A lookup failed; the part that failed is dropped.
         */
        void onError(String error);
    }

    private static final String CPU_LOCK_TAG = "invitation";

    private final InvitationEnvironment environment;
    private final Object lock = new Object();
    private String invitationHash;
    private String[] codes;
    private String phone;
    private boolean running;

    public InvitationProcessor(InvitationEnvironment environment) {
        this.environment = environment;
    }

    public void setInvitationHash(String invitationHash) {
        synchronized (lock) {
            this.invitationHash = Utils.isEmpty(invitationHash) ? null : invitationHash;
        }
    }

    public void setCodes(String[] codes) {
        synchronized (lock) {
            this.codes = (codes == null || codes.length == 0) ? null : codes;
        }
    }

    public void setPhone(String phone) {
        synchronized (lock) {
            this.phone = Utils.isEmpty(phone) ? null : phone;
        }
    }

    /**
     * True while a hash or codes wait to be resolved.
     */
    public boolean isPending() {
        synchronized (lock) {
            return invitationHash != null || codes != null;
        }
    }

    /**
     * Called when a sign-in completes: resolves what is pending.
     */
    public void start(InvitationCallback callback) {
        process(callback);
    }

    /**
     * Resolves the pending invitation now if the client is signed in and online; otherwise it
     * stays pending for the next {@link #start}.
     */
    public void process(final InvitationCallback callback) {
        if (callback == null) {
            return;
        }
        final String hash;
        final String[] channelCodes;
        final String phoneNumber;
        synchronized (lock) {
            if (running || (invitationHash == null && codes == null)) {
                return;
            }
            if (!environment.isSignedIn() || !environment.isOnline()) {
                Log.write("(INVITATION) Postponing an invitation until signed in");
                return;
            }
            hash = invitationHash;
            channelCodes = codes;
            phoneNumber = phone;
            invitationHash = null;
            codes = null;
            phone = null;
            running = true;
        }
        final PowerManager powerManager = environment.getPowerManager();
        powerManager.acquireCpuLock(CPU_LOCK_TAG);
        powerManager.runAsync(() -> {
            try {
                resolve(hash, channelCodes, phoneNumber, callback);
            } catch (Throwable t) {
                Log.writeError("(INVITATION) Failed to process an invitation", t);
                callback.onError(t.toString());
            } finally {
                synchronized (lock) {
                    running = false;
                }
                powerManager.releaseCpuLock(CPU_LOCK_TAG);
            }
        }, CPU_LOCK_TAG);
    }

    private void resolve(String hash, String[] channelCodes, String phoneNumber, InvitationCallback callback) {
        if (hash != null) {
            if (environment.isAddingContactsRestricted()) {
                Log.write("(INVITATION) Ignoring the inviting user: adding contacts is restricted");
            } else {
                String username = resolveUser(hash, callback);
                if (!Utils.isEmpty(username)) {
                    callback.onInviter(username);
                }
            }
        }
        if (channelCodes != null) {
            if (environment.isAddingChannelsRestricted()) {
                Log.write("(INVITATION) Ignoring invitation channels: adding channels is restricted");
            } else {
                ChannelInfo[] channels = resolveChannels(channelCodes, phoneNumber, callback);
                if (channels != null && channels.length > 0) {
                    callback.onChannels(channels);
                }
            }
        }
    }

    /**
     * The reply is {"name": "..."} (or "username"); a plain text reply is the name itself.
     */
    private String resolveUser(String hash, InvitationCallback callback) {
        String body = get(Constants.getReverseUserUrl(hash), callback);
        if (body == null) {
            return null;
        }
        String trimmed = body.trim();
        if (!trimmed.startsWith("{")) {
            return trimmed;
        }
        try {
            JSONObject json = new JSONObject(trimmed);
            String error = json.optString("error");
            if (!Utils.isEmpty(error)) {
                callback.onError(error);
                return null;
            }
            String name = json.optString("name");
            return Utils.isEmpty(name) ? json.optString("username") : name;
        } catch (Throwable t) {
            callback.onError("bad user lookup reply");
            return null;
        }
    }

    /**
     * The reply is an array of channels, or an object with a "channels" array (or a "code" to
     * channel map). A channel is either its name or an object with "name" and an optional
     * "password" hash.
     */
    private ChannelInfo[] resolveChannels(String[] channelCodes, String phoneNumber, InvitationCallback callback) {
        StringBuilder csv = new StringBuilder();
        for (String code : channelCodes) {
            if (!Utils.isEmpty(code)) {
                if (csv.length() > 0) {
                    csv.append(",");
                }
                csv.append(code);
            }
        }
        if (csv.length() == 0) {
            return null;
        }
        String url = Constants.getChannelNamesByKeyUrl(csv.toString());
        if (phoneNumber != null) {
            url += "&phone=" + UrlEncoder.encode(phoneNumber);
        }
        String body = get(url, callback);
        if (body == null) {
            return null;
        }
        List<ChannelInfo> result = new ArrayList<>();
        try {
            String trimmed = body.trim();
            JSONArray array;
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                JSONObject json = new JSONObject(trimmed);
                String error = json.optString("error");
                if (!Utils.isEmpty(error)) {
                    callback.onError(error);
                    return null;
                }
                array = json.optJSONArray("channels");
                if (array == null) {
                    // A map of code to channel, in the order of the codes asked for.
                    array = new JSONArray();
                    for (String code : channelCodes) {
                        Object item = Utils.isEmpty(code) ? null : json.opt(code);
                        if (item != null) {
                            array.put(item);
                        }
                    }
                }
            }
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (item instanceof String) {
                    if (!Utils.isEmpty((String) item)) {
                        result.add(new ChannelInfo((String) item, null));
                    }
                } else if (item instanceof JSONObject) {
                    JSONObject channel = (JSONObject) item;
                    String name = channel.optString("name");
                    if (!Utils.isEmpty(name)) {
                        String password = channel.optString("password", null);
                        result.add(new ChannelInfo(name, Utils.isEmpty(password) ? null : password));
                    }
                }
            }
        } catch (Throwable t) {
            callback.onError("bad channel lookup reply");
            return null;
        }
        return result.toArray(new ChannelInfo[0]);
    }

    private String get(String url, InvitationCallback callback) {
        HttpClient http = environment.getHttpClient();
        HttpClient.HttpClientResult result = http.getSync(url, null, true, false, null);
        if (result == null || !result.success || result.data == null) {
            String error = result == null ? "no reply" : (result.error != null ? result.error : ("http " + result.statusCode));
            Log.writeError("(INVITATION) Lookup failed: " + error);
            callback.onError(error);
            return null;
        }
        return new String(ArrayUtils.join(result.data), StandardCharsets.UTF_8);
    }
}
