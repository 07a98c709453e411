package eu.norronex.ghostlab;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the Ghost central. Holds the device pairing (deviceId and credential in the ghost_cloud
 * preferences) and a local SQLite queue of events that stay on the phone until the central lists
 * them as accepted.
 */
final class GhostCloud {
    private static final String BASE = "https://api.vendor.example/ghost-api/v1";
    /**
     * The ghost.central.url system property replaces BASE, as the client's seldezo.server.*
     * properties replace its servers, so that a run can point the app at another central (the
     * stand-in of stubs/server, e.g. http://127.0.0.1:28801/ghost-api/v1).
     */
    static String base() {
        String url = System.getProperty("ghost.central.url");
        return url == null || url.isEmpty() ? BASE : url;
    }
    /** Oldest events beyond this are dropped, except SOS events, which are never discarded. */
    private static final int MAX_QUEUE = 5000;

    static final class ApiException extends Exception {
        final int status;
        ApiException(int status, String code) { super(code); this.status = status; }
    }

    final SharedPreferences prefs;
    private final Context context;
    private Queue queue;

    GhostCloud(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("ghost_cloud", Context.MODE_PRIVATE);
    }

    String deviceId() { return prefs.getString("deviceId", ""); }

    boolean paired() { return !deviceId().isEmpty() && !prefs.getString("credential", "").isEmpty(); }

    /** Local time of day, e.g. 14:05:09. */
    static String now() { return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()); }

    /** The latest line for the status screens; kept with the time it was written. */
    void status(String text) { prefs.edit().putString("status", text).putLong("statusAt", System.currentTimeMillis()).apply(); }

    private synchronized SQLiteDatabase db() {
        if (queue == null) queue = new Queue(context);
        return queue.getWritableDatabase();
    }

    void enqueue(String type, JSONObject payload) throws Exception {
        ContentValues row = new ContentValues();
        row.put("eventId", UUID.randomUUID().toString());
        row.put("type", type);
        row.put("createdAt", System.currentTimeMillis());
        row.put("session", prefs.getString("session", ""));
        row.put("payload", payload.toString());
        SQLiteDatabase db = db();
        if (db.insert("events", null, row) < 0) throw new Exception("QUEUE_WRITE_FAILED");
        if (DatabaseUtils.queryNumEntries(db, "events") > MAX_QUEUE)
            db.execSQL("DELETE FROM events WHERE id IN (SELECT id FROM events WHERE type != 'SOS' ORDER BY id LIMIT 100)");
    }

    int count() {
        try { return (int) DatabaseUtils.queryNumEntries(db(), "events"); } catch (Exception e) { return -1; }
    }

    /** The oldest 50 queued events, oldest first; SOS events go ahead of the rest. */
    JSONArray batch() throws Exception {
        JSONArray batch = new JSONArray();
        try (Cursor c = db().query("events", new String[]{"eventId", "type", "createdAt", "session", "payload"}, null, null, null, null,
                "CASE type WHEN 'SOS' THEN 0 ELSE 1 END, id", "50")) {
            while (c.moveToNext()) batch.put(new JSONObject().put("id", c.getString(0)).put("type", c.getString(1))
                    .put("createdAt", c.getLong(2)).put("session", c.getString(3)).put("payload", new JSONObject(c.getString(4))));
        }
        return batch;
    }

    void acknowledge(JSONArray accepted) throws Exception {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < accepted.length(); i++) db.delete("events", "eventId = ?", new String[]{accepted.getString(i)});
            db.setTransactionSuccessful();
        } finally { db.endTransaction(); }
    }

    /**
     * GET without a body, POST with one. With auth the pairing credential is sent; a non-2xx reply or
     * success false throws ApiException with the server's code. Returns the reply's data object.
     */
    JSONObject request(String path, JSONObject body, boolean auth) throws Exception {
        if (auth && !paired()) throw new ApiException(401, "NOT_PAIRED");
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "application/json");
            if (auth) {
                connection.setRequestProperty("Authorization", "Bearer " + prefs.getString("credential", ""));
                connection.setRequestProperty("X-Ghost-Device", deviceId());
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            }
            int status = connection.getResponseCode();
            JSONObject json;
            try (InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream()) {
                json = new JSONObject(read(in));
            } catch (Exception e) { throw new ApiException(status, "HTTP_" + status); }
            if (status < 200 || status >= 300 || !json.optBoolean("success")) {
                JSONObject error = json.optJSONObject("error");
                String code = error == null ? "" : error.optString("code");
                throw new ApiException(status, code.matches("[A-Z0-9_]{1,80}") ? code : "HTTP_" + status);
            }
            JSONObject data = json.optJSONObject("data");
            return data != null ? data : new JSONObject();
        } finally { connection.disconnect(); }
    }

    /** Replies over 1 MiB are refused. */
    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            if (out.size() + n > 1024 * 1024) throw new Exception("RESPONSE_TOO_LARGE");
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    synchronized void close() {
        if (queue != null) { queue.close(); queue = null; }
    }

    private static final class Queue extends SQLiteOpenHelper {
        Queue(Context context) { super(context, "ghost_cloud.db", null, 1); setWriteAheadLoggingEnabled(true); }
        @Override public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT NOT NULL UNIQUE, type TEXT NOT NULL, createdAt INTEGER NOT NULL, session TEXT NOT NULL, payload TEXT NOT NULL)");
        }
        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
