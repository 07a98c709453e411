/*
 * Keeps the latest cellular reading pushed by the telephony listener, from start() until close(),
 * and writes a diagnostic snapshot into a JSON object on demand. append adds cellular values only
 * when the SIM is ready and the reading is under 60 s old. Failures are written as signalError
 * instead of being thrown.
 */
package eu.norronex.ghostlab;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/** Event-driven cellular signal health; Wi-Fi is read only when diagnostics are appended. */
final class GhostSignalHealth {
    private final Context context;
    private TelephonyManager telephony;
    private Integer mobileLevel = null;
    private Integer mobileDbm = null;
    private long mobileAt = 0;
    private String error = "";

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override public void onSignalStrengthsChanged(SignalStrength strength) {
            if (strength == null) return;
            // dBm is reset on every update, so a value from an earlier update is never reused when
            // no cell has a plausible reading.
            mobileLevel = strength.getLevel(); mobileDbm = null; mobileAt = SystemClock.elapsedRealtime();
            // Per-cell strengths need API 29, and the cell with the highest level wins. For
            // example, readings of -200 (skipped), -95 at level 2 and -80 at level 3 give -80.
            if (Build.VERSION.SDK_INT >= 29) {
                CellSignalStrength best = null;
                for (CellSignalStrength candidate : strength.getCellSignalStrengths()) {
                    // Skip unavailable or implausible readings.
                    int dbm = candidate.getDbm();
                    if (dbm < -150 || dbm >= 0) continue;
                    if (best == null || candidate.getLevel() > best.getLevel()) best = candidate;
                }
                if (best != null) mobileDbm = best.getDbm();
            }
        }
    };

    GhostSignalHealth(Context context) { this.context = context.getApplicationContext(); }

    void start() {
        try {
            telephony = context.getSystemService(TelephonyManager.class);
            // An exception during registration is stored in error and reported by every later
            // append.
            if (telephony != null) telephony.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) { error = e.getClass().getSimpleName(); }
    }

    void append(JSONObject json) {
        try {
            ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                WifiManager wifi = context.getSystemService(WifiManager.class);
                WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
                // Only RSSI strictly between -127 and 0 is accepted, and it is mapped onto 5
                // levels, 0 to 4.
                if (info != null && info.getRssi() > -127 && info.getRssi() < 0) {
                    json.put("wifiRssi", info.getRssi());
                    json.put("wifiLevel", WifiManager.calculateSignalLevel(info.getRssi(), 5));
                    if (info.getLinkSpeed() > 0) json.put("wifiLinkMbps", info.getLinkSpeed());
                }
            }
            boolean ready = telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
            json.put("simReady", ready);
            // A reading taken at 10 000 ms of elapsed time and appended at 75 000 ms is 65 000 ms
            // old, so it is left out.
            if (ready && mobileLevel != null && SystemClock.elapsedRealtime() - mobileAt < 60_000) {
                json.put("cellularLevel", mobileLevel);
                if (mobileDbm != null) json.put("cellularDbm", mobileDbm);
            }
            if (!error.isEmpty()) json.put("signalError", error);
        } catch (Exception e) {
            // put can itself throw, so the fallback has its own try.
            try { json.put("signalError", e.getClass().getSimpleName()); } catch (Exception ignored) {}
        }
    }

    void close() {
        // LISTEN_NONE removes the listener's signal-strength registration.
        try { if (telephony != null) telephony.listen(listener, PhoneStateListener.LISTEN_NONE); }
        catch (Exception ignored) {}
    }
}
