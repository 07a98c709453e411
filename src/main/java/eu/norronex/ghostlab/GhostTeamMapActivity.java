/*
 * Shows a team map in a WebView fed by JSON from the cloud service, lets the user switch their own
 * team visibility, and links map entries to radio contacts. While resumed, a poll runnable calls
 * load every 15 seconds. load and changeVisibility claim the busy flag, run requests on a single
 * worker thread and post results back to the main handler. Each lifecycle change bumps epoch, and
 * a result is applied only while its captured ticket and scope still pass GhostMapGuard.current.
 * The ready flag, the latest data and the rendering flag are state shared by push, renderPolicy
 * and the WebView client callbacks.
 */
package eu.norronex.ghostlab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowInsets;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.webkit.WebViewAssetLoader;

import com.seldezo.sdk.SeldezoContact;
import com.seldezo.sdk.SeldezoUser;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GhostTeamMapActivity extends Activity {
    /**
     * Virtual host served by WebViewAssetLoader, so the map page and its assets load over https
     * from the app's own asset folder.
     */
    private static final String HOST = "appassets.androidplatform.net";
    private TextView status, explanation;
    private WebView web;
    private Button setup;
    private Switch sharing;
    private JSONObject data;
    /**
     * resumed gates loading and switch enabling, ready becomes true once a page has finished
     * loading, and rendering is true only while renderPolicy sets the switch itself.
     */
    private boolean resumed, destroyed, ready, rendering;
    /**
     * Scope of the data currently shown; it starts empty, so the first load always clears before
     * fetching.
     */
    private String displayedScope = "";
    /**
     * Incremented on every resume, pause and destroy; background tasks capture it as a ticket so
     * results started in an older lifecycle phase can be recognised and dropped.
     */
    private long epoch;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One thread, so requests run one after another in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Allows only one load or visibility change in flight: compareAndSet claims it and finished
     * releases it on the main thread.
     */
    private final AtomicBoolean busy = new AtomicBoolean();
    private GhostCloud cloud;
    private GhostRadio radio;

    private String t(String hu,String en,String es){return GhostText.t(this,hu,en,es);}
    /**
     * Converts dp to pixels, e.g. 40 at density 2.5 gives 100.
     */
    private int dp(int v){return Math.round(v*getResources().getDisplayMetrics().density);}

    /**
     * Any change to device id, assignment version or stored credential yields a different string,
     * which load and the result guards treat as a session change.
     */
    private String scope(){
        return cloud.deviceId()+"/"+cloud.prefs.getInt("assignmentVersion",1)+"/"+
                cloud.prefs.getString("credential","");
    }
    private TextView label(String text,int size){
        TextView t=new TextView(this); t.setText(text); t.setTextSize(size); t.setTextColor(0xffeef5ff); return t;
    }
    private Button button(String text){
        Button b=new Button(this); b.setText(text); b.setAllCaps(false); b.setTextColor(0xffeef5ff);
        b.setBackgroundColor(0xff193b54); return b;
    }

    @Override public void onCreate(Bundle saved){
        super.onCreate(saved);
        cloud=new GhostCloud(this); radio=GhostRadio.get(this);
        getWindow().setStatusBarColor(0xff0b192a); getWindow().setNavigationBarColor(0xff0b192a);

        LinearLayout root=new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10),dp(8),dp(10),dp(8)); root.setBackgroundColor(0xff0b192a);

        LinearLayout top=new LinearLayout(this); top.setGravity(Gravity.CENTER_VERTICAL); root.addView(top);
        Button back=button("‹"); back.setContentDescription(t("Vissza","Back","Volver"));
        top.addView(back,new LinearLayout.LayoutParams(dp(40),dp(40))); back.setOnClickListener(v->finish());
        TextView title=label(t("Csapattérkép","Team map","Mapa del equipo"),17);
        title.setPadding(dp(8),0,0,0); top.addView(title,new LinearLayout.LayoutParams(0,dp(40),1)); title.setGravity(Gravity.CENTER_VERTICAL);
        Button refresh=button("↻"); refresh.setContentDescription(t("Frissítés","Refresh","Actualizar"));
        // Refresh calls load directly, which returns at once if a request is already busy.
        top.addView(refresh,new LinearLayout.LayoutParams(dp(40),dp(40))); refresh.setOnClickListener(v->load());

        LinearLayout actions=new LinearLayout(this); root.addView(actions);
        Button fit=button(t("Mindenki","Everyone","Todos"));
        Button partner=button(t("Beszédpartner","Radio contact","Contacto de radio"));
        actions.addView(fit,new LinearLayout.LayoutParams(0,dp(40),1));
        actions.addView(partner,new LinearLayout.LayoutParams(0,dp(40),1));
        // Does nothing until the page has finished loading, because the script object may not
        // exist before that.
        fit.setOnClickListener(v->{if(ready)web.evaluateJavascript("window.GhostTeamMap.fit()",null);});
        partner.setOnClickListener(v->focusPartner());

        status=label(t("Betöltés…","Loading…","Cargando…"),12); status.setPadding(0,dp(5),0,dp(5));
        root.addView(status);
        setup=button(t("Párosítás és szolgálat","Pairing and duty","Vinculación y servicio"));
        root.addView(setup,new LinearLayout.LayoutParams(-1,dp(42)));
        // Opens the diagnostics screen; renderPolicy shows this button only while the device is
        // unpaired.
        setup.setOnClickListener(v->startActivity(new Intent(this,GhostDiagnosticsActivity.class)));
        sharing=new Switch(this); sharing.setText(t("Látható vagyok a csapatnak","Visible to my team","Visible para mi equipo"));
        sharing.setTextColor(0xffeef5ff); sharing.setTextSize(13); sharing.setPadding(0,dp(3),0,dp(3));
        root.addView(sharing);
        explanation=label("",11); explanation.setPadding(0,0,0,dp(5)); root.addView(explanation);

        // Height 0 with weight 1 lets the WebView fill whatever height the controls above leave.
        web=new WebView(this); root.addView(web,new LinearLayout.LayoutParams(-1,0,1));
        setContentView(root);
        // Adds the system bar insets to the base padding so content stays clear of the bars; API
        // 30 and later use typed insets, older levels the legacy getters. Example: a 24px top
        // inset at density 2 gives top padding 16+24=40.
        root.setOnApplyWindowInsetsListener((view,insets)->{
            int topInset,bottomInset;
            if(Build.VERSION.SDK_INT>=30){Insets i=insets.getInsets(WindowInsets.Type.systemBars());topInset=i.top;bottomInset=i.bottom;}
            else{topInset=insets.getSystemWindowInsetTop();bottomInset=insets.getSystemWindowInsetBottom();}
            view.setPadding(dp(10),dp(8)+topInset,dp(10),dp(8)+bottomInset);return insets;
        });
        // Triggers the listener once now that the content view is attached.
        root.requestApplyInsets();

        // Only JavaScript is enabled; file and content access, DOM storage and geolocation are
        // off, and mixed content is never allowed.
        WebSettings ws=web.getSettings(); ws.setJavaScriptEnabled(true); ws.setAllowFileAccess(false);
        ws.setAllowContentAccess(false); ws.setDomStorageEnabled(false); ws.setGeolocationEnabled(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setUserAgentString(ws.getUserAgentString()+" FieldComm/0.4.8 (+https://fieldcomm.example)");
        final WebViewAssetLoader loader=new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/",new WebViewAssetLoader.AssetsPathHandler(this)).build();
        web.setWebViewClient(new WebViewClient(){
            // Asset-host requests are served by the loader, or get a 403 if no asset matches;
            // OpenStreetMap tiles with a z/x/y.png path return null so they load from the network;
            // everything else gets an empty 403. Example: /12/2200/1400.png passes, /12/2200.png
            // is blocked.
            @Override public WebResourceResponse shouldInterceptRequest(WebView view,WebResourceRequest request){
                Uri u=request.getUrl();
                if("https".equals(u.getScheme())&&HOST.equals(u.getHost())){
                    WebResourceResponse r=loader.shouldInterceptRequest(u);return r!=null?r:blocked();
                }
                if("https".equals(u.getScheme())&&"tile.openstreetmap.org".equals(u.getHost())&&
                        u.getPath()!=null&&u.getPath().matches("/\\d+/\\d+/\\d+\\.png"))return null;
                return blocked();
            }
            // Returning true cancels the navigation. Subframe navigations are always cancelled,
            // and on the asset host only the map page itself may load.
            @Override public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request){
                Uri u=request.getUrl();
                if(!request.isForMainFrame())return true;
                if("https".equals(u.getScheme())&&HOST.equals(u.getHost())){
                    // A /select link followed with a user gesture acts as a command to pick that
                    // device's radio partner, and the navigation is still cancelled.
                    if("/select".equals(u.getPath())&&request.hasGesture())selectPartner(u.getQueryParameter("deviceId"));
                    return !"/assets/comm-map/index.html".equals(u.getPath());
                }
                if(request.hasGesture()&&"https".equals(u.getScheme())&&
                        "www.openstreetmap.org".equals(u.getHost())&&"/copyright".equals(u.getPath())){
                    try{startActivity(new Intent(Intent.ACTION_VIEW,u));}catch(Exception ignored){}
                }
                return true;
            }
            // Each page finish marks the page ready, then shows current data if resumed, or blanks
            // the map otherwise.
            @Override public void onPageFinished(WebView view,String url){ready=true;if(resumed&&data!=null)push();else clearWeb();}
            @Override public void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error){
                // Only main-frame failures are reported; failed tiles or assets leave the status
                // unchanged.
                if(request.isForMainFrame())status.setText(t("A térképnézet nem tölthető be.","Map view could not be loaded.","No se pudo cargar el mapa."));
            }
        });
        web.loadUrl("https://"+HOST+"/assets/comm-map/index.html?v=048");

        // Changes made by renderPolicy are ignored; a user turning "visible" off requests
        // hidden=true.
        sharing.setOnCheckedChangeListener((b,checked)->{if(!rendering)changeVisibility(!checked);});
        // With no data yet this hides the switch and shows the setup button if unpaired.
        renderPolicy();
    }
    private static WebResourceResponse blocked(){
        return new WebResourceResponse("text/plain","UTF-8",403,"Blocked",Collections.<String,String>emptyMap(),
                new ByteArrayInputStream(new byte[0]));
    }
    /**
     * The script checks that GhostTeamMap exists before calling clear.
     */
    private void clearWeb(){if(ready&&!destroyed)web.evaluateJavascript("window.GhostTeamMap&&window.GhostTeamMap.clear()",null);}
    /**
     * Drops the data, blanks the map and re-renders the controls to match the empty state.
     */
    private void clear(){data=null;clearWeb();renderPolicy();}

    /**
     * Derives the controls from data.viewer: the switch is hidden without a viewer, checked unless
     * viewer.hidden is true, and enabled only when resumed, not busy and allowHide is true. The
     * rendering flag brackets setChecked so the change listener does not send a request.
     */
    private void renderPolicy(){
        rendering=true;
        JSONObject viewer=data==null?null:data.optJSONObject("viewer");
        sharing.setVisibility(viewer==null?TextView.GONE:TextView.VISIBLE);
        sharing.setChecked(viewer==null||!viewer.optBoolean("hidden"));
        sharing.setEnabled(resumed&&!busy.get()&&viewer!=null&&viewer.optBoolean("allowHide"));
        explanation.setText(viewer!=null&&viewer.optBoolean("allowHide")?
                t("Rejtett módban az Admin és a Control továbbra is látja a helyzeted.",
                  "Admin and Control still see your location in hidden mode.",
                  "Admin y Control siguen viendo tu ubicación en modo oculto."):
                t("A láthatóságot az Admin kezeli. Az Admin és a Control mindig látja a beérkező helyadatot.",
                  "Admin manages visibility. Admin and Control retain access to reported locations.",
                  "Admin gestiona la visibilidad y, junto con Control, sigue viendo las ubicaciones enviadas."));
        setup.setVisibility(cloud!=null&&!cloud.paired()?TextView.VISIBLE:TextView.GONE);
        rendering=false;
    }
    /**
     * Fetches the team map for the current assignment in the background and shows it if the
     * activity is still resumed and the scope is unchanged.
     */
    private void load(){
        if(!resumed||destroyed)return;
        // Unpaired devices get no request, and any previous map is cleared.
        if(!cloud.paired()){
            clear();
            status.setText(t("A csapattérképhez előbb párosítsd az eszközt.","Pair this device to use the team map.","Vincula este dispositivo para usar el mapa del equipo."));
            return;
        }
        // If a request is already running this returns; finished reloads later if epoch or scope
        // changed meanwhile.
        if(!busy.compareAndSet(false,true))return;
        // Captured now so later checks can detect a lifecycle or session change during the
        // request.
        final long ticket=epoch; final String account=scope(); final String device=cloud.deviceId();
        final int assignment=cloud.prefs.getInt("assignmentVersion",1);
        // A different scope clears the old map before fetching, so one session's map is never
        // shown under another.
        if(!account.equals(displayedScope)){clear();displayedScope=account;}
        renderPolicy();
        worker.execute(()->{
            try{
                JSONObject result=cloud.request("/device/team-map?assignmentVersion="+assignment,null,true);
                // getJSONArray and getJSONObject throw on missing fields, sending malformed
                // responses to failed.
                result.getJSONArray("items");
                JSONObject viewer=result.getJSONObject("viewer");
                // The reply must describe the requesting device and assignment; otherwise it
                // counts as a failure and the map is cleared.
                if(!device.equals(viewer.getString("deviceId"))||viewer.getInt("assignmentVersion")!=assignment)throw new Exception("MAP_SESSION_CHANGED");
                main.post(()->{
                    if(!GhostMapGuard.current(resumed,ticket,epoch,account,scope())||destroyed)return;
                    data=result;
                    status.setText(t("Frissítve · ","Updated · ","Actualizado · ")+result.optJSONArray("items").length()+t(" eszköz"," devices"," dispositivos")+
                            (GhostCommsService.running?"":t(" · saját hely: indíts szolgálatot"," · start duty for your own location"," · inicia servicio para tu ubicación")));
                    push();
                });
            }catch(Exception e){failed(ticket,account,e);}
            finally{finished(ticket,account);}
        });
    }
    /**
     * Asks the server to hide or show this device, then refetches the map so the switch reflects
     * the server state.
     */
    private void changeVisibility(final boolean hidden){
        final JSONObject viewer=data==null?null:data.optJSONObject("viewer");
        // When the change is not allowed or another request is running, renderPolicy resets the
        // switch to the server state, undoing the user's toggle.
        if(!resumed||viewer==null||!viewer.optBoolean("allowHide")||!busy.compareAndSet(false,true)){renderPolicy();return;}
        // Assignment and policy versions come from the displayed viewer and are sent along with
        // the new setting.
        final long ticket=epoch; final String account=scope();final int assignment=viewer.optInt("assignmentVersion");final int policy=viewer.optInt("policyVersion");
        renderPolicy(); status.setText(t("Láthatóság módosítása…","Updating visibility…","Actualizando visibilidad…"));
        worker.execute(()->{
            try{
                // Checked again on the worker so nothing is sent under a session that changed
                // after the tap.
                if(!account.equals(scope()))throw new Exception("MAP_SESSION_CHANGED");
                cloud.request("/device/team-map/visibility",
                        new JSONObject().put("hidden",hidden).put("assignmentVersion",assignment).put("policyVersion",policy),true);
                JSONObject result=cloud.request("/device/team-map?assignmentVersion="+assignment,null,true);
                result.getJSONArray("items");
                main.post(()->{
                    if(!GhostMapGuard.current(resumed,ticket,epoch,account,scope())||destroyed)return;
                    data=result;
                    status.setText(hidden?t("Rejtett a csapat elől","Hidden from teammates","Oculto para el equipo"):
                            t("Látható a csapatnak","Visible to teammates","Visible para el equipo"));
                    push();
                });
            }catch(Exception e){failed(ticket,account,e);}
            finally{finished(ticket,account);}
        });
    }
    /**
     * Runs on the main thread and is ignored if stale; otherwise clears the map and maps a 404
     * ApiException to "service not available", a MAP_HIDE_NOT_ALLOWED message to "hide not
     * allowed", and anything else to a generic retry message.
     */
    private void failed(final long ticket,final String account,final Exception e){
        main.post(()->{
            if(!GhostMapGuard.current(resumed,ticket,epoch,account,scope())||destroyed)return;
            clear();
            String m=e.getMessage();
            status.setText(e instanceof GhostCloud.ApiException&&((GhostCloud.ApiException)e).status==404?
                    t("A térképszolgáltatás még nem érhető el. Keresd az admint.","The map service is not available yet. Contact your administrator.","El servicio de mapas aún no está disponible. Contacta con tu administrador."):
                    "MAP_HIDE_NOT_ALLOWED".equals(m)?t("Az Admin nem engedélyezte az elrejtést.","Admin has not allowed hidden mode.","Admin no ha permitido el modo oculto."):
                    t("A térkép nem frissült. Próbáld újra.","The map could not be refreshed. Try again.","No se pudo actualizar el mapa. Inténtalo de nuevo."));
        });
    }
    /**
     * Releases busy on the main thread and re-renders so the switch can be enabled again; if
     * resumed and epoch or scope moved since the request began, loads again. Example: a pause and
     * resume during a request bump epoch twice, so the ticket no longer matches and a fresh load
     * starts.
     */
    private void finished(final long ticket,final String account){
        main.post(()->{busy.set(false);if(!destroyed){renderPolicy();if(resumed&&(ticket!=epoch||!account.equals(scope())))load();}});
    }
    /**
     * Sends a copy of the data plus the UI language to the page; requires a ready page and data.
     */
    private void push(){
        if(!ready||data==null||destroyed)return;
        try{
            JSONObject copy=new JSONObject(data.toString()).put("language",GhostText.language(this));
            // U+2028 and U+2029 are escaped because they may be treated as line terminators inside
            // JavaScript source.
            String json=copy.toString().replace("\u2028","\\u2028").replace("\u2029","\\u2029");
            web.evaluateJavascript("window.GhostTeamMap.render("+json+")",null);
        }catch(Exception e){clearWeb();}
    }

    /**
     * Returns the item for a device id, or null when there is no data, the data belongs to another
     * scope, or no item matches.
     */
    private JSONObject item(String deviceId){
        if(data==null||!displayedScope.equals(scope()))return null;
        JSONArray a=data.optJSONArray("items");
        if(a!=null)for(int i=0;i<a.length();i++){JSONObject p=a.optJSONObject(i);if(p!=null&&p.optString("deviceId").equals(deviceId))return p;}
        return null;
    }
    /**
     * Matches a map item to a radio contact: the radio must be connected, the item must carry a
     * radioIdentity whose network equals the stored radioNetwork ignoring case, and the first
     * SeldezoUser whose name equals its username ignoring case is returned.
     */
    private SeldezoContact contact(JSONObject p){
        if(p==null||!radio.connected)return null;
        JSONObject r=p.optJSONObject("radioIdentity");
        if(r==null)return null;
        String n=getSharedPreferences("ghost_ui",MODE_PRIVATE).getString("radioNetwork","");
        if(!n.equalsIgnoreCase(r.optString("network")))return null;
        for(SeldezoContact c:radio.contacts())
            if(c instanceof SeldezoUser&&c.getName()!=null&&c.getName().equalsIgnoreCase(r.optString("username")))return c;
        return null;
    }
    private void selectPartner(String deviceId){
        JSONObject p=item(deviceId); SeldezoContact c=contact(p); int duration; String message;
        if(c==null){duration=Toast.LENGTH_LONG;message=t("Ehhez az eszközhöz nincs elérhető rádiós kontakt.","No available radio contact is linked to this device.","No hay un contacto de radio disponible para este dispositivo.");}
        else{duration=Toast.LENGTH_SHORT;radio.operation(()->radio.select(c));message=t("Beszédpartner kiválasztva: ","Radio contact selected: ","Contacto de radio seleccionado: ")+GhostWidgetProvider.name(c);}
        Toast.makeText(this,message,duration).show();
    }
    /**
     * Centres the map on the item whose linked contact is the currently selected radio user, or
     * shows a toast when there is none.
     */
    private void focusPartner(){
        if(data==null||!(radio.selected instanceof SeldezoUser)){
            Toast.makeText(this,t("A partnerhez nincs megjeleníthető helyadat.","No visible location is available for this contact.","No hay una ubicación visible para este contacto."),Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray a=data.optJSONArray("items");
        if(a!=null)for(int i=0;i<a.length();i++){JSONObject p=a.optJSONObject(i);SeldezoContact c=contact(p);
            // The device id is quoted as a JavaScript string literal; if the page is not ready the
            // match is found but nothing is shown.
            if(c!=null&&c.isSameAs(radio.selected)){if(ready)web.evaluateJavascript("window.GhostTeamMap.focus("+JSONObject.quote(p.optString("deviceId"))+")",null);return;}}
        Toast.makeText(this,t("A partnerhez nincs megjeleníthető helyadat.","No visible location is available for this contact.","No hay una ubicación visible para este contacto."),Toast.LENGTH_LONG).show();
    }
    @Override protected void onResume(){
        // Bumping epoch here marks requests started before the last pause as stale.
        super.onResume(); resumed=true; epoch++; if(web!=null)web.onResume();
        // Removing any pending poll before posting keeps a single poll chain running, starting
        // immediately.
        main.removeCallbacks(poll); main.post(poll); renderPolicy();
    }
    @Override protected void onPause(){
        // Pausing clears the map and data, so nothing stale stays on screen and the next resume
        // reloads.
        resumed=false; epoch++; main.removeCallbacks(poll); clear(); if(web!=null)web.onPause(); super.onPause();
    }
    @Override protected void onDestroy(){
        // destroyed makes any late posts no-ops; all main-thread callbacks are removed and
        // shutdownNow interrupts the worker.
        destroyed=true; resumed=false; epoch++; main.removeCallbacksAndMessages(null); worker.shutdownNow();
        if(web!=null){web.stopLoading();web.destroy();}
        if(cloud!=null)cloud.close(); super.onDestroy();
    }
    /**
     * Loads, then reschedules itself in 15 seconds; the chain stops at the first run after the
     * activity is no longer resumed.
     */
    private final Runnable poll=new Runnable(){@Override public void run(){if(!resumed)return;load();main.postDelayed(this,15000L);}};
}
