// Stand-in for the unserved Snowplow Android tracker 2.x API (com.snowplowanalytics.snowplow): the
// tracker. Each tracked event is built as JSON with the tracker's settings, the subject's user id
// and the global contexts, and sent by HTTP POST to the configured endpoint on a background thread.
package com.snowplowanalytics.snowplow.controller;

import android.util.Log;
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.event.SelfDescribing;
import com.snowplowanalytics.snowplow.globalcontexts.GlobalContext;
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerController {
    private static final String TAG = "Snowplow";

    private final String namespace;
    private final NetworkConfiguration network;
    private final TrackerConfiguration config;
    private final GlobalContexts globalContexts = new GlobalContexts();
    private final Subject subject = new Subject();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "SnowplowSender");
        thread.setDaemon(true);
        return thread;
    });

    public TrackerController(String namespace, NetworkConfiguration network, TrackerConfiguration config) {
        this.namespace = namespace;
        this.network = network;
        this.config = config;
    }

    public GlobalContexts getGlobalContexts() {
        return globalContexts;
    }

    public Subject getSubject() {
        return subject;
    }

    public void track(SelfDescribing event) {
        String body;
        try {
            JSONArray contexts = new JSONArray();
            for (GlobalContext context : globalContexts.snapshot()) {
                for (SelfDescribingJson json : context.contexts) {
                    contexts.put(json.toJson());
                }
            }
            body = new JSONObject()
                    .put("namespace", namespace)
                    .put("appId", config.appId)
                    .put("settings", new JSONObject(config.flags))
                    .put("eventId", UUID.randomUUID().toString())
                    .put("timestamp", System.currentTimeMillis())
                    .put("userId", subject.userId == null ? JSONObject.NULL : subject.userId)
                    .put("event", event.toJson())
                    .put("contexts", contexts)
                    .toString();
        } catch (JSONException e) {
            Log.w(TAG, "Event not sent: " + e);
            return;
        }
        sender.execute(() -> send(body));
    }

    private void send(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(network.endpoint).openConnection();
            try {
                connection.setRequestMethod(network.method.name());
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    Log.w(TAG, "Event rejected with HTTP " + code);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "Event not sent: " + e);
        }
    }

    /** The contexts attached to every event, by tag. */
    public static class GlobalContexts {
        private final Map<String, GlobalContext> byTag = new LinkedHashMap<>();

        public synchronized boolean add(String tag, GlobalContext context) {
            if (byTag.containsKey(tag)) {
                return false;
            }
            byTag.put(tag, context);
            return true;
        }

        public synchronized GlobalContext remove(String tag) {
            return byTag.remove(tag);
        }

        synchronized GlobalContext[] snapshot() {
            return byTag.values().toArray(new GlobalContext[0]);
        }
    }

    /** Who the events are about. */
    public static class Subject {
        private volatile String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
