/*
 * Runs tracking as a location-type foreground service. Every 15 seconds it records an observation:
 * smoothed signal strengths of configured BLE anchors, battery, a recent location, network
 * transport and diagnostics. BLE scan callbacks, location updates and a receiver for hardware
 * button and Bluetooth broadcasts feed shared state on the main thread. Each event is stored in
 * the GhostCloud queue before any upload is tried, and a single-thread executor does the uploads,
 * one flush at a time. The anchor list comes from a device config fetched during flush, and
 * beacons missing from that list are dropped.
 */
package eu.norronex.ghostlab;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class GhostCommsService extends Service {
    static final String SOS = "eu.norronex.ghostlab.CLOUD_SOS";
    /**
     * Set true only at the end of a successful onCreate and false in onDestroy. While it is false,
     * tick does nothing and SOS intents are ignored.
     */
    static volatile boolean running = false;

    String tr(String hu, String en, String es) { return GhostText.t(this, hu, en, es); }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    /**
     * True while a flush task is queued or running. A second flush requested in that time returns
     * at once instead of queuing another upload.
     */
    private final AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Keyed "UUID:major:minor". Both maps are changed only on the main thread: readBeacon posts
     * its updates there, and observation runs inside tick on the main looper. seen holds the
     * elapsedRealtime of the last sighting, which is used to expire entries.
     */
    private final Map<String, JSONObject> readings = new HashMap<>();
    private final Map<String, Long> seen = new HashMap<>();
    private GhostCloud cloud;
    private GhostSignalHealth signalHealth;
    /**
     * Written by the upload thread and read by the beacon and main-thread code, so it is volatile.
     * It stays null until the first config fetch succeeds, and every beacon is ignored until then.
     */
    private volatile JSONObject config;
    private BluetoothAdapter bluetooth;
    private BluetoothLeScanner scanner;
    private boolean scanActive = false;
    private LocationManager locations;
    private Location location;
    private boolean receiverRegistered = false;
    /** Set once SESSION_START is queued, so onDestroy queues SESSION_END only for a session that began. */
    private boolean sessionStarted = false;
    /**
     * Reported in each observation's diagnostics. An empty string means no error was recorded.
     */
    private String scanError = "", gpsError = "";
    /**
     * Counts completed ticks. Every fourth value, about once a minute, makes tick retry a stopped
     * scan and makes flush refetch the config.
     */
    private volatile long ticks = 0;

    private final ScanCallback scan = new ScanCallback() {
        @Override public void onScanResult(int callbackType, ScanResult result) { readBeacon(result); }
        @Override public void onBatchScanResults(List<ScanResult> results) { for (ScanResult result : results) readBeacon(result); }
        // Clearing scanActive lets the next fourth tick call startScan again.
        @Override public void onScanFailed(int errorCode) { scanActive = false; scanError = "BLE scan error " + errorCode; }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location fresh) { location = fresh; }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider) { }
        @Override public void onProviderDisabled(String provider) { gpsError = tr("Helymeghatározó kikapcsolva: ", "Location provider off: ", "Proveedor de ubicación desactivado: ") + provider; }
    };

    private final BroadcastReceiver buttons = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Bluetooth state changes never become events. STATE_ON restarts the scan, and any
            // other state, including a missing extra (which reads as 0), marks scanning inactive.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_ON) startScan();
                else { scanActive = false; scanError = tr("Bluetooth kikapcsolva", "Bluetooth off", "Bluetooth desactivado"); }
                return;
            }
            // Every other registered action is a hardware button broadcast. It is stored as a
            // diagnostic-only BUTTON event, and then an upload is tried.
            try {
                cloud.enqueue("BUTTON", new JSONObject().put("action", action).put("diagnosticOnly", true));
                flush();
            } catch (Exception e) { cloud.status(tr("Gombesemény mentési hiba: ", "Button event save failed: ", "Error al guardar evento de botón: ") + e.getMessage()); }
        }
    };

    /**
     * Runs on the main looper and reposts itself after 15000 ms, even when saving failed. The loop
     * ends only when running is false or onDestroy removes it.
     */
    private final Runnable tick = new Runnable() { @Override public void run() {
        if (!running) return;
        try {
            cloud.enqueue("OBSERVATION", observation());
            flush();
            ticks++;
            // With ticks 4, 8, 12 and so on, a scan that failed or was stopped is retried roughly
            // every 60 s.
            if (ticks % 4 == 0 && !scanActive) startScan();
        } catch (Exception e) { cloud.status(tr("Helyi mentési hiba: ", "Local save failed: ", "Error al guardar localmente: ") + e.getMessage()); }
        main.postDelayed(this, 15000);
    }};

    @Override public void onCreate() {
        super.onCreate();
        // The LiveKit test package may only run once the comm terms allow it.
        if (getPackageName().equals("eu.norronex.ghostlab.livekittest") && !CommTerms.INSTANCE.canUse(this)) { stopSelf(); return; }
        // onDestroy treats a null cloud as the sign that onCreate returned before setup.
        cloud = new GhostCloud(this);
        try {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("ghost_comms", tr("Ghost Comms kapcsolat", "Ghost connection", "Conexión Ghost"), NotificationManager.IMPORTANCE_LOW));
            Intent openIntent = new Intent(this, GhostCommsActivity.class);
            PendingIntent open = PendingIntent.getActivity(this, 2, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(this, "ghost_comms").setSmallIcon(android.R.drawable.ic_menu_mylocation).setContentTitle("Norronex Ghost Comms").setContentText(tr("Helyadatok és események figyelése aktív", "Location and event tracking active", "Seguimiento de ubicaciones y eventos activo")).setContentIntent(open).setOngoing(true).build();
            // Foreground starts before the pairing check, so the service is already foreground
            // when the error path calls stopSelf. On API 29 and later it declares the location
            // service type.
            if (Build.VERSION.SDK_INT >= 29) startForeground(2402, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION); else startForeground(2402, notification);
            // When the device is not paired, control jumps to the catch, which reports the failure
            // and stops the service.
            if (!cloud.paired()) throw new Exception(tr("Nincs párosítva", "Not paired", "Sin vincular"));
            // commit writes synchronously, so the new session id is stored before SESSION_START is
            // enqueued.
            cloud.prefs.edit().putString("session", UUID.randomUUID().toString()).commit();
            cloud.enqueue("SESSION_START", new JSONObject());
            sessionStarted = true;
            bluetooth = getSystemService(BluetoothManager.class).getAdapter();
            startScan(); startLocation();
            signalHealth = new GhostSignalHealth(this);
            signalHealth.start();
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registers 18 actions: 3 families, 2 indices and 3 actions, for example
            // "com.ptt1.action.PTT.down" or "com.sos2.action.SOS.long".
            for (String family : new String[]{"ptt", "sos", "fn"}) for (int i = 1; i <= 2; i++) for (String action : new String[]{"down", "up", "long"}) filter.addAction("com." + family + i + ".action." + family.toUpperCase(Locale.US) + "." + action);
            // Exported so broadcasts from other apps reach the receiver. receiverRegistered makes
            // onDestroy unregister only when this line was reached.
            ContextCompat.registerReceiver(this, buttons, filter, ContextCompat.RECEIVER_EXPORTED);
            receiverRegistered = true;
            running = true;
            cloud.status(tr("Figyelés aktív; kapcsolódás a Ghost központhoz…", "Tracking active; connecting to Ghost…", "Seguimiento activo; conectando a Ghost…"));
            // The first tick runs straight away rather than after 15 s.
            main.post(tick);
        } catch (Exception e) { cloud.status(tr("Figyelés indítási hiba: ", "Tracking start failed: ", "Error al iniciar seguimiento: ") + e.getMessage()); stopSelf(); }
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (getPackageName().equals("eu.norronex.ghostlab.livekittest") && !CommTerms.INSTANCE.canUse(this)) { stopSelf(); return START_NOT_STICKY; }
        // SOS is handled only while tracking runs. START_NOT_STICKY means the system does not
        // recreate the service after killing it.
        if (intent != null && SOS.equals(intent.getAction()) && running) {
            // Save the SOS locally first, then try to send it.
            try { cloud.enqueue("SOS", new JSONObject().put("source", "screen_confirmed")); cloud.status(tr("SOS helyben elmentve; küldés folyamatban…", "SOS saved locally; sending…", "SOS guardado localmente; enviando…")); flush(); }
            catch (Exception e) { cloud.status(tr("SOS nem menthető: ", "Cannot save SOS: ", "No se puede guardar SOS: ") + e.getMessage()); }
        }
        return START_NOT_STICKY;
    }

    private void startScan() {
        try {
            // When Bluetooth is off, the receiver restarts scanning once STATE_ON arrives.
            if (bluetooth == null || !bluetooth.isEnabled()) { scanError = tr("Bluetooth nem elérhető / kikapcsolva", "Bluetooth unavailable / off", "Bluetooth no disponible / desactivado"); return; }
            if (scanActive) return;
            scanner = bluetooth.getBluetoothLeScanner();
            if (scanner == null) return;
            // Matches manufacturer id 76 data whose first two bytes are exactly 2 and 21, since
            // the mask checks both bytes fully.
            ScanFilter filter = new ScanFilter.Builder().setManufacturerData(76, new byte[]{2, 21}, new byte[]{(byte)0xff, (byte)0xff}).build();
            scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scan);
            scanActive = true; scanError = "";
        } catch (Exception e) { scanActive = false; scanError = e.getClass().getSimpleName(); }
    }

    private void startLocation() {
        // Without fine location permission, no updates are requested and the error stays in
        // diagnostics.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) { gpsError = tr("Helyengedély hiányzik", "Location permission missing", "Falta permiso de ubicación"); return; }
        try {
            locations = getSystemService(LocationManager.class);
            // Each enabled provider, GPS and network, sends updates every 10 s or 5 m on the main
            // looper. Both share one listener, so the latest fix from either provider wins.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) if (locations.isProviderEnabled(provider)) locations.requestLocationUpdates(provider, 10000, 5f, locationListener, Looper.getMainLooper());
        } catch (Exception e) { gpsError = e.getClass().getSimpleName(); }
    }

    private void readBeacon(ScanResult result) {
        try {
            if (result.getScanRecord() == null) return;
            byte[] data = result.getScanRecord().getManufacturerSpecificData(0x004c);
            // The payload needs at least 23 bytes: a 2-byte prefix, 16 UUID bytes, 2 major bytes
            // and 2 minor bytes, plus one byte more that is not read here.
            if (data == null || data.length < 23 || data[0] != 2 || data[1] != 21) return;
            // Reads bytes 2 to 17 as two big-endian longs, which form the UUID.
            ByteBuffer buffer = ByteBuffer.wrap(data, 2, 16);
            String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString().toUpperCase(Locale.US);
            // Big-endian unsigned 16-bit values: data[18]=0x01 and data[19]=0x02 give major 258.
            int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff), minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
            String key = uuid + ":" + major + ":" + minor;
            JSONObject currentConfig = config;
            if (currentConfig == null) return;
            JSONArray anchors = currentConfig.getJSONArray("anchors");
            boolean known = false;
            for (int i = 0; i < anchors.length(); i++) { JSONObject anchor = anchors.getJSONObject(i); if (anchor.getString("uuid").equalsIgnoreCase(uuid) && anchor.getInt("major") == major && anchor.getInt("minor") == minor) { known = true; break; } }
            if (!known) return;
            JSONObject reading = new JSONObject().put("uuid", uuid).put("major", major).put("minor", minor).put("rssi", result.getRssi());
            // Exponential smoothing on the main thread weights the previous value by 0.65 and the
            // new one by 0.35. For example, a previous -70 and a new -60 give -66.5. Each sighting
            // also refreshes the seen time.
            main.post(() -> { try { JSONObject previous = readings.get(key); if (previous != null) reading.put("rssi", previous.getDouble("rssi") * 0.65 + reading.getDouble("rssi") * 0.35); readings.put(key, reading); seen.put(key, SystemClock.elapsedRealtime()); } catch (Exception ignored) {} });
        } catch (Exception ignored) {}
    }

    private JSONObject observation() throws Exception {
        JSONArray anchors = new JSONArray(); long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<String, Long>> iterator = seen.entrySet().iterator();
        // Entries unseen for more than 20 s are removed from both maps. At most 64 fresh readings
        // are reported, but expiry still runs over every entry.
        while (iterator.hasNext()) { Map.Entry<String, Long> entry = iterator.next(); if (now - entry.getValue() > 20000) { readings.remove(entry.getKey()); iterator.remove(); } else if (anchors.length() < 64) anchors.put(readings.get(entry.getKey())); }
        JSONObject observation = new JSONObject().put("anchors", anchors);
        // Registering with a null receiver only returns the last sticky battery intent, so nothing
        // is left registered.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Gives a percentage, for example level 45 with scale 50 gives 90.0. Missing or invalid
        // extras leave battery out.
        if (battery != null) { int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1), scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1); if (level >= 0 && scale > 0) observation.put("battery", level * 100.0 / scale); }
        // Location is included only when the fix is under 30 s old, comparing elapsedRealtimeNanos
        // converted to ms, and has an accuracy.
        if (location != null && now - location.getElapsedRealtimeNanos() / 1000000 < 30000 && location.hasAccuracy()) observation.put("location", new JSONObject().put("latitude", location.getLatitude()).put("longitude", location.getLongitude()).put("accuracy", location.getAccuracy()));
        String transport = "offline"; ConnectivityManager connectivity = getSystemService(ConnectivityManager.class); Network network = connectivity.getActiveNetwork(); NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
        // Wi-Fi takes precedence over cellular. With no capabilities for the active network,
        // transport stays "offline".
        if (capabilities != null) transport = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "other";
        JSONObject diagnostics = new JSONObject().put("bleScanning", scanActive).put("bleError", scanError).put("locationError", gpsError).put("transport", transport).put("queueDepth", cloud.count());
        if (signalHealth != null) signalHealth.append(diagnostics);
        GhostRadio radio = GhostRadio.peek();
        // radioIdentity is always present. It holds the ghost_ui network and user while the radio
        // is connected, and JSON null otherwise.
        if (radio != null && radio.connected) {
            SharedPreferences ui = getSharedPreferences("ghost_ui", MODE_PRIVATE);
            observation.put("radioIdentity", new JSONObject().put("network", ui.getString("radioNetwork", "")).put("username", ui.getString("radioUser", "")));
        } else observation.put("radioIdentity", JSONObject.NULL);
        observation.put("diagnostics", diagnostics);
        return observation;
    }

    private void flush() {
        // A skipped flush loses nothing, because its events stay queued and go with a later flush.
        if (!sending.compareAndSet(false, true)) return;
        network.execute(() -> {
            try {
                // The config is fetched when absent or on every fourth tick. Its assignmentVersion
                // and full JSON are saved for the UI.
                if (config == null || ticks % 4 == 0) { JSONObject fresh = cloud.request("/device/config", null, true); config = fresh; cloud.prefs.edit().putInt("assignmentVersion", fresh.getInt("assignmentVersion")).putString("uiConfig", fresh.toString()).apply(); }
                // Sends at most 10 batches per flush and stops early once the queue is empty. Only
                // the ids the server lists as accepted are acknowledged. Any exception ends the
                // loop and leaves the rest queued.
                for (int round = 0; round < 10; round++) { JSONArray batch = cloud.batch(); if (batch.length() == 0) break; JSONObject result = cloud.request("/device/events", new JSONObject().put("events", batch), true); cloud.acknowledge(result.getJSONArray("accepted")); cloud.prefs.edit().putLong("lastSyncMillis", System.currentTimeMillis()).putString("uiState", result.getJSONObject("state").toString()).apply(); cloud.status(tr("Kapcsolat OK · ", "Connected · ", "Conectado · ") + GhostCloud.now() + tr("\nKözponti állapot: ", "\nServer state: ", "\nEstado del servidor: ") + result.getJSONObject("state").optString("liveState", "UNKNOWN")); }
            } catch (GhostCloud.ApiException e) {
                cloud.status(tr("Központi válasz: ", "Server response: ", "Respuesta del servidor: ") + e.getMessage() + tr("; az események a telefonon maradnak.", "; events remain on the phone.", "; los eventos permanecen en el teléfono."));
                // 401 or 403 stops the service, posted to the main thread. Other API errors only
                // report, and the events remain queued.
                if (e.status == 401 || e.status == 403) main.post(this::stopSelf);
            } catch (Exception e) { cloud.status(tr("Nincs sikeres adatküldés: ", "No successful upload: ", "Sin envío correcto: ") + e.getClass().getSimpleName() + tr(". Helyi tárolás aktív.", ". Local storage active.", ". Guardado local activo.")); }
            finally { sending.set(false); }
        });
    }

    @Override public void onDestroy() {
        // onCreate returned before setup, so only the foreground state and the executor need
        // releasing.
        if (cloud == null) { stopForeground(STOP_FOREGROUND_REMOVE); network.shutdown(); super.onDestroy(); return; }
        boolean started = running; running = false; main.removeCallbacks(tick);
        if (signalHealth != null) signalHealth.close();
        try { if (scanner != null && scanActive) scanner.stopScan(scan); } catch (Exception ignored) {}
        try { if (locations != null) locations.removeUpdates(locationListener); } catch (Exception ignored) {}
        if (receiverRegistered) unregisterReceiver(buttons);
        // SESSION_END is only enqueued here. The executor shuts down without a flush, so it is
        // uploaded on a later start.
        if (sessionStarted) try { cloud.enqueue("SESSION_END", new JSONObject()); } catch (Exception ignored) {}
        if (started) cloud.status(tr("Figyelés leállítva. A megmaradt események következő indításkor továbbítódnak.", "Tracking stopped. Pending events will be sent on next start.", "Seguimiento detenido. Los pendientes se enviarán al iniciar de nuevo."));
        stopForeground(STOP_FOREGROUND_REMOVE); network.shutdown(); super.onDestroy();
    }

    /**
     * Binding is not supported, so the service works only when started.
     */
    @Override public IBinder onBind(Intent intent) { return null; }
}
