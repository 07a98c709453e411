/*
 * Runs one channel search as an HTTP GET and turns the JSON reply into channel objects. search
 * resets the three outcome flags, attaches a listener, sets a 20-second timeout and sends the
 * request; each listener path then ends in one of the two abstract callbacks. Subclasses implement
 * onSearchSucceeded and onSearchFailed and can read isFailed, isMalformed and isTimedOut to tell
 * failure kinds apart. The flags live on the instance and are reset by every call, so overlapping
 * searches on one instance share them.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches for channels over HTTP.
 */
public abstract class SearchChannels {

    /**
     * Outcome of the latest search; malformed and timedOut are set only together with failed.
     */
    private boolean failed;
    private boolean malformed;
    private boolean timedOut;


    public boolean isFailed() {
        return failed;
    }

    public boolean isMalformed() {
        return malformed;
    }

    public boolean isTimedOut() {
        return timedOut;
    }


    public abstract void onSearchSucceeded(SearchChannels search, String criteria, List<Channel> channels);

    public abstract void onSearchFailed(SearchChannels search, String criteria);


    public void search(Provider<HttpClient> httpClientFactory, final ContactDependencies dependencies, final String query) {
        failed = false;
        malformed = false;
        timedOut = false;
        // Tick count at the start, used only for the elapsed milliseconds in the log lines.
        final long started = TimeHelper.getTickCount();
        final HttpClient httpClient = httpClientFactory.get();
        httpClient.setListener(new HttpClientListenerAdapter() {
            @Override
            public void onHttpError(HttpClient client, int statusCode, String statusText, byte[][] data) {
                // Each callback detaches the listener first, so the client holds no reference back
                // to this search.
                httpClient.setListener(null);
                failed = true;
                // A status text such as "Read timeout" sets timedOut; any other error leaves it
                // false while failed is still set.
                timedOut = StringHelper.indexOfIgnoreCase(statusText, "timeout") != -1;
                Log.writeErrorEntry("(SEARCH) Failed to receive channels in " + (TimeHelper.getTickCount() - started) + " ms ("
                        + statusCode + "; " + statusText + ")");
                onSearchFailed(SearchChannels.this, query);
            }

            @Override
            public void onHttpSuccess(HttpClient client, byte[][] data) {
                httpClient.setListener(null);
                if (data == null) {
                    failed = true;
                    Log.writeErrorEntry("(SEARCH) Received null channels response in " + (TimeHelper.getTickCount() - started) + " ms");
                    onSearchFailed(SearchChannels.this, query);
                    return;
                }
                // The response arrives as byte chunks decoded as UTF-8; a null decode becomes
                // empty text, which fails JSON parsing and is reported as malformed.
                String json = Utils.nullToEmpty(StringUtils.fromUtf8(data));
                JSONObject dict;
                try {
                    dict = new JSONObject(json);
                } catch (Throwable ex) {
                    failed = true;
                    malformed = true;
                    Log.writeErrorEntry("(SEARCH) Received bad channels json " + (TimeHelper.getTickCount() - started) + " ms");
                    onSearchFailed(SearchChannels.this, query);
                    return;
                }
                List<Channel> channels = new ArrayList<>();
                try {
                    // A non-empty error field counts as a failure even when the channel arrays are
                    // also present.
                    String error = dict.optString("error");
                    if (!error.isEmpty()) {
                        failed = true;
                        Log.writeErrorEntry("(SEARCH) Failed to get channels in " + (TimeHelper.getTickCount() - started) + " ms (" + error + ")");
                        onSearchFailed(SearchChannels.this, query);
                        return;
                    }
                    // channel_list, subscribers and owner are required: if one is missing, the
                    // read throws and the search fails as invalid. The other arrays are optional
                    // and have per-field defaults.
                    JSONArray arrayOfChannelNames = dict.getJSONArray("channel_list");
                    JSONArray arrayOfSubscribers = dict.getJSONArray("subscribers");
                    JSONArray arrayOfOwners = dict.getJSONArray("owner");
                    JSONArray arrayOfChannelOptions = dict.optJSONArray("channel_options");
                    JSONArray arrayOfChannelDescriptions = dict.optJSONArray("channel_description");
                    JSONArray arrayOfOnlineCounts = dict.optJSONArray("channel_online");
                    JSONArray memberThumbsArray = dict.optJSONArray("channel_thumbs");
                    JSONArray arrayOfProfileTimestamps = dict.optJSONArray("channel_profile_ts");
                    JSONArray arrayOfPictureTimestamps = dict.optJSONArray("channel_profile_ti");
                    int count = arrayOfChannelNames.length();
                    // All arrays are read in parallel by index i. An empty name skips that entry,
                    // but the index still advances, so later entries stay aligned; a subscribers
                    // or owner array shorter than the name list throws and fails the whole search.
                    for (int i = 0; i < count; i++) {
                        String name = arrayOfChannelNames.optString(i, null);
                        if (!Utils.isEmpty(name)) {
                            ChannelImpl channel = new ChannelImpl(dependencies, name);
                            ChannelProfileImpl profile = (ChannelProfileImpl)channel.getProfile();
                            // The same options integer feeds both the type and the password flag;
                            // for example 65 gives PROTECTED_PLUS with a password, and 6 gives
                            // PROTECTED without one.
                            int options = arrayOfChannelOptions != null ? arrayOfChannelOptions.optInt(i) : 0;
                            ChannelType channelType = parseChannelType(options);
                            channel.setChannelType(channelType);
                            channel.setDescription(arrayOfChannelDescriptions != null ? arrayOfChannelDescriptions.optString(i) : null);
                            channel.setPasswordProtected(arrayOfChannelOptions != null && isPasswordProtectedFlag(arrayOfChannelOptions.optInt(i)));
                            channel.setTotalCount(arrayOfSubscribers.getInt(i));
                            channel.setOwner(arrayOfOwners.getString(i));
                            channel.setConnectedCount(arrayOfOnlineCounts != null ? arrayOfOnlineCounts.optInt(i) : 0);
                            if (profile != null) {
                                profile.setType(channelType);
                                profile.setAbout(channel.getDescription());
                                profile.setHasPassword(channel.getPasswordProtected());
                                profile.setSmallImage(memberThumbsArray != null ? memberThumbsArray.optString(i) : null);
                                profile.setPictureTimestamp(arrayOfPictureTimestamps != null ? arrayOfPictureTimestamps.optLong(i, 0) : 0);
                                long profileTimestamp = arrayOfProfileTimestamps != null ? arrayOfProfileTimestamps.optLong(i, 0) : 0;
                                // A missing or non-positive profile timestamp is stored as 2
                                // rather than left at 0.
                                if (profileTimestamp < 1)
                                    profileTimestamp = 2;
                                profile.setTimestamp(profileTimestamp);
                            }
                            channel.setLatestProfileTimestamp(0);
                            channels.add(channel);
                        }
                    }
                    Log.write("(SEARCH) Received " + channels.size() + " channels in " + (TimeHelper.getTickCount() - started) + " ms");
                } catch (Throwable ex) {
                    failed = true;
                    Log.writeErrorEntry("(SEARCH) Received invalid channels in " + (TimeHelper.getTickCount() - started) + " ms (" + json + ")");
                    onSearchFailed(SearchChannels.this, query);
                    return;
                }
                // Called outside the try, so an exception from the success handler propagates
                // rather than turning into a failed search.
                onSearchSucceeded(SearchChannels.this, query, channels);
            }
        });
        httpClient.setTimeout(20000);
        Log.write("(SEARCH) Looking for channels [" + query + "]");
        httpClient.get(query, null, true, true, null);
    }

    private boolean isPasswordProtectedFlag(int flag) {
        return (flag & 1) != 0;
    }

    private ChannelType parseChannelType(int flags) {
        // Bits are checked from strongest to weakest: 64 wins over 4, 4 wins over 2, and none of
        // them gives OPEN. Bit 1 is read separately as the password flag.
        if ((flags & 64) != 0)
            return ChannelType.PROTECTED_PLUS;
        if ((flags & 4) != 0)
            return ChannelType.PROTECTED;
        if ((flags & 2) != 0)
            return ChannelType.BROADCAST;
        return ChannelType.OPEN;
    }
}
