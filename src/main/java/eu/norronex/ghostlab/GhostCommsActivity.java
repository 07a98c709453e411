package eu.norronex.ghostlab;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.seldezo.sdk.SeldezoContact;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ghost comms console: radio login, contacts and channels, hold-to-talk, texts, the inbox, duty
 * tracking with a hold-to-confirm SOS, and the links to the team map, floating button and pairing.
 */
public final class GhostCommsActivity extends Activity {
    private static final String SOURCE = "console";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final GhostSosPressState sos = new GhostSosPressState();
    private GhostRadio radio; private GhostCloud cloud; private GhostContactPrefs contactPrefs;
    private TextView status, selected, duty, sosLabel, relayError; private EditText network, user, pass, message;
    private Button connect, sosButton; private Switch tracking, relay; private GhostTalkView talk; private GhostBellView bell;
    private LinearLayout roster, inbox; private ScrollView rosterScroll, scroll; private View inboxTitle;
    private boolean resumed, rendering; private long drawnRevision = -1; private int drawnInbox = -1;

    /** Redraws every 500 ms while resumed. */
    private final Runnable pulse = new Runnable() { @Override public void run() { if (!resumed) return; draw(); main.postDelayed(this, 500L); } };
    private final Runnable inboxChanged = () -> { drawnInbox = -1; draw(); };
    /** Polls the held SOS press so the 3 s confirmation is felt before release. */
    private final Runnable sosPoll = new Runnable() { @Override public void run() { if (!sos.isActive()) return; onSos(sos.threshold(SystemClock.uptimeMillis())); if (sos.isActive()) main.postDelayed(this, 100L); } };

    private String t(String hu, String en, String es) { return GhostText.t(this, hu, en, es); }
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
    private TextView text(String s, int sp) { TextView t = new TextView(this); t.setText(s); t.setTextSize(sp); t.setTextColor(0xffeef5ff); return t; }
    private Button button(String s) { Button b = new Button(this); b.setText(s); b.setAllCaps(false); b.setTextSize(13); b.setTextColor(0xffeef5ff); b.setBackgroundColor(0xff193b54); return b; }
    private EditText field(String hint, String value) { EditText e = new EditText(this); e.setHint(hint); e.setText(value); e.setSingleLine(true); e.setTextColor(0xffeef5ff); e.setHintTextColor(0xff7d93a6); return e; }
    private LinearLayout.LayoutParams row(int height, int top) { LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, height); p.topMargin = top; return p; }
    private TextView section(LinearLayout root, String title) { TextView v = text(title, 14); v.setTypeface(null, Typeface.BOLD); v.setPadding(0, dp(14), 0, dp(4)); root.addView(v); return v; }

    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (getPackageName().equals("eu.norronex.ghostlab.livekittest") && CommTerms.INSTANCE.block(this)) return;
        radio = GhostRadio.get(this); cloud = new GhostCloud(this); contactPrefs = new GhostContactPrefs(this);
        getWindow().setStatusBarColor(0xff0b192a); getWindow().setNavigationBarColor(0xff0b192a);
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(dp(14), dp(10), dp(14), dp(16)); root.setBackgroundColor(0xff0b192a);

        LinearLayout top = new LinearLayout(this); top.setGravity(Gravity.CENTER_VERTICAL); root.addView(top);
        ImageView logo = new ImageView(this); logo.setImageResource(R.drawable.ghost_mark); logo.setContentDescription("Ghost"); top.addView(logo, new LinearLayout.LayoutParams(dp(30), dp(30)));
        TextView title = text("NORRONEX GHOST", 16); title.setTypeface(null, Typeface.BOLD); title.setPadding(dp(8), 0, 0, 0); title.setGravity(Gravity.CENTER_VERTICAL); top.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        Button language = button(GhostText.language(this).toUpperCase()); top.addView(language, new LinearLayout.LayoutParams(dp(52), dp(40)));
        language.setOnClickListener(v -> { String next = "hu".equals(GhostText.language(this)) ? "en" : "en".equals(GhostText.language(this)) ? "es" : "hu"; getSharedPreferences("ghost_ui", MODE_PRIVATE).edit().putString("language", next).apply(); GhostWidgetProvider.requestUpdate(this); recreate(); });
        bell = new GhostBellView(this); top.addView(bell, new LinearLayout.LayoutParams(dp(44), dp(44))); bell.setOnClickListener(v -> showInbox());

        status = text("", 13); status.setPadding(0, dp(6), 0, dp(6)); root.addView(status);

        section(root, t("Rádió fiók", "Radio account", "Cuenta de radio"));
        var ui = getSharedPreferences("ghost_ui", MODE_PRIVATE);
        network = field(t("Hálózat", "Network", "Red"), ui.getString("radioNetwork", "")); root.addView(network);
        user = field(t("Felhasználó", "Username", "Usuario"), ui.getString("radioUser", "")); root.addView(user);
        pass = field(t("Jelszó", "Password", "Contraseña"), ""); pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); root.addView(pass);
        connect = button(""); root.addView(connect, row(dp(44), dp(6))); connect.setOnClickListener(v -> toggleRadio());

        section(root, t("Beszéd", "Talk", "Hablar"));
        selected = text("", 13); root.addView(selected);
        talk = new GhostTalkView(this, radio, SOURCE); LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(dp(120), dp(120)); tp.gravity = Gravity.CENTER_HORIZONTAL; tp.topMargin = dp(6); root.addView(talk, tp);
        LinearLayout compose = new LinearLayout(this); compose.setGravity(Gravity.CENTER_VERTICAL); root.addView(compose, row(-2, dp(6)));
        message = field(t("Szöveges üzenet", "Text message", "Mensaje de texto"), ""); compose.addView(message, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = button(t("Küldés", "Send", "Enviar")); compose.addView(send, new LinearLayout.LayoutParams(dp(88), dp(44))); send.setOnClickListener(v -> sendText());

        section(root, t("Kontaktok és csatornák · ★ kedvenc · hosszan: alapértelmezett", "Contacts and channels · ★ favourite · long press: default", "Contactos y canales · ★ favorito · pulsación larga: predeterminado"));
        rosterScroll = new ScrollView(this); rosterScroll.setNestedScrollingEnabled(true); roster = new LinearLayout(this); roster.setOrientation(LinearLayout.VERTICAL); rosterScroll.addView(roster); root.addView(rosterScroll, row(dp(220), 0));

        inboxTitle = section(root, t("Beérkezett üzenetek", "Inbox", "Bandeja de entrada"));
        inbox = new LinearLayout(this); inbox.setOrientation(LinearLayout.VERTICAL); root.addView(inbox);

        section(root, t("Szolgálat", "Duty", "Servicio"));
        duty = text("", 12); root.addView(duty);
        tracking = new Switch(this); tracking.setText(t("Helyzet és események küldése (szolgálat)", "Send location and events (duty)", "Enviar ubicación y eventos (servicio)")); tracking.setTextColor(0xffeef5ff); root.addView(tracking);
        tracking.setOnCheckedChangeListener((b, on) -> { if (!rendering) setDuty(on); });
        relay = new Switch(this); relay.setText(t("Központi szövegküldés ezen a rádión", "Central texts through this radio", "Textos centrales por esta radio")); relay.setTextColor(0xffeef5ff); root.addView(relay);
        relay.setOnCheckedChangeListener((b, on) -> { if (rendering) return; if (on) radio.central.enable(); else radio.central.disable(); draw(); });
        relayError = text("", 11); relayError.setTextColor(0xffffc66b); root.addView(relayError);
        sosButton = button("SOS"); sosButton.setTextSize(18); sosButton.setTypeface(null, Typeface.BOLD); sosButton.setBackgroundColor(0xffa0182f); root.addView(sosButton, row(dp(56), dp(8)));
        sosLabel = text(t("Tartsd nyomva 3 mp-ig, majd engedd el", "Hold for 3 s, then release", "Mantén 3 s y suelta"), 11); sosLabel.setGravity(Gravity.CENTER); root.addView(sosLabel);
        sosButton.setOnTouchListener(this::onSosTouch);

        LinearLayout links = new LinearLayout(this); root.addView(links, row(dp(44), dp(10)));
        Button map = button(t("Csapattérkép", "Team map", "Mapa")); links.addView(map, new LinearLayout.LayoutParams(0, -1, 1)); map.setOnClickListener(v -> startActivity(new Intent(this, GhostTeamMapActivity.class)));
        Button overlay = button(t("Lebegő gomb", "Floating button", "Botón flotante")); links.addView(overlay, new LinearLayout.LayoutParams(0, -1, 1)); overlay.setOnClickListener(v -> startOverlay());
        Button setup = button(t("Párosítás és szolgálat", "Pairing and duty", "Vinculación y servicio")); root.addView(setup, row(dp(44), dp(6))); setup.setOnClickListener(v -> startActivity(new Intent(this, GhostDiagnosticsActivity.class)));

        scroll = new ScrollView(this); scroll.addView(root); setContentView(scroll);
        scroll.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> size(b - t, r - l));
        draw();
        if (saved == null && getIntent().getBooleanExtra("ghost_open_inbox", false)) main.post(this::showInbox);
    }

    /** Splits the visible height between the talk button and the contact list. */
    private void size(int height, int width) {
        int[] fit = GhostConsoleSizing.fit(height - dp(260), width - dp(28), dp(60), dp(140), dp(420));
        int talkSide = Math.max(dp(96), Math.min(fit[0], dp(160))), rosterSide = Math.max(dp(140), fit[1]);
        if (talk.getLayoutParams().height == talkSide && rosterScroll.getLayoutParams().height == rosterSide) return;
        main.post(() -> { talk.getLayoutParams().width = talkSide; talk.getLayoutParams().height = talkSide; rosterScroll.getLayoutParams().height = rosterSide; talk.requestLayout(); rosterScroll.requestLayout(); });
    }

    private void toggleRadio() {
        if (radio.connected || radio.connecting) { radio.release(SOURCE); radio.disconnect(); radio.widgetChanged(); draw(); return; }
        String n = network.getText().toString().trim(), u = user.getText().toString().trim(), p = pass.getText().toString();
        if (n.isEmpty() || u.isEmpty() || p.isEmpty()) { Toast.makeText(this, t("Add meg a hálózatot, a felhasználót és a jelszót.", "Enter network, username and password.", "Introduce red, usuario y contraseña."), Toast.LENGTH_LONG).show(); return; }
        getSharedPreferences("ghost_ui", MODE_PRIVATE).edit().putString("radioNetwork", n).putString("radioUser", u).apply();
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.RECORD_AUDIO);
        if (Build.VERSION.SDK_INT >= 33) wanted.add(Manifest.permission.POST_NOTIFICATIONS);
        ask(wanted);
        radio.connect(n, u, p); pass.setText(""); drawnRevision = -1; drawnInbox = -1; draw();
    }

    private void ask(List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        if (!missing.isEmpty()) requestPermissions(missing.toArray(new String[0]), 11);
    }

    private void sendText() {
        String body = message.getText().toString().trim();
        if (body.isEmpty() || radio.selected == null) { Toast.makeText(this, t("Válassz címzettet és írj üzenetet.", "Choose a recipient and write a message.", "Elige destinatario y escribe un mensaje."), Toast.LENGTH_SHORT).show(); return; }
        SeldezoContact target = radio.selected;
        radio.operation(() -> radio.sendText(target, body, false));
        message.setText(""); draw();
    }

    private void setDuty(boolean on) {
        if (!on) { stopService(new Intent(this, GhostCommsService.class)); main.postDelayed(this::draw, 300); return; }
        if (!cloud.paired()) { Toast.makeText(this, t("Előbb párosítsd az eszközt.", "Pair this device first.", "Vincula primero este dispositivo."), Toast.LENGTH_LONG).show(); startActivity(new Intent(this, GhostDiagnosticsActivity.class)); draw(); return; }
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= 31) { wanted.add(Manifest.permission.BLUETOOTH_SCAN); wanted.add(Manifest.permission.BLUETOOTH_CONNECT); }
        ask(wanted);
        try { startForegroundService(new Intent(this, GhostCommsService.class)); } catch (Exception e) { Toast.makeText(this, e.getClass().getSimpleName(), Toast.LENGTH_LONG).show(); }
        main.postDelayed(this::draw, 500);
    }

    private void startOverlay() {
        if (!radio.connected) { Toast.makeText(this, t("Előbb kapcsolódj.", "Connect first.", "Conecta primero."), Toast.LENGTH_SHORT).show(); return; }
        if (!Settings.canDrawOverlays(this)) { startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))); return; }
        try { startForegroundService(new Intent(this, GhostOverlayService.class)); } catch (Exception e) { Toast.makeText(this, e.getClass().getSimpleName(), Toast.LENGTH_LONG).show(); }
    }

    private boolean onSosTouch(View view, MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        String finger = "screen-" + event.getPointerId(event.getActionIndex());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: onSos(sos.down(finger, now)); main.removeCallbacks(sosPoll); main.postDelayed(sosPoll, 100L); break;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: onSos(sos.up(finger, now)); if (event.getActionMasked() == MotionEvent.ACTION_UP) view.performClick(); break;
            case MotionEvent.ACTION_CANCEL: sos.cancel(); main.removeCallbacks(sosPoll); sosLabel.setText(t("SOS megszakítva", "SOS cancelled", "SOS cancelado")); break;
            default: break;
        }
        return true;
    }

    private void onSos(GhostSosPressState.Result result) {
        switch (result) {
            case STARTED: sosLabel.setText(t("Tartsd nyomva…", "Keep holding…", "Mantén pulsado…")); break;
            case LONG_CONFIRMED:
                sosLabel.setText(t("Engedd el az SOS küldéséhez", "Release to send SOS", "Suelta para enviar SOS"));
                try { Vibrator v = getSystemService(Vibrator.class); if (v != null) v.vibrate(VibrationEffect.createOneShot(300L, VibrationEffect.DEFAULT_AMPLITUDE)); } catch (RuntimeException ignored) {}
                break;
            case LONG_RELEASED: case LATE_LONG_RELEASED:
                main.removeCallbacks(sosPoll);
                if (!GhostCommsService.running) { sosLabel.setText(t("Az SOS-hez indítsd el a szolgálatot.", "Start duty to send SOS.", "Inicia el servicio para enviar SOS.")); break; }
                startService(new Intent(this, GhostCommsService.class).setAction(GhostCommsService.SOS));
                sosLabel.setText(t("SOS elküldve a központnak", "SOS sent to the central", "SOS enviado a la central"));
                break;
            case SHORT_RELEASED: main.removeCallbacks(sosPoll); sosLabel.setText(t("Túl rövid: tartsd 3 mp-ig", "Too short: hold for 3 s", "Demasiado corto: mantén 3 s")); break;
            case EXPIRED: main.removeCallbacks(sosPoll); sosLabel.setText(t("Túl hosszú nyomás, SOS nem ment el", "Held too long, SOS not sent", "Pulsación demasiado larga, SOS no enviado")); break;
            default: break;
        }
    }

    private void showInbox() {
        drawnInbox = -1; draw();
        scroll.post(() -> scroll.smoothScrollTo(0, inboxTitle.getTop()));
    }

    private void draw() {
        if (radio == null || status == null) return;
        rendering = true;
        String notice = radio.operationNotice.isEmpty() ? "" : " · " + radio.operationNotice;
        status.setText("● " + GhostWidgetProvider.status(this, radio) + notice + "\n" + cloud.prefs.getString("status", ""));
        status.setTextColor(radio.connected ? 0xff69dec4 : 0xffffc66b);
        connect.setText(radio.connected || radio.connecting ? t("Kapcsolat bontása", "Disconnect", "Desconectar") : t("Kapcsolódás", "Connect", "Conectar"));
        boolean mic = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        talk.update(radio.connected && radio.selected != null && !radio.receiving && mic, radio.sending, radio.receiving);
        selected.setText(radio.selected == null ? t("Nincs kiválasztott kontakt", "No contact selected", "Ningún contacto seleccionado") : "→ " + GhostWidgetProvider.name(radio.selected) + " · " + GhostWidgetProvider.kind(this, radio.selected));
        bell.update(radio.inbox.hasUnread());
        if (drawnRevision != radio.revision) { drawnRevision = radio.revision; drawRoster(); }
        if (drawnInbox != radio.inbox.entries().size() + 1000 * radio.inbox.unread()) { drawnInbox = radio.inbox.entries().size() + 1000 * radio.inbox.unread(); drawInbox(); }
        tracking.setChecked(GhostCommsService.running);
        long sync = cloud.prefs.getLong("lastSyncMillis", 0);
        duty.setText((cloud.paired() ? t("Párosítva · ", "Paired · ", "Vinculado · ") + cloud.deviceId() : t("Nincs párosítva", "Not paired", "Sin vincular"))
                + (sync > 0 ? t("\nUtolsó küldés: ", "\nLast upload: ", "\nÚltimo envío: ") + DateFormat.getTimeInstance().format(new Date(sync)) : ""));
        relay.setVisibility(cloud.paired() ? View.VISIBLE : View.GONE);
        relay.setChecked(radio.central.enabled());
        relayError.setText(radio.central.lastError);
        rendering = false;
    }

    private void drawRoster() {
        roster.removeAllViews();
        List<SeldezoContact> contacts = GhostWidgetProvider.sorted(this, radio);
        if (contacts.isEmpty()) { roster.addView(text(radio.connected ? t("Nincs kontakt", "No contacts", "Sin contactos") : t("Kapcsolódj a kontaktokhoz", "Connect to load contacts", "Conecta para cargar contactos"), 12)); return; }
        String fallback = contactPrefs.defaultKey();
        for (SeldezoContact contact : contacts) {
            LinearLayout line = new LinearLayout(this); line.setGravity(Gravity.CENTER_VERTICAL);
            boolean current = radio.selected != null && radio.selected.isSameAs(contact);
            TextView label = text((current ? "● " : "") + GhostWidgetProvider.name(contact) + " · " + GhostWidgetProvider.kind(this, contact) + (GhostContactPrefs.key(contact).equals(fallback) ? t(" · alapértelmezett", " · default", " · predeterminado") : ""), 14);
            label.setPadding(dp(4), dp(8), dp(4), dp(8)); line.addView(label, new LinearLayout.LayoutParams(0, -2, 1));
            label.setOnClickListener(v -> { radio.operation(() -> radio.select(contact)); draw(); });
            label.setOnLongClickListener(v -> { if (GhostContactPrefs.key(contact).equals(contactPrefs.defaultKey())) contactPrefs.clearDefault(); else contactPrefs.setDefault(contact); drawnRevision = -1; draw(); return true; });
            Button star = button(contactPrefs.favorite(contact) ? "★" : "☆"); star.setBackgroundColor(0x00000000); line.addView(star, new LinearLayout.LayoutParams(dp(44), dp(44)));
            star.setOnClickListener(v -> { contactPrefs.toggleFavorite(contact); drawnRevision = -1; draw(); GhostWidgetProvider.requestUpdate(this); });
            roster.addView(line);
        }
    }

    private void drawInbox() {
        inbox.removeAllViews();
        List<GhostInbox.Entry> entries = radio.inbox.entries();
        if (entries.isEmpty()) { inbox.addView(text(t("Nincs üzenet", "No messages", "Sin mensajes"), 12)); return; }
        for (GhostInbox.Entry entry : entries.subList(0, Math.min(30, entries.size()))) {
            TextView line = text(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(entry.timestamp)) + " · " + entry.name + " · " + kindLabel(entry.kind) + (entry.preview.isEmpty() ? "" : "\n" + entry.preview), 13);
            line.setTypeface(null, entry.read ? Typeface.NORMAL : Typeface.BOLD); line.setPadding(dp(4), dp(6), dp(4), dp(6));
            line.setOnClickListener(v -> {
                radio.readInbox(entry.key, entry.timestamp);
                for (SeldezoContact contact : radio.contacts()) if (GhostContactPrefs.key(contact).equals(entry.key)) { radio.operation(() -> radio.select(contact)); break; }
                drawnInbox = -1; draw();
            });
            inbox.addView(line);
        }
    }

    private String kindLabel(String kind) {
        switch (kind) {
            case "voice": return t("hangüzenet", "voice", "voz");
            case "text": return t("szöveg", "text", "texto");
            case "image": return t("kép", "image", "imagen");
            case "location": return t("helyzet", "location", "ubicación");
            case "alert": return t("riasztás", "alert", "alerta");
            default: return kind;
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent); setIntent(intent);
        if (radio != null && intent.getBooleanExtra("ghost_open_inbox", false)) showInbox();
    }

    @Override protected void onResume() { super.onResume(); if (radio == null) return; resumed = true; radio.addInboxListener(inboxChanged); main.removeCallbacks(pulse); main.post(pulse); }

    @Override protected void onPause() { resumed = false; main.removeCallbacks(pulse); sos.cancel(); main.removeCallbacks(sosPoll); if (radio != null) { radio.release(SOURCE); radio.removeInboxListener(inboxChanged); } super.onPause(); }

    @Override protected void onDestroy() { main.removeCallbacksAndMessages(null); if (radio != null) { radio.release(SOURCE); radio.removeInboxListener(inboxChanged); } if (cloud != null) cloud.close(); super.onDestroy(); }

    /** The hardware talk key (5007) talks from the console too; auto-repeat does not press again. */
    @Override public boolean dispatchKeyEvent(KeyEvent e) { if (e.getKeyCode() == 5007 && radio != null) { if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) radio.press("hardware"); if (e.getAction() == KeyEvent.ACTION_UP) radio.release("hardware"); return true; } return super.dispatchKeyEvent(e); }
}
