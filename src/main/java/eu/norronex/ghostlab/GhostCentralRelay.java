package eu.norronex.ghostlab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seldezo.sdk.SeldezoChannel;
import com.seldezo.sdk.SeldezoContact;
import com.seldezo.sdk.SeldezoGroupConversation;
import com.seldezo.sdk.SeldezoUser;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

final class GhostCentralRelay {
    final GhostRadio radio;
    final GhostCloud cloud;
    final SharedPreferences prefs;
    final Handler main = new Handler(Looper.getMainLooper());
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    final AtomicBoolean busy = new AtomicBoolean();
    private volatile boolean disabling;
    volatile String lastError = "";

    GhostCentralRelay(GhostRadio owner) {
        radio = owner; cloud = new GhostCloud(owner.context);
        prefs = owner.context.getSharedPreferences("ghost_central", Context.MODE_PRIVATE);
        JSONObject pending = pending(); if (pending != null && "DISPATCHING".equals(pending.optString("localStatus"))) finish(pending.optBoolean("sdkInvoked") ? "UNCERTAIN" : "FAILED", pending.optBoolean("sdkInvoked") ? "PROCESS_RESTART" : "NOT_DISPATCHED");
        main.post(tick);
    }

    String account() { SharedPreferences ui = radio.context.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE); return ui.getString("radioNetwork", "") + "\u0000" + ui.getString("radioUser", ""); }
    boolean enabled() { return prefs.getBoolean("enabled", false) && cloud.deviceId().equals(prefs.getString("deviceId", "")) && account().equals(prefs.getString("account", "")) && cloud.prefs.getInt("assignmentVersion", 1) == prefs.getInt("assignmentVersion", -1); }
    void enable() { prefs.edit().putBoolean("enabled", true).putString("deviceId", cloud.deviceId()).putString("account", account()).putInt("assignmentVersion", cloud.prefs.getInt("assignmentVersion", 1)).commit(); lastError = ""; }
    void disable() { prefs.edit().putBoolean("enabled", false).commit(); disabling = true; if (radio.pendingTextRelay) radio.abortPendingText(); }
    JSONObject pending() { try { String s = prefs.getString("pending", null); return s == null ? null : new JSONObject(s); } catch (Exception e) { lastError = "LOCAL_STATE_INVALID"; return null; } }
    boolean save(JSONObject j) { return prefs.edit().putString("pending", j.toString()).commit(); }
    void finish(String status, String detail) { JSONObject j = pending(); if (j == null) return; try { j.put("localStatus", status).put("detail", detail); if (!save(j)) lastError = "LOCAL_STATE_SAVE_FAILED"; } catch (Exception e) { lastError = "LOCAL_STATE_SAVE_FAILED"; } }

    final Runnable tick = new Runnable() { public void run() { try { pump(); } finally { main.postDelayed(this, 15000L); } } };

    void pump() {
        if (!cloud.paired() || !GhostCommsService.running || busy.get()) return;
        JSONObject pending = pending();
        if (pending != null && "DISPATCHING".equals(pending.optString("localStatus"))) {
            if (System.currentTimeMillis() - pending.optLong("localStarted", 0) > 45000) { String status = pending.optBoolean("sdkInvoked") ? "UNCERTAIN" : "FAILED"; String detail = pending.optBoolean("sdkInvoked") ? "SDK_TIMEOUT" : "NOT_DISPATCHED_TIMEOUT"; if (pending.optBoolean("sdkInvoked")) radio.abortPendingText(); finish(status, detail); }
            return;
        }
        boolean authorized = enabled() && radio.connected; boolean leaving = disabling;
        final JSONObject catalog;
        try {
            SharedPreferences ui = radio.context.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE); JSONArray targets = new JSONArray(); Set<String> seen = new HashSet<>(); int bytes = 2;
            if (authorized) for (SeldezoContact contact : radio.contacts()) { String key = GhostContactPrefs.key(contact); if (!seen.add(key) || targets.length() >= 300 || key.length() > 240) continue; String name; if (contact instanceof SeldezoUser) name = ((SeldezoUser) contact).getDisplayName(); else if (contact instanceof SeldezoGroupConversation) name = ((SeldezoGroupConversation) contact).getDisplayName(); else name = contact.getName(); if (name == null || name.isEmpty()) name = contact.getName(); JSONObject item = new JSONObject().put("key", key).put("name", name.length() > 120 ? name.substring(0, 120) : name).put("kind", contact instanceof SeldezoGroupConversation ? "group" : contact instanceof SeldezoChannel ? "channel" : "contact"); int size = item.toString().getBytes(StandardCharsets.UTF_8).length + 1; if (bytes + size > 200000) continue; bytes += size; targets.put(item); }
            catalog = new JSONObject().put("session", radio.relaySession).put("network", ui.getString("radioNetwork", "")).put("username", ui.getString("radioUser", "")).put("targets", targets).put("ready", !radio.textUncertain);
        } catch (Exception e) { lastError = "CATALOG_FAILED"; return; }
        if (!authorized && pending == null && !leaving) return; if (!busy.compareAndSet(false, true)) return;
        worker.execute(() -> { try {
            if (pending != null) { if (!cloud.deviceId().equals(pending.optString("localDeviceId"))) { lastError = "PAIRING_CHANGED_PENDING_REPORT"; return; } cloud.request("/device/relay/result", new JSONObject().put("id", pending.getString("id")).put("claimToken", pending.getString("claimToken")).put("status", pending.getString("localStatus")).put("detail", pending.optString("detail", "SDK_RESULT")), true); prefs.edit().remove("pending").commit(); }
            if (leaving) { cloud.request("/device/relay/disable", new JSONObject(), true); disabling = false; }
            if (!authorized) return;
            cloud.request("/device/relay/catalog", catalog, true); lastError = "";
            if (prefs.contains("pending") || radio.pendingTextContact != null || radio.textUncertain) return;
            JSONObject claim = cloud.request("/device/relay/claim", new JSONObject().put("session", catalog.getString("session")), true).optJSONObject("message");
            if (claim == null) return; claim.put("localDeviceId", cloud.deviceId()).put("localStatus", "DISPATCHING").put("localStarted", System.currentTimeMillis());
            if (!save(claim)) { lastError = "LOCAL_STATE_SAVE_FAILED"; return; }
            main.post(() -> dispatch(claim));
        } catch (Exception e) { lastError = e instanceof GhostCloud.ApiException ? e.getMessage() : e.getClass().getSimpleName(); Log.w("GhostCentral", "Relay request failed: " + lastError); } finally { busy.set(false); } });
    }

    void dispatch(JSONObject job) {
        JSONObject pending = pending(); if (pending == null || !job.optString("id").equals(pending.optString("id")) || !"DISPATCHING".equals(pending.optString("localStatus"))) return;
        if (!enabled() || !radio.connected || !GhostCommsService.running || !radio.relaySession.equals(job.optString("session"))) { finish("FAILED", "STATE_CHANGED_BEFORE_SEND"); return; }
        SeldezoContact target = null; JSONObject wanted = job.optJSONObject("target");
        if (wanted != null) for (SeldezoContact contact : radio.contacts()) if (GhostContactPrefs.key(contact).equals(wanted.optString("key"))) { target = contact; break; }
        if (target == null) { finish("FAILED", "TARGET_NOT_AVAILABLE"); return; }
        if (radio.pendingTextContact != null) { finish("FAILED", "MANUAL_SEND_BUSY"); return; }
        if (target instanceof SeldezoChannel && ((SeldezoChannel) target).getStatus() != SeldezoChannel.ConnectionStatus.CONNECTED) { if (System.currentTimeMillis() - job.optLong("localStarted") > 20000) { finish("FAILED", "CHANNEL_NOT_CONNECTED_BEFORE_SEND"); return; } try { if (((SeldezoChannel) target).getStatus() == SeldezoChannel.ConnectionStatus.DISCONNECTED) radio.sdk.connectChannel((SeldezoChannel) target); } catch (Exception e) { finish("FAILED", "CHANNEL_CONNECT_FAILED"); return; } main.postDelayed(() -> dispatch(job), 500); return; }
        try { job.put("sdkInvoked", true); if (!save(job)) { finish("FAILED", "LOCAL_STATE_SAVE_FAILED"); return; } } catch (Exception e) { finish("FAILED", "LOCAL_STATE_SAVE_FAILED"); return; }
        radio.sendText(target, job.optString("text"), true);
    }
}
