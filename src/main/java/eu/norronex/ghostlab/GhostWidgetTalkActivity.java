/*
 * Runs a compact floating talk panel, built entirely in code, over the shared `GhostRadio`
 * obtained with `GhostRadio.get`. The panel shows the connection status, the chosen contact or
 * channel, a push-to-talk view and an unread-inbox bell. `draw()` reads radio state into these
 * views on three occasions: at creation, on every inbox change, and every 250 ms while the
 * activity is resumed. An intent extra `widget_action=CONTACTS` asks for the contact picker, which
 * opens only once the activity is resumed. Talk started under the panel's source tag is released
 * on each exit path: pause, focus loss, destroy, opening the full app and opening the picker.
 */
package eu.norronex.ghostlab;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldezo.sdk.SeldezoContact;

import java.util.ArrayList;
import java.util.List;

/**
 * GhostLab widget compact talk panel with contact picker and inbox bell.
 */
public final class GhostWidgetTalkActivity extends Activity {
    /**
     * Tag passed to the talk view and to each `release` call in this panel; the key handler uses
     * its own `"hardware"` tag instead.
     */
    private static final String SOURCE = "widget-panel";
    private final Handler main = new Handler(Looper.getMainLooper());
    private GhostRadio radio; private GhostTalkView talk; private GhostBellView bell; private TextView status; private TextView hint; private Button choose; private Button open;
    /**
     * `resumed` gates the pulse loop and any deferred picker. `wantContacts` holds a picker
     * request until `onResume`. `contacts` keeps the dialog so a second one isn't stacked while it
     * shows, and so `onDestroy` can dismiss it.
     */
    private boolean resumed; private boolean wantContacts; private AlertDialog contacts;
    /**
     * Reposts itself every 250 ms and stops once `resumed` is false, so the panel keeps refreshing
     * only while in the foreground.
     */
    private final Runnable pulse = new Runnable() { @Override public void run() { if (!resumed) return; draw(); main.postDelayed(this, 250L); } };
    private final Runnable inboxChanged = this::draw;

    private String t(String hu,String en,String es){ return GhostText.t(this, hu, en, es); }
    /**
     * Converts dp to pixels with rounding: at density 1.5, `dp(13)` is 19.5, which rounds to 20
     * px.
     */
    private int dp(int v){ return Math.round(v*getResources().getDisplayMetrics().density); }
    private TextView text(String s,int sp){TextView t=new TextView(this);t.setText(s);t.setTextSize(sp);t.setTextColor(0xffeef5ff);return t;}
    private Button button(String s){Button b=new Button(this);b.setText(s);b.setAllCaps(false);b.setTextSize(13);b.setTextColor(0xffeef5ff);b.setBackgroundColor(0xff193b54);return b;}

    @Override public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Test builds open the LiveKit test screen instead of the panel.
        if (getPackageName().endsWith(".livekittest")) {
            startActivity(new Intent(this, CommLiveKitTestActivity.class)); finish(); return;

        }
        if (getPackageName().equals("eu.norronex.ghostlab.livekittest") && CommTerms.INSTANCE.block(this)) return;
        setFinishOnTouchOutside(true);
        radio = GhostRadio.get(this);
        // Only a fresh creation (`saved == null`) honours the request, so recreating the activity
        // does not reopen the picker.
        wantContacts = saved == null && "CONTACTS".equals(getIntent().getStringExtra("widget_action"));
        LinearLayout root=new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(dp(14),dp(10),dp(14),dp(12));
        GradientDrawable bg=new GradientDrawable(); bg.setColor(0xff0b192a); bg.setCornerRadius(dp(22)); root.setBackground(bg);
        LinearLayout top=new LinearLayout(this); top.setGravity(Gravity.CENTER_VERTICAL); root.addView(top);
        ImageView logo=new ImageView(this); logo.setImageResource(R.drawable.ghost_mark); logo.setContentDescription("Acme Comm"); top.addView(logo,new LinearLayout.LayoutParams(dp(28),dp(28)));
        TextView title=text("ACME COMM",13); title.setTypeface(null,Typeface.BOLD); title.setPadding(dp(8),0,0,0); top.addView(title,new LinearLayout.LayoutParams(0,dp(40),1)); title.setGravity(Gravity.CENTER_VERTICAL);
        // The bell releases any talk, opens the full comms activity with `ghost_open_inbox` set,
        // then closes the panel. `CLEAR_TOP|SINGLE_TOP` reuse an existing comms instance rather
        // than stacking a new one.
        bell=new GhostBellView(this); top.addView(bell,new LinearLayout.LayoutParams(dp(40),dp(40))); bell.setOnClickListener(v->{radio.release(SOURCE); startActivity(new Intent(this,GhostCommsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("ghost_open_inbox",true)); finish();});
        Button close=button("×"); close.setContentDescription(t("Bezárás","Close","Cerrar")); top.addView(close,new LinearLayout.LayoutParams(dp(40),dp(40))); close.setOnClickListener(v->finish());
        status=text("",12); status.setPadding(0,dp(5),0,dp(8)); root.addView(status);
        choose=button(""); root.addView(choose,new LinearLayout.LayoutParams(-1,dp(44))); choose.setOnClickListener(v->showContacts());
        talk=new GhostTalkView(this,radio,SOURCE); LinearLayout.LayoutParams tp=new LinearLayout.LayoutParams(dp(156),dp(156)); tp.gravity=Gravity.CENTER; tp.topMargin=dp(6); root.addView(talk,tp);
        hint=text("",12); hint.setGravity(Gravity.CENTER); root.addView(hint);
        open=button(t("App megnyitása / kapcsolódás","Open app / connect","Abrir app / conectar")); LinearLayout.LayoutParams op=new LinearLayout.LayoutParams(-1,dp(44)); op.topMargin=dp(8); root.addView(open,op); open.setOnClickListener(v->{radio.release(SOURCE); startActivity(new Intent(this,GhostCommsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP)); finish();});
        ScrollView scroll=new ScrollView(this); scroll.addView(root); setContentView(scroll);
        // Width is the screen width minus 20 dp, capped at 360 dp. At density 3 on a 1080 px
        // screen this gives min(1080−60, 1080) = 1020 px; at density 2 on a 1440 px screen it
        // gives min(1400, 720) = 720 px.
        getWindow().setLayout(Math.min(getResources().getDisplayMetrics().widthPixels-dp(20),dp(360)),WindowManager.LayoutParams.WRAP_CONTENT); getWindow().setGravity(Gravity.CENTER); draw();
    }
    private void draw(){
        // `radio` stays null when `onCreate` returns early, so this guard keeps `draw` from
        // touching views that were never built.
        if(radio==null||talk==null)return;
        status.setText("● "+GhostWidgetProvider.status(this,radio)); status.setTextColor(radio.connected?0xff69dec4:0xffffc66b);
        choose.setText((radio.selected==null?t("Válassz kontaktot / csatornát","Choose contact / channel","Elige contacto / canal"):GhostWidgetProvider.name(radio.selected))+" ▾");
        boolean mic=checkSelfPermission(Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED;
        // Talking is enabled only when all four hold: connected, a contact selected, not currently
        // receiving, and microphone permission granted.
        talk.update(radio.connected&&radio.selected!=null&&!radio.receiving&&mic,radio.sending,radio.receiving); bell.update(radio.inbox.hasUnread());
        // The hint follows a fixed priority: not connected, then missing microphone, then
        // receiving, and otherwise the hold-to-talk prompt.
        hint.setText(!radio.connected?t("Előbb kapcsolódj az appban.","Connect in the app first.","Conecta primero en la app."):!mic?t("Engedélyezd a mikrofont az appban.","Allow microphone access in the app.","Permite el micrófono en la app."):radio.receiving?t("Fogadás…","Receiving…","Recibiendo…"):t("Tartsd nyomva a beszédhez","Hold to talk","Mantén pulsado para hablar"));
        // The open-app button shows whenever either the connection or the microphone permission is
        // missing.
        open.setVisibility(radio.connected&&mic?View.GONE:View.VISIBLE);
    }
    private void showContacts(){
        // Opening the picker ends any talk in progress before the dialog takes focus.
        radio.release(SOURCE);
        if(contacts!=null&&contacts.isShowing())return;
        List<SeldezoContact> all=GhostWidgetProvider.sorted(this,radio); if(all.isEmpty()){Toast.makeText(this,t("Kapcsolódj az appban, és töltsd be a kontaktokat.","Connect in the app to load contacts.","Conecta en la app para cargar los contactos."),Toast.LENGTH_LONG).show();return;}
        // `scope` is captured when the dialog is built. On a click, `maySelect` compares it with
        // the scope at that moment and checks the key against a fresh contact list. The contact is
        // then looked up again by key, so the one selected comes from the current list, not the
        // list the dialog was built from.
        String scope=GhostWidgetProvider.scope(this); String[] labels=new String[all.size()]; for(int i=0;i<labels.length;i++)labels[i]=GhostWidgetProvider.name(all.get(i))+" · "+GhostWidgetProvider.kind(this,all.get(i)); contacts=new AlertDialog.Builder(this).setTitle(t("Kontaktok és csatornák","Contacts and channels","Contactos y canales")).setItems(labels,(d,i)->{
            String key=GhostContactPrefs.key(all.get(i));
            List<SeldezoContact> currentContacts=radio.contacts();
            ArrayList<String> available=new ArrayList<>();
            for(SeldezoContact contact:currentContacts)available.add(GhostContactPrefs.key(contact));
            if(GhostWidgetPolicy.maySelect(radio.connected,GhostWidgetProvider.scope(this),scope,key,available))for(SeldezoContact contact:currentContacts)if(GhostContactPrefs.key(contact).equals(key)){radio.operation(()->radio.select(contact));break;}
            // The panel redraws and asks the widget to refresh whether or not a selection was
            // made.
            draw(); GhostWidgetProvider.requestUpdate(this);
        }).setNegativeButton(t("Bezárás","Close","Cerrar"),null).create(); contacts.show();
    }
    @Override protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // A null `radio` means `onCreate` exited early, so the intent is only stored.
        if(radio==null){setIntent(intent); return;}
        radio.release(SOURCE);
        setIntent(intent);
        // If the activity isn't resumed, the flag stays set and `onResume` opens the picker.
        wantContacts="CONTACTS".equals(intent.getStringExtra("widget_action"));
        if(resumed&&wantContacts){ wantContacts=false; showContacts(); }
    }
    /**
     * The picker is posted rather than called directly so it runs after resume finishes; `resumed`
     * is checked again in case a pause came first. Removing `pulse` before posting it keeps a
     * single refresh chain.
     */
    @Override protected void onResume(){super.onResume();if(radio==null)return;resumed=true;radio.addInboxListener(inboxChanged);main.removeCallbacks(pulse);main.post(pulse);if(wantContacts){wantContacts=false;main.post(()->{if(resumed)showContacts();});}}
    /**
     * `removeCallbacksAndMessages(null)` drops both the pulse and any pending picker post.
     */
    @Override protected void onPause(){resumed=false;main.removeCallbacksAndMessages(null); if(radio!=null){radio.release(SOURCE); radio.removeInboxListener(inboxChanged);} super.onPause();}
    @Override public void onWindowFocusChanged(boolean focus){
        super.onWindowFocusChanged(focus);
        // Losing window focus ends any talk started from this panel.
        if(!focus&&radio!=null)radio.release(SOURCE);
    }
    @Override protected void onDestroy(){main.removeCallbacksAndMessages(null); if(contacts!=null)contacts.dismiss(); if(radio!=null){radio.release(SOURCE);radio.removeInboxListener(inboxChanged);} super.onDestroy();}
    /**
     * For key code 5007, a down event with repeat count 0 presses once, so auto-repeats don't
     * press again, and an up event releases. Every event with this code is consumed; all other
     * keys go to the default handling.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent e){if(e.getKeyCode()==5007&&radio!=null){if(e.getAction()==KeyEvent.ACTION_DOWN&&e.getRepeatCount()==0)radio.press("hardware");if(e.getAction()==KeyEvent.ACTION_UP)radio.release("hardware");return true;}return super.dispatchKeyEvent(e);}
}
