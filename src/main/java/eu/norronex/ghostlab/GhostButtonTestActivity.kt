package eu.norronex.ghostlab

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Hardware button test screen: turns the monitor service on or off (and its start after boot),
 * records the keys this screen receives, marks a new test and shows or shares the log.
 */
class GhostButtonTestActivity : Activity() {
    private lateinit var state: TextView
    private lateinit var log: TextView
    private lateinit var monitor: Button
    private lateinit var boot: CheckBox
    private var latestOnly = true

    private fun t(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)
    private fun dp(v: Int) = Math.round(v * resources.displayMetrics.density)
    private fun button(s: String) = Button(this).apply { text = s; isAllCaps = false; setTextColor(0xffeef5ff.toInt()); setBackgroundColor(0xff193b54.toInt()) }
    private fun row() = LinearLayout.LayoutParams(-1, dp(44)).apply { topMargin = dp(6) }
    private val prefs get() = getSharedPreferences(GhostButtonMonitorService.PREFS, MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(10), dp(14), dp(16)); setBackgroundColor(0xff0b192a.toInt()) }
        root.addView(TextView(this).apply { text = t("Hardvergomb-teszt", "Hardware button test", "Prueba de botones"); textSize = 17f; setTypeface(null, Typeface.BOLD); setTextColor(0xffeef5ff.toInt()); gravity = Gravity.CENTER_VERTICAL })
        state = TextView(this).apply { textSize = 12f; setTextColor(0xffa9bfd0.toInt()); setPadding(0, dp(6), 0, dp(6)) }
        root.addView(state)
        monitor = button("").apply { setOnClickListener { toggleMonitor() } }
        root.addView(monitor, row())
        boot = CheckBox(this).apply {
            text = t("Indítás újraindítás után", "Start after reboot", "Iniciar tras reinicio"); setTextColor(0xffeef5ff.toInt())
            isChecked = prefs.getBoolean("autoBoot", false)
            setOnCheckedChangeListener { _, checked -> prefs.edit().putBoolean("autoBoot", checked).apply() }
        }
        root.addView(boot)
        val actions = LinearLayout(this)
        actions.addView(button(t("Új teszt", "New test", "Nueva prueba")).apply { setOnClickListener { GhostButtonLog.newTest(this@GhostButtonTestActivity); refresh() } }, LinearLayout.LayoutParams(0, dp(44), 1f))
        actions.addView(button(t("Törlés", "Clear", "Borrar")).apply { setOnClickListener { GhostButtonLog.clear(this@GhostButtonTestActivity); refresh() } }, LinearLayout.LayoutParams(0, dp(44), 1f))
        root.addView(actions, row())
        val views = LinearLayout(this)
        views.addView(button(t("Csak utolsó teszt / teljes", "Latest test / all", "Última prueba / todo")).apply { setOnClickListener { latestOnly = !latestOnly; refresh() } }, LinearLayout.LayoutParams(0, dp(44), 1f))
        views.addView(button(t("Megosztás", "Share", "Compartir")).apply { setOnClickListener { share() } }, LinearLayout.LayoutParams(0, dp(44), 1f))
        root.addView(views, row())
        log = TextView(this).apply { textSize = 10f; typeface = Typeface.MONOSPACE; setTextColor(0xffeef5ff.toInt()); setTextIsSelectable(true); setPadding(0, dp(10), 0, 0) }
        root.addView(log)
        setContentView(ScrollView(this).apply { addView(root) })
    }

    private fun toggleMonitor() {
        if (GhostButtonMonitorService.running) {
            startService(Intent(this, GhostButtonMonitorService::class.java).setAction(GhostButtonMonitorService.STOP))
        } else {
            // The service only keeps running while the flag is set, so it is written before the start.
            prefs.edit().putBoolean("enabled", true).commit()
            try {
                ContextCompat.startForegroundService(this, Intent(this, GhostButtonMonitorService::class.java).putExtra("source", "TEST_SCREEN"))
            } catch (error: RuntimeException) {
                prefs.edit().putBoolean("enabled", false).apply()
                GhostButtonLog.append(this, "ERROR", "Monitor start failed: ${error.javaClass.simpleName}")
            }
        }
        state.postDelayed({ refresh() }, 400)
    }

    private fun refresh() {
        monitor.text = if (GhostButtonMonitorService.running) t("Figyelés leállítása", "Stop monitoring", "Detener monitorización") else t("Figyelés indítása", "Start monitoring", "Iniciar monitorización")
        state.text = "${t("Figyelés", "Monitoring", "Monitorización")}: ${if (GhostButtonMonitorService.running) "ON" else "OFF"} · ${Build.MANUFACTURER} ${Build.MODEL}" +
            (GhostButtonLog.lastError ?: prefs.getString("logError", null))?.let { "\n${t("Naplóhiba", "Log error", "Error de registro")}: $it" }.orEmpty() +
            if (GhostButtonLog.pendingWrites > 0) " · ${GhostButtonLog.pendingWrites}…" else ""
        GhostButtonLog.snapshot(this, latestOnly) { text, error ->
            if (!isFinishing) log.text = error ?: text.orEmpty().lines().takeLast(200).joinToString("\n")
        }
    }

    private fun share() {
        GhostButtonLog.snapshot(this, latestOnly) { text, error ->
            if (text == null || isFinishing) { log.text = error.orEmpty(); return@snapshot }
            try {
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "ghost-button-events.jsonl").putExtra(Intent.EXTRA_TEXT, text), null))
            } catch (_: RuntimeException) {
            }
        }
    }

    /** Every key this screen receives is logged with its timing; the keys still work as usual. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val receipt = GhostButtonDiagnostics.receipt(this)
        GhostButtonLog.append(this, "KEY", KeyEvent.keyCodeToString(event.keyCode), metadata = GhostButtonDiagnostics.keyEvent(event, receipt), receipt = receipt)
        if (event.action == KeyEvent.ACTION_UP) state.postDelayed({ refresh() }, 300)
        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        GhostButtonDiagnostics.testScreenResumed = true
        boot.isChecked = prefs.getBoolean("autoBoot", false)
        refresh()
    }

    override fun onPause() {
        GhostButtonDiagnostics.testScreenResumed = false
        super.onPause()
    }
}
