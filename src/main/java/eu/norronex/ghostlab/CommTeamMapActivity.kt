package eu.norronex.ghostlab

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.webkit.WebViewAssetLoader
import java.io.ByteArrayInputStream
import org.json.JSONObject

/**
 * The Comm work-time team map: the last reported position of each visible teammate, read from
 * CommTeamMapApi "snapshot" every 15 s while the screen is resumed and drawn by the bundled
 * comm-map page. Where the server allows it, the switch hides the own position from teammates
 * ("visibility"). Every request carries the enrollment owner it started under; results of an
 * earlier screen state (epoch) are dropped, and nothing of the team stays on screen while paused.
 */
class CommTeamMapActivity : ComponentActivity() {
    companion object {
        private const val HOST = "appassets.androidplatform.net"
    }

    private val main = Handler(Looper.getMainLooper())
    private var alive = false
    private var resumed = false
    private var ready = false
    private var busy = false
    private var rendering = false
    private var epoch = 0L
    private var data: JSONObject? = null
    private lateinit var status: TextView
    private lateinit var explanation: TextView
    private lateinit var sharing: Switch
    private lateinit var web: WebView
    private val poll = object : Runnable {
        override fun run() { if (!resumed) return; load(); main.postDelayed(this, 15_000L) }
    }

    private fun t(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)
    private fun dp(v: Int) = Math.round(v * resources.displayMetrics.density)
    private fun label(s: String, size: Float) = TextView(this).apply { text = s; textSize = size; setTextColor(0xFFEEF5FF.toInt()) }
    private fun button(s: String, action: () -> Unit) = Button(this).apply { text = s; isAllCaps = false; setTextColor(0xFFEEF5FF.toInt()); setBackgroundColor(0xFF193B54.toInt()); setOnClickListener { action() } }
    private fun owner() = CommEnrollmentStore(this).read()?.let { "${it.tenantId}/${it.clientId}" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommTerms.block(this)) return
        alive = true
        window.statusBarColor = 0xFF0B192A.toInt()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(10), dp(8), dp(10), dp(8)); setBackgroundColor(0xFF0B192A.toInt()) }
        val top = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        top.addView(button("‹") { finish() }.apply { contentDescription = t("Vissza", "Back", "Volver") }, LinearLayout.LayoutParams(dp(40), dp(40)))
        top.addView(label(t("Csapattérkép", "Team map", "Mapa del equipo"), 17f).apply { setTypeface(null, Typeface.BOLD); setPadding(dp(8), 0, 0, 0); gravity = Gravity.CENTER_VERTICAL }, LinearLayout.LayoutParams(0, dp(40), 1f))
        top.addView(button(t("Mindenki", "Everyone", "Todos")) { if (ready) web.evaluateJavascript("window.GhostTeamMap.fit()", null) })
        top.addView(button("↻") { load() }.apply { contentDescription = t("Frissítés", "Refresh", "Actualizar") }, LinearLayout.LayoutParams(dp(40), dp(40)))
        root.addView(top)
        status = label(t("Betöltés…", "Loading…", "Cargando…"), 12f).apply { setPadding(0, dp(5), 0, dp(5)) }
        root.addView(status)
        sharing = Switch(this).apply { text = t("Látható vagyok a csapatnak", "Visible to my team", "Visible para mi equipo"); setTextColor(0xFFEEF5FF.toInt()); textSize = 13f }
        root.addView(sharing)
        explanation = label("", 11f).apply { setPadding(0, 0, 0, dp(5)) }
        root.addView(explanation)
        web = WebView(this)
        root.addView(web, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
        web.settings.apply {
            javaScriptEnabled = true; allowFileAccess = false; allowContentAccess = false; domStorageEnabled = false
            setGeolocationEnabled(false); mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        val loader = WebViewAssetLoader.Builder().addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this)).build()
        web.webViewClient = object : WebViewClient() {
            // Only the bundled page and OpenStreetMap tiles load; anything else gets an empty 403.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val u = request.url
                if (u.scheme == "https" && u.host == HOST) return loader.shouldInterceptRequest(u) ?: blocked()
                if (u.scheme == "https" && u.host == "tile.openstreetmap.org" && u.path?.matches(Regex("/\\d+/\\d+/\\d+\\.png")) == true) return null
                return blocked()
            }
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val u = request.url
                if (request.isForMainFrame && u.scheme == "https" && u.host == HOST) return u.path != "/assets/comm-map/index.html"
                if (request.hasGesture() && u.scheme == "https" && u.host == "www.openstreetmap.org" && u.path == "/copyright") {
                    try { startActivity(Intent(Intent.ACTION_VIEW, u)) } catch (_: Exception) { }
                }
                return true
            }
            override fun onPageFinished(view: WebView, url: String?) { ready = true; if (resumed && data != null) push() else clearWeb() }
        }
        web.loadUrl("https://$HOST/assets/comm-map/index.html?v=048")
        // Checked means visible, so the hidden value sent is the inverse.
        sharing.setOnCheckedChangeListener { _, checked -> if (!rendering) changeVisibility(!checked) }
        renderPolicy()
    }

    override fun onResume() {
        super.onResume()
        if (!alive) return
        resumed = true; epoch++; web.onResume()
        main.removeCallbacks(poll); main.post(poll)
        CommWorkMap.prepareFromVisible(this)
    }

    override fun onPause() {
        if (alive) { resumed = false; epoch++; main.removeCallbacks(poll); clear(); web.onPause() }
        super.onPause()
    }

    override fun onDestroy() {
        if (alive) { alive = false; resumed = false; epoch++; main.removeCallbacksAndMessages(null); web.destroy() }
        super.onDestroy()
    }

    private fun blocked() = WebResourceResponse("text/plain", "UTF-8", 403, "Blocked", emptyMap(), ByteArrayInputStream(ByteArray(0)))
    private fun clearWeb() { if (ready && alive) web.evaluateJavascript("window.GhostTeamMap&&window.GhostTeamMap.clear()", null) }
    private fun clear() { data = null; clearWeb(); renderPolicy() }

    private fun renderPolicy() {
        // setChecked below fires the listener; rendering keeps that from becoming a request.
        rendering = true
        val viewer = data?.optJSONObject("viewer")
        sharing.visibility = if (viewer == null) TextView.GONE else TextView.VISIBLE
        sharing.isChecked = viewer == null || !viewer.optBoolean("hidden")
        sharing.isEnabled = resumed && !busy && viewer?.optBoolean("allowHide") == true
        explanation.text = if (viewer?.optBoolean("allowHide") == true)
            t("Rejtett módban az Admin és a Control továbbra is látja a helyzeted.", "Admin and Control still see your location in hidden mode.", "Admin y Control siguen viendo tu ubicación en modo oculto.")
        else t("Munkaidőben a helyzeted látszik a csapattérképen. A láthatóságot az Admin kezeli.", "During work time your position is shown on the team map. Admin manages visibility.", "En horario laboral tu posición aparece en el mapa del equipo. Admin gestiona la visibilidad.")
        rendering = false
    }

    private fun load() = request(null)

    private fun changeVisibility(hidden: Boolean) {
        val viewer = data?.optJSONObject("viewer")
        if (viewer == null || !viewer.optBoolean("allowHide")) { renderPolicy(); return }
        request(JSONObject().put("hidden", hidden).put("policyVersion", viewer.optInt("policyVersion")))
    }

    /** One request at a time: an optional visibility change, then a fresh snapshot. */
    private fun request(visibility: JSONObject?) {
        if (!resumed || busy) { renderPolicy(); return }
        val account = owner() ?: run {
            clear(); status.text = t("Az eszköz nincs aktiválva.", "This device is not activated.", "El dispositivo no está activado."); return
        }
        busy = true
        val ticket = epoch
        val app = applicationContext
        renderPolicy()
        if (visibility != null) status.text = t("Láthatóság módosítása…", "Updating visibility…", "Actualizando visibilidad…")
        CommTeamMapApi.worker.execute {
            val outcome = try {
                visibility?.let { CommTeamMapApi.post(app, "visibility", it, account) }
                val result = CommTeamMapApi.post(app, "snapshot", JSONObject(), account)
                // A reply without items fails instead of drawing a partial map.
                result.getJSONArray("items")
                Result.success(result)
            } catch (error: Exception) {
                Result.failure(error)
            }
            main.post {
                busy = false
                if (!alive) return@post
                if (ticket == epoch && resumed && owner() == account) outcome.fold({ shown(it, visibility) }, ::failed) else renderPolicy()
            }
        }
    }

    private fun shown(result: JSONObject, visibility: JSONObject?) {
        data = result
        status.text = when {
            visibility == null -> "${t("Frissítve", "Updated", "Actualizado")} · ${result.getJSONArray("items").length()} ${t("fő", "people", "personas")}" +
                if (CommLocationService.running) "" else t(" · a saját helyed most nem kerül megosztásra", " · your own position is not being shared now", " · tu posición no se comparte ahora")
            visibility.optBoolean("hidden") -> t("Rejtett a csapat elől", "Hidden from teammates", "Oculto para el equipo")
            else -> t("Látható a csapatnak", "Visible to teammates", "Visible para el equipo")
        }
        renderPolicy()
        push()
    }

    private fun failed(error: Throwable) {
        clear()
        status.text = when {
            error.message == "COMM_ACTIVATION_REQUIRED" -> t("Az eszköz nincs aktiválva.", "This device is not activated.", "El dispositivo no está activado.")
            error is CommMapFailure && error.status == 404 -> t("A térképszolgáltatás még nem érhető el. Keresd az admint.", "The map service is not available yet. Contact your administrator.", "El servicio de mapas aún no está disponible. Contacta con tu administrador.")
            error is CommMapFailure && error.code == "MAP_HIDE_NOT_ALLOWED" -> t("Az Admin nem engedélyezte az elrejtést.", "Admin has not allowed hidden mode.", "Admin no ha permitido el modo oculto.")
            else -> t("A térkép nem frissült. Próbáld újra.", "The map could not be refreshed. Try again.", "No se pudo actualizar el mapa. Inténtalo de nuevo.")
        }
    }

    private fun push() {
        val shown = data ?: return
        if (!ready || !alive) return
        // Works on a copy; U+2028/U+2029 would end a line inside the evaluated script.
        val json = JSONObject(shown.toString()).put("language", GhostText.language(this)).toString()
            .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
        web.evaluateJavascript("window.GhostTeamMap.render($json)", null)
    }
}
