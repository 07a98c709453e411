package eu.norronex.ghostlab;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Pairing with the Ghost central and duty setup: pair with the code from the administrator, start or
 * stop duty tracking, and see the queue, the last upload and what the device still lacks.
 */
public final class GhostDiagnosticsActivity extends Activity {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicBoolean busy = new AtomicBoolean();
    private GhostCloud cloud;
    private TextView pairing, report; private EditText code; private Button pair, forget, duty;
    private boolean resumed, destroyed;
    private final Runnable poll = new Runnable() { @Override public void run() { if (!resumed) return; draw(); main.postDelayed(this, 2000L); } };

    private String t(String hu, String en, String es) { return GhostText.t(this, hu, en, es); }
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
    private TextView text(String s, int sp) { TextView t = new TextView(this); t.setText(s); t.setTextSize(sp); t.setTextColor(0xffeef5ff); return t; }
    private Button button(String s) { Button b = new Button(this); b.setText(s); b.setAllCaps(false); b.setTextColor(0xffeef5ff); b.setBackgroundColor(0xff193b54); return b; }
    private LinearLayout.LayoutParams row() { LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, dp(44)); p.topMargin = dp(6); return p; }

    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        cloud = new GhostCloud(this);
        getWindow().setStatusBarColor(0xff0b192a); getWindow().setNavigationBarColor(0xff0b192a);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(dp(14), dp(10), dp(14), dp(16)); root.setBackgroundColor(0xff0b192a);
        LinearLayout top = new LinearLayout(this); top.setGravity(Gravity.CENTER_VERTICAL); root.addView(top);
        Button back = button("‹"); back.setContentDescription(t("Vissza", "Back", "Volver")); top.addView(back, new LinearLayout.LayoutParams(dp(40), dp(40))); back.setOnClickListener(v -> finish());
        TextView title = text(t("Párosítás és szolgálat", "Pairing and duty", "Vinculación y servicio"), 17); title.setTypeface(null, Typeface.BOLD); title.setPadding(dp(8), 0, 0, 0); top.addView(title);

        pairing = text("", 13); pairing.setPadding(0, dp(10), 0, dp(4)); root.addView(pairing);
        code = new EditText(this); code.setSingleLine(true); code.setTextColor(0xffeef5ff); code.setHintTextColor(0xff7d93a6); code.setHint(t("Párosító kód az admintól", "Pairing code from your administrator", "Código de vinculación del administrador")); root.addView(code);
        pair = button(t("Párosítás", "Pair device", "Vincular")); root.addView(pair, row()); pair.setOnClickListener(v -> pair());
        forget = button(t("Párosítás törlése", "Forget pairing", "Olvidar vinculación")); root.addView(forget, row()); forget.setOnClickListener(v -> forget());
        duty = button(""); root.addView(duty, row()); duty.setOnClickListener(v -> toggleDuty());
        Button battery = button(t("Akkumulátor-optimalizálás", "Battery optimisation", "Optimización de batería")); root.addView(battery, row());
        battery.setOnClickListener(v -> open(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)));
        Button buttons = button(t("Hardvergomb-teszt", "Hardware button test", "Prueba de botones")); root.addView(buttons, row());
        buttons.setOnClickListener(v -> startActivity(new Intent(this, GhostButtonTestActivity.class)));
        report = text("", 12); report.setPadding(0, dp(12), 0, 0); report.setTextIsSelectable(true); root.addView(report);
        ScrollView scroll = new ScrollView(this); scroll.addView(root); setContentView(scroll);
        draw();
    }

    private void open(Intent intent) { try { startActivity(intent); } catch (Exception ignored) {} }

    private void pair() {
        String value = code.getText().toString().trim();
        if (!value.matches("[A-Za-z0-9-]{6,64}")) { pairing.setText(t("Érvénytelen kód.", "Invalid code.", "Código no válido.")); return; }
        if (!busy.compareAndSet(false, true)) return;
        pairing.setText(t("Párosítás…", "Pairing…", "Vinculando…")); draw();
        worker.execute(() -> {
            String result;
            try {
                JSONObject data = cloud.request("/device/pair", new JSONObject().put("pairingCode", value).put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL).put("packageName", getPackageName()), false);
                String device = data.getString("deviceId"), credential = data.getString("credential");
                // Only a well-formed pairing is stored; the old session's config and state go with it.
                if (!device.matches("[A-Za-z0-9-]{8,64}") || credential.length() < 20 || credential.length() > 4096) throw new Exception("PAIRING_INVALID_RESPONSE");
                if (!cloud.prefs.edit().putString("deviceId", device).putString("credential", credential).putInt("assignmentVersion", data.optInt("assignmentVersion", 1)).remove("uiConfig").remove("uiState").commit()) throw new Exception("LOCAL_STATE_SAVE_FAILED");
                cloud.status(t("Párosítva · ", "Paired · ", "Vinculado · ") + GhostCloud.now());
                result = t("Párosítás kész.", "Device paired.", "Dispositivo vinculado.");
            } catch (GhostCloud.ApiException e) { result = t("Központi válasz: ", "Server response: ", "Respuesta del servidor: ") + e.getMessage(); }
            catch (Exception e) { result = t("Párosítás sikertelen: ", "Pairing failed: ", "Error de vinculación: ") + (e.getMessage() != null && e.getMessage().matches("[A-Z0-9_]{1,80}") ? e.getMessage() : e.getClass().getSimpleName()); }
            String shown = result;
            main.post(() -> { busy.set(false); if (destroyed) return; code.setText(""); draw(); pairing.setText(pairing.getText() + "\n" + shown); });
        });
    }

    private void forget() {
        stopService(new Intent(this, GhostCommsService.class));
        cloud.prefs.edit().remove("deviceId").remove("credential").remove("assignmentVersion").remove("uiConfig").remove("uiState").remove("lastSyncMillis").commit();
        cloud.status(t("Párosítás törölve", "Pairing removed", "Vinculación eliminada"));
        draw();
    }

    private void toggleDuty() {
        if (GhostCommsService.running) stopService(new Intent(this, GhostCommsService.class));
        else if (cloud.paired()) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= 31 && checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED))
                requestPermissions(Build.VERSION.SDK_INT >= 31 ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            else startDuty();
        }
        main.postDelayed(this::draw, 500);
    }

    // Duty that had to ask for permissions starts once the request is answered, whatever the answer,
    // so that tracking starts with what was granted.
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 12) return;
        startDuty();
        main.postDelayed(this::draw, 500);
    }

    private void startDuty() {
        try { startForegroundService(new Intent(this, GhostCommsService.class)); } catch (Exception e) { cloud.status(e.getClass().getSimpleName()); }
    }

    private String yes(boolean value) { return value ? "✓" : "✗"; }

    private void draw() {
        if (destroyed || report == null) return;
        boolean paired = cloud.paired();
        pairing.setText(paired ? t("Párosítva · eszköz: ", "Paired · device: ", "Vinculado · dispositivo: ") + cloud.deviceId() + " · v" + cloud.prefs.getInt("assignmentVersion", 1) : t("Az eszköz nincs párosítva.", "This device is not paired.", "Este dispositivo no está vinculado."));
        code.setEnabled(!paired && !busy.get()); pair.setEnabled(!paired && !busy.get()); forget.setEnabled(paired && !busy.get());
        duty.setEnabled(paired);
        duty.setText(GhostCommsService.running ? t("Szolgálat leállítása", "Stop duty", "Detener servicio") : t("Szolgálat indítása", "Start duty", "Iniciar servicio"));
        LocationManager locations = getSystemService(LocationManager.class);
        BluetoothManager bluetooth = getSystemService(BluetoothManager.class);
        PowerManager power = getSystemService(PowerManager.class);
        long sync = cloud.prefs.getLong("lastSyncMillis", 0);
        String live = "";
        try { live = new JSONObject(cloud.prefs.getString("uiState", "{}")).optString("liveState", ""); } catch (Exception ignored) {}
        report.setText(t("Állapot: ", "Status: ", "Estado: ") + cloud.prefs.getString("status", "—")
                + t("\nSzolgálat: ", "\nDuty: ", "\nServicio: ") + yes(GhostCommsService.running)
                + t("\nVárakozó események: ", "\nQueued events: ", "\nEventos en cola: ") + cloud.count()
                + t("\nUtolsó küldés: ", "\nLast upload: ", "\nÚltimo envío: ") + (sync > 0 ? DateFormat.getDateTimeInstance().format(new Date(sync)) : "—")
                + (live.isEmpty() ? "" : t("\nKözponti állapot: ", "\nServer state: ", "\nEstado del servidor: ") + live)
                + t("\n\nHelyengedély: ", "\n\nLocation permission: ", "\n\nPermiso de ubicación: ") + yes(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                + t("\nHelymeghatározás bekapcsolva: ", "\nLocation on: ", "\nUbicación activada: ") + yes(locations != null && locations.isLocationEnabled())
                + t("\nBluetooth bekapcsolva: ", "\nBluetooth on: ", "\nBluetooth activado: ") + yes(bluetooth != null && bluetooth.getAdapter() != null && bluetooth.getAdapter().isEnabled())
                + (Build.VERSION.SDK_INT >= 31 ? t("\nKözeli eszközök engedély: ", "\nNearby devices permission: ", "\nPermiso de dispositivos cercanos: ") + yes(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) : "")
                + (Build.VERSION.SDK_INT >= 33 ? t("\nÉrtesítések: ", "\nNotifications: ", "\nNotificaciones: ") + yes(checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) : "")
                + t("\nAkkumulátor-optimalizálás kikapcsolva: ", "\nBattery optimisation off: ", "\nOptimización de batería desactivada: ") + yes(power != null && power.isIgnoringBatteryOptimizations(getPackageName()))
                + t("\nLebegő gomb engedély: ", "\nFloating button permission: ", "\nPermiso de botón flotante: ") + yes(Settings.canDrawOverlays(this)));
    }

    @Override protected void onResume() { super.onResume(); resumed = true; main.removeCallbacks(poll); main.post(poll); }
    @Override protected void onPause() { resumed = false; main.removeCallbacks(poll); super.onPause(); }
    @Override protected void onDestroy() { destroyed = true; main.removeCallbacksAndMessages(null); worker.shutdown(); cloud.close(); super.onDestroy(); }
}
