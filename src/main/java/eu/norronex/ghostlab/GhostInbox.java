package eu.norronex.ghostlab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.seldezo.sdk.SeldezoContact;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Incoming messages of one radio network and user, newest first, kept in preferences so the unread
 * state survives a restart. At most 100 entries are kept.
 */
final class GhostInbox {
    static final class Entry {
        final String key, name, kind, preview; final long timestamp; final boolean read;
        Entry(String key, String name, String kind, String preview, long timestamp, boolean read) {
            this.key = key; this.name = name; this.kind = kind; this.preview = preview; this.timestamp = timestamp; this.read = read;
        }
    }

    private final SharedPreferences prefs;
    private final List<Entry> entries = new ArrayList<>();

    GhostInbox(Context context, String network, String user) {
        String scope = network + "\u0000" + user;
        prefs = context.getApplicationContext().getSharedPreferences("ghost_inbox_" + Base64.encodeToString(scope.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE), Context.MODE_PRIVATE);
        try {
            JSONArray saved = new JSONArray(prefs.getString("entries", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject e = saved.getJSONObject(i);
                entries.add(new Entry(e.getString("key"), e.optString("name"), e.optString("kind"), e.optString("preview"), e.optLong("timestamp"), e.optBoolean("read")));
            }
        } catch (Exception e) { entries.clear(); }
    }

    /** False for a repeated delivery of the same message. */
    synchronized boolean receive(SeldezoContact contact, String kind, String preview, long timestamp) {
        if (contact == null) return false;
        String key = GhostContactPrefs.key(contact), text = preview == null ? "" : preview.length() > 200 ? preview.substring(0, 200) : preview;
        for (Entry e : entries) if (e.key.equals(key) && e.kind.equals(kind) && e.timestamp == timestamp && e.preview.equals(text)) return false;
        int at = 0;
        while (at < entries.size() && entries.get(at).timestamp > timestamp) at++;
        entries.add(at, new Entry(key, GhostWidgetProvider.name(contact), kind, text, timestamp, false));
        while (entries.size() > 100) entries.remove(entries.size() - 1);
        save();
        return true;
    }

    /** Marks the contact's messages up to timestamp as read; false when nothing changed. */
    synchronized boolean markRead(String key, long timestamp) {
        boolean changed = false;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (!e.read && e.key.equals(key) && e.timestamp <= timestamp) { entries.set(i, new Entry(e.key, e.name, e.kind, e.preview, e.timestamp, true)); changed = true; }
        }
        if (changed) save();
        return changed;
    }

    synchronized boolean hasUnread() { return unread() > 0; }

    synchronized int unread() { int n = 0; for (Entry e : entries) if (!e.read) n++; return n; }

    synchronized List<Entry> entries() { return Collections.unmodifiableList(new ArrayList<>(entries)); }

    private void save() {
        JSONArray out = new JSONArray();
        try {
            for (Entry e : entries) out.put(new JSONObject().put("key", e.key).put("name", e.name).put("kind", e.kind).put("preview", e.preview).put("timestamp", e.timestamp).put("read", e.read));
        } catch (Exception ignored) {}
        prefs.edit().putString("entries", out.toString()).apply();
    }
}
