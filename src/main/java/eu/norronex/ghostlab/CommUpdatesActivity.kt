/*
 * Runs the in-app update screen: it checks for an assigned release, downloads it, and hands it to
 * the Android installer through CommUpdatesClient. Each button starts a single background job
 * through work(). While that job runs, the busy flag disables every action, and the job posts its
 * phase and percent back with runOnUiThread. A Runnable posted every 400 ms while the screen is
 * resumed polls the installer notice and the pending-install state. progressPhase, progressPercent
 * and operationStarted are shared by showStage, showPercent and updateProgress to drive the
 * spinner, the bar and the elapsed-time caption.
 */
package eu.norronex.ghostlab

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import java.io.File
import org.json.JSONObject

class CommUpdatesActivity : Activity() {
    private lateinit var details: TextView
    private lateinit var status: TextView
    private lateinit var mobile: CheckBox
    private lateinit var download: Button
    private lateinit var install: Button
    private lateinit var search: Button
    private lateinit var root: LinearLayout
    private lateinit var operationProgress: ProgressBar
    private lateinit var transferProgress: ProgressBar
    private lateinit var progressCaption: TextView
    /**
     * Every button made by button() is registered here, so updateButtons can disable them all at
     * once while a job runs.
     */
    private val actionButtons = ArrayList<Button>()
    /**
     * Offer from the latest checkNow result. It is null when nothing is assigned, which disables
     * Download and the install path that needs an offer.
     */
    private var offer: JSONObject? = null
    /**
     * Set by work() before the job starts and cleared only in its finally block on the UI thread.
     * Button clicks and new work() calls are ignored while it is true.
     */
    private var busy = false
    /**
     * True only for jobs started with operation = true, which is check(). It switches the search
     * button label to its searching text.
     */
    private var checking = false
    /**
     * Set only after CommTerms.block lets onCreate continue, and cleared in onDestroy. Background
     * callbacks test it before touching views.
     */
    private var alive = false
    /**
     * Id of the installer notice already rendered, so each notice is shown once. work() seeds it
     * with the current notice so an older result is not shown after a new job.
     */
    private var shownNoticeId: String? = null
    private val noticeHandler = Handler(Looper.getMainLooper())
    /**
     * An empty string, together with a null percent and a zero start time, means no operation is
     * being shown. updateProgress resets all three when the progress views hide.
     */
    private var progressPhase = ""
    private var progressPercent: Int? = null
    private var operationStarted = 0L
    // Polls the system installer's result while the screen is visible.
    private val noticePulse = object : Runnable {
        override fun run() {
            if (!alive) return
            val notice = CommUpdatesClient.installNotice(this@CommUpdatesActivity)
            // A notice is rendered only when no job is running and its id differs from the one
            // last shown. An unknown reason falls to the else branch, which appends the numeric
            // status.
            if (!busy && notice != null && notice.optString("id") != shownNoticeId) {
                shownNoticeId = notice.optString("id")
                status.text = when (notice.optString("reason")) {
                    "completed" -> t("Az Android befejezte a telepítést. Az új verzió megnyitásakor a központ is megkapja a visszajelzést.", "Android completed the installation. Open the new version to report it to the center.", "Android ha terminado la instalación. Abre la nueva versión para informar a la central.")
                    "cancelled" -> t("A telepítés megszakadt vagy nem lett jóváhagyva. Újra próbálhatod.", "Installation was cancelled or not approved. You can retry.", "La instalación se canceló o no se aprobó. Puedes reintentar.")
                    "storage" -> t("Az Android tárhelyhiány miatt nem telepítette a frissítést.", "Android could not install the update due to insufficient storage.", "Android no pudo instalar por falta de espacio.")
                    "blocked" -> t("Az Android biztonsági vagy felügyeleti szabálya blokkolta a telepítést. Ellenőrizd a telepítési engedélyeket, vagy jelezd a készülék kezelőjének.", "An Android security or management policy blocked installation. Check installation permissions or contact the device administrator.", "Una política de seguridad o gestión bloqueó la instalación. Revisa los permisos o consulta al administrador.")
                    "conflict" -> t("Az Android csomagütközést jelzett. Jelezd a központ kezelőjének.", "Android reported a package conflict. Contact the center administrator.", "Android detectó un conflicto de paquete. Contacta con la central.")
                    "unknown_source_self_update" -> t("A rendszer blokkolta az önfrissítést. Samsungon ellenőrizd: Beállítások → Biztonság és adatvédelem → Automatikus blokkoló. Az ellenőrzött COMM-frissítés telepítésére ideiglenesen kapcsold ki, utána kapcsold vissza.", "The system blocked this self-update. On Samsung, check Settings → Security and privacy → Auto Blocker. Turn it off temporarily for this verified COMM update, then turn it back on.", "El sistema ha bloqueado la actualización. En Samsung: Ajustes → Seguridad y privacidad → Bloqueador automático. Desactívalo temporalmente para esta actualización COMM verificada y vuelve a activarlo después.")
                    else -> t("Az Android nem telepítette a frissítést. Hibakód: ", "Android did not install the update. Error code: ", "Android no instaló la actualización. Código: ") + notice.optInt("status")
                }
                // Only the completed reason uses the first colour; every other reason shares the
                // second.
                status.setTextColor(if (notice.optString("reason") == "completed") 0xFF8DE0B9.toInt() else 0xFFFFB4CF.toInt())
            }
            // Switches to the awaiting stage once. The phase test stops each tick from calling
            // showStage again and clearing the percent. showStage keeps the existing start time,
            // so the elapsed count continues.
            if (!busy && CommUpdatesClient.installationPending(this@CommUpdatesActivity) && progressPhase != "awaiting_installer") showStage("awaiting_installer")
            updateButtons()
            // Re-posts itself; onPause and onDestroy remove it. onResume removes it before
            // posting, so only one chain of ticks runs.
            noticeHandler.postDelayed(this, 400L)
        }
    }

    private fun t(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)
    /**
     * Converts dp to pixels and truncates. For example, with a density of 2.75, dp(18) gives 49.5,
     * which becomes 49.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    override fun onCreate(saved: Bundle?) {
        super.onCreate(saved)
        // When this returns true, no view or lateinit field is created and alive stays false, so
        // onResume returns early and the poll never starts.
        if (CommTerms.block(this)) return
        alive = true
        window.statusBarColor = 0xFF0B1D30.toInt()
        window.navigationBarColor = 0xFF0B1D30.toInt()
        root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(18), dp(18), dp(18), dp(24))
            setBackgroundColor(0xFF0B1D30.toInt())
        }
        val scroll = ScrollView(this).apply {
            isFillViewport = true
            addView(root)
        }
        setContentView(scroll)
        root.addView(TextView(this).apply { text = "FIELDCORE COMM · BÉTA2"; textSize = 13f; setTextColor(0xFFFF48A9.toInt()) })
        root.addView(TextView(this).apply { text = t("Alkalmazásfrissítés", "Application update", "Actualizar aplicación"); textSize = 23f; setTextColor(0xFFFFFFFF.toInt()); setTypeface(null, android.graphics.Typeface.BOLD); setPadding(0, dp(12), 0, dp(12)) })
        // Any exception while reading the installed version shows a dash instead of failing the
        // screen.
        val installed = try { CommUpdatesClient.installed(this).getString("versionName") } catch (e: Exception) { "—" }
        details = label(t("Telepített változat: ", "Installed version: ", "Versión instalada: ") + installed)
        status = label("")
        // Status changes are announced politely by accessibility services, because most feedback
        // arrives in this view.
        status.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        operationProgress = ProgressBar(this).apply {
            isIndeterminate = true
            visibility = View.GONE
            indeterminateTintList = ColorStateList.valueOf(0xFFFF48A9.toInt())
            contentDescription = t("Folyamatban", "In progress", "En curso")
        }
        root.addView(operationProgress, LinearLayout.LayoutParams(dp(48), dp(48)).apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dp(6); bottomMargin = dp(6) })
        // Horizontal bar with max 100, so percent values are used directly. It starts
        // indeterminate until showPercent supplies a number.
        transferProgress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            isIndeterminate = true
            visibility = View.GONE
            progressTintList = ColorStateList.valueOf(0xFFFF48A9.toInt())
            indeterminateTintList = ColorStateList.valueOf(0xFFFF48A9.toInt())
        }
        root.addView(transferProgress, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(10)).apply { topMargin = dp(8); bottomMargin = dp(4) })
        progressCaption = label("").apply { setTextColor(0xFFFFCF75.toInt()); visibility = View.GONE }
        mobile = CheckBox(this).apply { text = t("Mobiladaton is letölthető", "Allow mobile data download", "Permitir descarga con datos móviles"); setTextColor(0xFFFFFFFF.toInt()); textSize = 14f }
        root.addView(mobile)
        label(t("Alapértelmezés: Wi-Fi. A letöltés nem telepít automatikusan. Telepítés előtt állítsd le a rádiós módokat; a folyamat közben a rádiókapcsolat megszakad.", "Default: Wi-Fi. Download does not install automatically. Stop radio modes before installation; radio service is interrupted during installation.", "Por defecto: Wi-Fi. Descargar no instala automáticamente. Detén los modos de radio; la instalación interrumpe el servicio."))
        // This hint is added only when Build.MANUFACTURER equals samsung, ignoring case.
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) label(t("Samsung – ha az Automatikus blokkoló tiltja az önfrissítést: Beállítások → Biztonság és adatvédelem → Automatikus blokkoló. Az ellenőrzött COMM-frissítés telepítésének idejére kapcsold ki, majd utána kapcsold vissza. Az ismeretlen appok telepítési engedélye külön beállítás.", "Samsung – if Auto Blocker prevents self-updates: Settings → Security and privacy → Auto Blocker. Turn it off temporarily for a verified COMM update, then turn it back on. Permission to install unknown apps is separate.", "Samsung – si Bloqueador automático impide actualizar: Ajustes → Seguridad y privacidad → Bloqueador automático. Desactívalo temporalmente para actualizar COMM y actívalo después. El permiso para instalar apps desconocidas es independiente.")).also { it.setTextColor(0xFFFFCF75.toInt()) }
        search = button(t("Frissítés keresése", "Check for updates", "Buscar actualizaciones")) { check() }
        download = button(t("Letöltés", "Download", "Descargar")) {
            // The offer and the checkbox state are read on the UI thread before the job starts, so
            // later changes do not affect it.
            val current = offer ?: return@button
            val allow = mobile.isChecked
            work(t("Letöltés előkészítése…", "Preparing download…", "Preparando descarga…")) {
                // Phase callbacks go to showStage and progress callbacks to showPercent, converted
                // with toInt. Both are posted to the UI thread and skipped once the screen is
                // destroyed.
                CommUpdatesClient.download(this, current, allow, { phase -> runOnUiThread { if (alive) showStage(phase) } }) { percent -> runOnUiThread { if (alive) showPercent("downloading", percent.toInt()) } }
                // Reached only if download returns without throwing. A thrown error skips this
                // line and goes to work()'s message mapping.
                runOnUiThread { if (alive) status.text = t("Letöltve és ellenőrizve. Telepítheted.", "Downloaded and verified. Ready to install.", "Descargado y verificado. Listo para instalar.") }
            }
        }
        install = button(t("Telepítés jóváhagyása", "Approve installation", "Aprobar instalación")) {
            // A stored confirmation intent takes priority over starting a new install. It is
            // cleared in memory and in the comm_updates_beta2 preferences before startActivity, so
            // a failing intent is not offered again. A failure shows the expired-approval text.
            CommUpdatesClient.confirmation?.let { intent ->
                try { CommUpdatesClient.confirmation = null; getSharedPreferences("comm_updates_beta2", MODE_PRIVATE).edit().remove("confirmation").apply(); startActivity(intent) } catch (e: Exception) { status.text = t("A jóváhagyás lejárt. Próbáld újra a telepítést.", "Approval expired. Retry installation.", "La aprobación ha caducado. Reintenta.") }
                return@button
            }
            val current = offer ?: return@button
            // Without permission to install packages, the activity reports awaiting_permission in
            // the background and opens this package's unknown-sources settings. It returns without
            // starting a job.
            if (!packageManager.canRequestPackageInstalls()) {
                CommUpdatesClient.async { CommUpdatesClient.report(this, current, "awaiting_permission") }
                try { startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName"))) } catch (e: Exception) { status.text = t("A rendszerbeállításokban engedélyezd a telepítést ebből az alkalmazásból.", "Allow installation from this application in system settings.", "Permite instalar desde esta aplicación en los ajustes.") }
                return@button
            }
            work(t("Ellenőrzés és telepítés előkészítése…", "Checking and preparing installation…", "Verificando y preparando instalación…")) {
                // Re-checks the server just before installing. A missing offer or a changed
                // revision throws UPDATE_ASSIGNMENT_CHANGED, which has no case in work(), so the
                // generic failure text is shown.
                val fresh = CommUpdatesClient.checkNow(this).optJSONObject("offer") ?: error("UPDATE_ASSIGNMENT_CHANGED")
                if (fresh.getString("revision") != current.getString("revision")) error("UPDATE_ASSIGNMENT_CHANGED")
                // UPDATE_RADIO_BUSY maps to the text asking the user to stop PTT, pocket and
                // background-receive modes.
                if (CommUpdatesClient.installBusy(this)) error("UPDATE_RADIO_BUSY")
                CommUpdatesClient.report(this, current, "awaiting_user")
                // Uses the same APK path that updateButtons checks. Here the percent callback
                // comes first and the stage callback second, the reverse of download's order.
                CommUpdatesClient.install(this, File(noBackupFilesDir, "comm-update.apk"), current, { percent -> runOnUiThread { if (alive) showPercent("preparing_install", percent.toInt()) } }) { stage -> runOnUiThread { if (alive) showStage(stage) } }
                runOnUiThread { if (alive) status.text = t("Érintsd meg a telepítési értesítést vagy ismét a jóváhagyás gombot. Az új verziót telepítés után nyisd meg.", "Tap the installation notification or the approval button again. Open the new version after installation.", "Toca la notificación o el botón de aprobación de nuevo. Abre la nueva versión tras instalar.") }
            }
        }
        // Reports deferral with the application context, because the activity finishes right after
        // the report is queued.
        button(t("Később", "Later", "Más tarde")) { offer?.let { o -> CommUpdatesClient.async { CommUpdatesClient.report(applicationContext, o, "deferred") } }; finish() }
        // Sets the initial enabled states before check() marks the screen busy and starts the
        // first lookup.
        updateButtons()
        check()
    }

    override fun onResume() {
        super.onResume()
        if (!alive) return
        // The confirmation is restored before updateButtons, because install's enabled state
        // depends on it.
        CommUpdatesClient.restoreConfirmation(this)
        updateButtons()
        noticeHandler.removeCallbacks(noticePulse)
        noticeHandler.post(noticePulse)
    }

    /**
     * Each label adds itself to root as it is created, so the order of calls sets the screen
     * layout. root must already exist.
     */
    private fun label(text: String) = TextView(this).apply { this.text = text; textSize = 15f; setTextColor(0xFFFFFFFF.toInt()); setPadding(0, dp(10), 0, dp(10)); root.addView(this) }
    private fun button(text: String, action: () -> Unit) = Button(this).apply {
        this.text = text
        isAllCaps = false
        textSize = 15f
        setTextColor(0xFFFFFFFF.toInt())
        // A StateListDrawable uses the first state that matches. The disabled state is listed
        // first so it wins over pressed and focused, and the empty state set is the fallback.
        val enabled = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), roundedShape(0xFF29465F.toInt()))
            addState(intArrayOf(android.R.attr.state_pressed), roundedShape(0xFFA80E61.toInt()))
            addState(intArrayOf(android.R.attr.state_focused), roundedShape(0xFFB31570.toInt()))
            addState(intArrayOf(), roundedShape(0xFFD7157C.toInt()))
        }
        // The mask is a rounded shape with the same radius, which keeps the ripple inside the
        // rounded corners.
        background = RippleDrawable(ColorStateList.valueOf(0x66FFFFFF), enabled, roundedShape(0xFFFFFFFF.toInt()))
        // Clicks are ignored while busy, in addition to the disabled state, so a tap racing the
        // state change cannot start a second action.
        setOnClickListener { if (!busy) action() }
        actionButtons.add(this)
        root.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(52)).apply { topMargin = dp(10) })
    }

    private fun roundedShape(color: Int) = GradientDrawable().apply { setColor(color); cornerRadius = dp(10).toFloat() }

    private fun updateButtons() {
        // Returns until the download and install buttons exist.
        if (!::download.isInitialized || !::install.isInitialized) return
        actionButtons.forEach { it.isEnabled = !busy }
        search.text = if (checking) t("Keresés…", "Searching…", "Buscando…") else t("Frissítés keresése", "Check for updates", "Buscar actualizaciones")
        // Download needs an offer, no running job, and no installation waiting for the system.
        download.isEnabled = !busy && !CommUpdatesClient.installationPending(this) && offer != null
        // A pending confirmation enables install on its own. Otherwise install needs an offer, no
        // pending installation, and the downloaded APK on disk.
        install.isEnabled = !busy && (CommUpdatesClient.confirmation != null || (!CommUpdatesClient.installationPending(this) && offer != null && File(noBackupFilesDir, "comm-update.apk").isFile))
        mobile.isEnabled = !busy
        updateProgress()
    }

    private fun phaseText(phase: String) = when (phase) {
        "checking" -> t("Frissítés keresése…", "Checking for updates…", "Buscando actualizaciones…")
        "downloading" -> t("Frissítés letöltése", "Downloading update", "Descargando actualización")
        "verifying" -> t("A letöltött APK ellenőrzése…", "Verifying the downloaded APK…", "Verificando el APK descargado…")
        "checking_assignment" -> t("Központi kijelölés ellenőrzése…", "Checking the assigned release…", "Comprobando la versión asignada…")
        "preparing_install" -> t("Telepítés előkészítése", "Preparing installation", "Preparando instalación")
        "awaiting_installer" -> t("Az Android telepítőjének válaszára várunk. Kövesd a rendszerablakot vagy érintsd meg a telepítési értesítést. Ez még nem sikeres telepítés.", "Waiting for the Android installer. Follow its dialog or tap the installation notification. Installation is not confirmed yet.", "Esperando al instalador Android. Sigue su diálogo o toca la notificación. La instalación aún no está confirmada.")
        else -> t("Frissítés előkészítése…", "Preparing update…", "Preparando actualización…")
    }

    private fun showStage(phase: String) {
        // Starts the clock only if no operation is already timed, then clears the percent so the
        // bar turns indeterminate.
        if (operationStarted == 0L) operationStarted = SystemClock.elapsedRealtime()
        progressPhase = phase
        progressPercent = null
        status.text = phaseText(phase)
        status.setTextColor(0xFFFFFFFF.toInt())
        updateProgress()
    }

    private fun showPercent(phase: String, percent: Int) {
        progressPhase = phase
        // Clamps the percent, so 130 becomes 100 and -5 becomes 0. The status then reads like
        // "Downloading update: 42%".
        progressPercent = percent.coerceIn(0, 100)
        status.text = "${phaseText(phase)}: $progressPercent%"
        updateProgress()
    }

    private fun updateProgress() {
        if (!::transferProgress.isInitialized) return
        // The views also stay visible while the installer is pending after the job ends. In that
        // case the percent is ignored and the bar is indeterminate.
        val waiting = CommUpdatesClient.installationPending(this)
        val visible = busy || waiting
        val visibility = if (visible) View.VISIBLE else View.GONE
        operationProgress.visibility = visibility
        transferProgress.visibility = visibility
        progressCaption.visibility = visibility
        // Resets the shared progress state when hidden, so the next operation starts its own
        // clock.
        if (!visible) {
            progressPhase = ""
            progressPercent = null
            operationStarted = 0L
            return
        }
        val percent = if (busy) progressPercent else null
        val indeterminate = percent == null
        // isIndeterminate is written only when the value changes.
        if (transferProgress.isIndeterminate != indeterminate) transferProgress.isIndeterminate = indeterminate
        if (percent != null) transferProgress.progress = percent
        if (operationStarted == 0L) operationStarted = SystemClock.elapsedRealtime()
        // Whole seconds, truncated. For example, 12 900 ms shows as 12.
        val elapsed = (SystemClock.elapsedRealtime() - operationStarted) / 1000L
        progressCaption.text = t("Folyamatban · eltelt idő: ", "In progress · elapsed: ", "En curso · transcurrido: ") + elapsed + t(" mp", " s", " s") + if (waiting && !busy) t(" · rendszer-visszajelzésre vár", " · awaiting system result", " · esperando resultado del sistema") else ""
    }

    private fun check() {
        // operation = true sets checking, which switches the search button label while the lookup
        // runs.
        work(progressMessage = t("Frissítés keresése…", "Checking for updates…", "Buscando actualizaciones…"), operation = true) {
            val result = CommUpdatesClient.checkNow(this)
            val current = result.optJSONObject("offer")
            runOnUiThread {
                if (!alive) return@runOnUiThread
                offer = current
                // Size is shown as whole megabytes using integer division. For example, 15 728 640
                // bytes gives 15 MB, and anything under 1 048 576 bytes gives 0.
                details.text = t("Telepített változat: ", "Installed version: ", "Versión instalada: ") + (try { CommUpdatesClient.installed(this).getString("versionName") } catch (e: Exception) { "—" }) + (current?.let { "\n\n${it.optString("versionName")}\n${it.optString("notes")}\n${it.optLong("bytes") / 1048576} MB" } ?: "")
                // A signature_mismatch reason is tested first and takes precedence over an offer
                // being present.
                status.text = when { result.optString("reason") == "signature_mismatch" -> t("A kiadás aláírása eltér. A központban javítani kell a kiadást.", "Release signature differs. The publisher must correct the release.", "La firma es diferente. El editor debe corregir la versión."); current == null -> t("Nincs új kijelölt frissítés.", "No new assigned update.", "No hay una actualización asignada."); else -> t("Új frissítés érhető el.", "An update is available.", "Hay una actualización disponible.") }
                updateButtons()
            }
        }
    }

    private fun work(progressMessage: String? = null, operation: Boolean = false, action: () -> Unit) {
        // Allows only one job at a time: a second call while busy returns and its action never
        // runs.
        if (busy) return
        busy = true
        checking = operation
        operationStarted = SystemClock.elapsedRealtime()
        progressPhase = if (operation) "checking" else "preparing"
        progressPercent = null
        // Records the notice that exists now, so the poll shows only notices that arrive after
        // this job starts.
        shownNoticeId = CommUpdatesClient.installNotice(this)?.optString("id")
        progressMessage?.let { status.text = it; status.setTextColor(0xFFFFFFFF.toInt()) }
        updateButtons()
        CommUpdatesClient.async {
            // Maps the exception message to a status text, so for example
            // error("UPDATE_BATTERY_LOW") shows the 20% battery text. The finally block always
            // clears busy and checking on the UI thread, but refreshes the buttons only while the
            // screen is alive.
            try { action() } catch (e: Exception) { runOnUiThread { if (!alive) return@runOnUiThread; val (hu, en, es) = when (e.message) { "UPDATE_WIFI_REQUIRED" -> Triple("A letöltéshez Wi-Fi kell, vagy engedélyezd a mobiladatot.", "Connect to Wi-Fi or allow mobile data.", "Conecta Wi-Fi o permite datos móviles."); "UPDATE_RADIO_BUSY" -> Triple("Állítsd le a fizikai PTT/zsebes módot és a háttérvételt és várd meg a folyamatban lévő éberségi válasz végét.", "Stop hardware PTT/pocket radio and background receive and finish the pending alertness response.", "Detén PTT/modo bolsillo/recepción en segundo plano y completa la respuesta de alerta pendiente."); "UPDATE_BATTERY_LOW" -> Triple("Telepítéshez legalább 20% akkumulátor szükséges.", "At least 20% battery is required.", "Se necesita al menos un 20% de batería."); else -> Triple("A művelet nem sikerült. Ellenőrizd a kapcsolatot, keress újra frissítést, majd próbáld ismét.", "Operation failed. Check the connection, check for updates and retry.", "La operación ha fallado. Comprueba la conexión y busca actualizaciones de nuevo.") }; status.text = t(hu, en, es) } } finally { runOnUiThread { busy = false; checking = false; if (alive) updateButtons() } }
        }
    }

    override fun onPause() {
        // Stops polling while the screen is not in the foreground; onResume restarts it.
        noticeHandler.removeCallbacks(noticePulse)
        super.onPause()
    }

    override fun onDestroy() {
        // Cleared first, so UI callbacks already queued by a running job skip their view updates.
        alive = false
        noticeHandler.removeCallbacks(noticePulse)
        super.onDestroy()
    }
}
