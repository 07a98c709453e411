package eu.norronex.ghostlab;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.seldezo.sdk.SeldezoChannel;
import com.seldezo.sdk.SeldezoContact;
import com.seldezo.sdk.SeldezoGroupConversation;
import com.seldezo.sdk.SeldezoUser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ghost home-screen widget: radio status, selected contact, up to four favourite rows, inbox bell and
 * a talk button that opens the compact talk panel.
 */
public final class GhostWidgetProvider extends AppWidgetProvider {
    static final String SELECT = "eu.norronex.ghostlab.GHOST_WIDGET_SELECT";
    static final String REFRESH = "eu.norronex.ghostlab.GHOST_WIDGET_REFRESH";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Context pending;
    /** Radio changes arrive in bursts, so redraws are coalesced to one per 200 ms. */
    private static final Runnable redraw = () -> { Context c = pending; pending = null; if (c != null) render(c); };

    static void requestUpdate(Context context) {
        pending = context.getApplicationContext();
        main.removeCallbacks(redraw);
        main.postDelayed(redraw, 200);
    }

    static String name(SeldezoContact contact) {
        String name = contact instanceof SeldezoUser ? ((SeldezoUser) contact).getDisplayName()
                : contact instanceof SeldezoGroupConversation ? ((SeldezoGroupConversation) contact).getDisplayName() : null;
        return name == null || name.isEmpty() ? contact.getName() : name;
    }

    static String kind(Context c, SeldezoContact contact) {
        if (contact instanceof SeldezoGroupConversation) return GhostText.t(c, "Csoport", "Group", "Grupo");
        if (contact instanceof SeldezoChannel) return GhostText.t(c, "Csatorna", "Channel", "Canal");
        return GhostText.t(c, "Kontakt", "Contact", "Contacto");
    }

    /** The radio account the contact list belongs to. */
    static String scope(Context c) {
        var ui = c.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE);
        return ui.getString("radioNetwork", "") + "\u0000" + ui.getString("radioUser", "");
    }

    static String status(Context c, GhostRadio radio) {
        switch (radio.state) {
            case GhostRadio.CONNECTING: return GhostText.t(c, "Kapcsolódás…", "Connecting…", "Conectando…");
            case GhostRadio.READY: return GhostText.t(c, "Kapcsolódva", "Connected", "Conectado");
            case GhostRadio.RECEIVING: return GhostText.t(c, "Fogadás…", "Receiving…", "Recibiendo…");
            case GhostRadio.SENDING: return GhostText.t(c, "Adás…", "Talking…", "Hablando…");
            case GhostRadio.ERROR: return GhostText.t(c, "Hiba: ", "Error: ", "Error: ") + radio.error;
            default: return GhostText.t(c, "Nincs kapcsolat", "Offline", "Sin conexión");
        }
    }

    /** Favourites first, then the default contact, then channels, groups and users, each by name. */
    static List<SeldezoContact> sorted(Context c, GhostRadio radio) {
        GhostContactPrefs prefs = new GhostContactPrefs(c);
        String fallback = prefs.defaultKey();
        List<SeldezoContact> all = new ArrayList<>(radio.contacts());
        all.sort((a, b) -> {
            int x = rank(prefs, fallback, a), y = rank(prefs, fallback, b);
            return x != y ? Integer.compare(x, y) : name(a).compareToIgnoreCase(name(b));
        });
        return all;
    }

    private static int rank(GhostContactPrefs prefs, String fallback, SeldezoContact contact) {
        int kind = contact instanceof SeldezoGroupConversation ? 1 : contact instanceof SeldezoChannel ? 0 : 2;
        return (prefs.favorite(contact) ? 0 : GhostContactPrefs.key(contact).equals(fallback) ? 3 : 6) + kind;
    }

    @Override public void onUpdate(Context context, AppWidgetManager manager, int[] ids) { render(context); }

    @Override public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        GhostRadio radio = GhostRadio.peek();
        if (SELECT.equals(intent.getAction()) && radio != null) {
            String key = intent.getStringExtra("key");
            List<String> available = new ArrayList<>();
            for (SeldezoContact contact : radio.contacts()) available.add(GhostContactPrefs.key(contact));
            if (GhostWidgetPolicy.maySelect(radio.connected, scope(context), intent.getStringExtra("scope"), key, available))
                for (SeldezoContact contact : radio.contacts()) if (GhostContactPrefs.key(contact).equals(key)) { radio.operation(() -> radio.select(contact)); break; }
        }
        if (SELECT.equals(intent.getAction()) || REFRESH.equals(intent.getAction())) render(context);
    }

    private static PendingIntent panel(Context c, int request, String action) {
        Intent intent = new Intent(c, GhostWidgetTalkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (action != null) intent.putExtra("widget_action", action);
        return PendingIntent.getActivity(c, request, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static void render(Context c) {
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        int[] ids = manager.getAppWidgetIds(new ComponentName(c, GhostWidgetProvider.class));
        if (ids == null || ids.length == 0) return;
        GhostRadio radio = GhostRadio.peek();
        boolean connected = radio != null && radio.connected;
        RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.ghost_comm_widget);
        views.setTextViewText(R.id.widget_status, "● " + (radio == null ? GhostText.t(c, "Nincs kapcsolat", "Offline", "Sin conexión") : status(c, radio)));
        views.setTextColor(R.id.widget_status, connected ? 0xff69dec4 : 0xffffc66b);
        views.setTextViewText(R.id.widget_contact, radio == null || radio.selected == null ? GhostText.t(c, "Válassz kontaktot / csatornát", "Choose contact / channel", "Elige contacto / canal") : name(radio.selected));
        views.setImageViewResource(R.id.widget_talk, radio != null && radio.sending ? R.drawable.ghost_widget_talk_tx : radio != null && radio.receiving ? R.drawable.ghost_widget_talk_rx : R.drawable.ghost_widget_talk);
        views.setTextViewText(R.id.widget_talk_label, GhostText.t(c, "Beszéd", "Talk", "Hablar"));
        views.setTextViewText(R.id.widget_hint, connected ? GhostText.t(c, "Koppints a beszédpanelhez", "Tap to open the talk panel", "Toca para abrir el panel") : GhostText.t(c, "Kapcsolódj az appban", "Connect in the app", "Conecta en la app"));
        boolean unread = radio != null && radio.inbox.hasUnread();
        views.setViewVisibility(R.id.widget_badge, unread ? View.VISIBLE : View.GONE);
        if (unread) views.setTextViewText(R.id.widget_badge, String.valueOf(Math.min(99, radio.inbox.unread())));
        views.removeAllViews(R.id.widget_rows);
        List<SeldezoContact> contacts = radio == null ? new ArrayList<>() : sorted(c, radio);
        String scope = scope(c);
        for (int i = 0; i < Math.min(4, contacts.size()); i++) {
            SeldezoContact contact = contacts.get(i);
            RemoteViews row = new RemoteViews(c.getPackageName(), R.layout.ghost_comm_widget_row);
            row.setTextViewText(R.id.widget_row_name, (radio.selected != null && radio.selected.isSameAs(contact) ? "● " : "") + name(contact));
            row.setTextViewText(R.id.widget_row_kind, kind(c, contact));
            Intent select = new Intent(c, GhostWidgetProvider.class).setAction(SELECT).setData(Uri.parse("ghost-widget://select/" + i))
                    .putExtra("key", GhostContactPrefs.key(contact)).putExtra("scope", scope);
            row.setOnClickPendingIntent(R.id.widget_row, PendingIntent.getBroadcast(c, 100 + i, select, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            views.addView(R.id.widget_rows, row);
        }
        views.setViewVisibility(R.id.widget_empty, contacts.isEmpty() ? View.VISIBLE : View.GONE);
        views.setTextViewText(R.id.widget_empty, GhostText.t(c, "Nincs betöltött kontakt", "No contacts loaded", "Sin contactos"));
        views.setViewVisibility(R.id.widget_more, contacts.size() > 4 ? View.VISIBLE : View.GONE);
        views.setTextViewText(R.id.widget_more, "+" + Math.max(0, contacts.size() - 4));
        views.setTextViewText(R.id.widget_updated, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        views.setOnClickPendingIntent(R.id.widget_talk_area, panel(c, 1, null));
        views.setOnClickPendingIntent(R.id.widget_contact_toggle, panel(c, 2, "CONTACTS"));
        views.setOnClickPendingIntent(R.id.widget_more, panel(c, 2, "CONTACTS"));
        views.setOnClickPendingIntent(R.id.widget_bell, PendingIntent.getActivity(c, 3, new Intent(c, GhostCommsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("ghost_open_inbox", true), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_brand, PendingIntent.getActivity(c, 4, new Intent(c, GhostCommsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_refresh, PendingIntent.getBroadcast(c, 5, new Intent(c, GhostWidgetProvider.class).setAction(REFRESH), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(ids, views);
    }
}
