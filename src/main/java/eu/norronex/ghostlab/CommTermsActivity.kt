/*
 * Shows the terms-of-use screen in three languages. It lets the user read the bundled HTML terms
 * in a locked-down WebView dialog, or save the bundled PDF through the system file picker. In the
 * normal mode, services are stopped first and a checkbox gates the accept button. Accepting runs
 * CommTerms.choose, and CommTermsApi.accept when an enrollment exists, on one background thread,
 * then forwards to an allowed resume target. With the readOnly extra it shows the server
 * acceptance time and a back button instead.
 */
package eu.norronex.ghostlab

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.util.concurrent.Executors

class CommTermsActivity : Activity() {
    private lateinit var status: TextView
    private lateinit var choice: CheckBox
    private lateinit var next: Button
    private lateinit var decline: Button
    /**
     * A single thread runs both the acceptance calls and the PDF copy, so they never overlap; it
     * is shut down in onDestroy.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * True while an acceptance is pending; the checkbox listener, accept and decline all check it,
     * so nothing is submitted or declined twice.
     */
    private var working = false
    /**
     * Holds the open terms dialog and its WebView, so showDocument can replace an earlier one and
     * onDestroy can dismiss it; the dismiss listener clears both.
     */
    private var documentDialog: Dialog? = null
    private var documentView: WebView? = null
    /**
     * Read from the launching intent on every access; a missing extra means false, the full accept
     * flow.
     */
    private val readOnly get() = intent.getBooleanExtra("readOnly", false)

    private fun tr(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)
    /**
     * Converts dp to whole pixels, truncating: 16 dp at density 2.75 gives 44 px.
     */
    private fun dp(n: Int) = (n * resources.displayMetrics.density).toInt()
    private fun text(value: String, size: Float = 15f, bold: Boolean = false) = TextView(this).apply {
        text = value; textSize = size; setTextColor(Color.WHITE); setPadding(0, dp(7), 0, dp(7))
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }
    /**
     * Only the fill color depends on primary; the click runs the given action, which callers pass
     * as a trailing lambda.
     */
    private fun button(value: String, primary: Boolean = false, action: () -> Unit) =
        Button(this).apply {
            text = value; isAllCaps = false; minHeight = dp(50); setTextColor(Color.WHITE)
            background = GradientDrawable().apply { setColor(if (primary) 0xFFD7157C.toInt() else 0xFF173C55.toInt()); cornerRadius = dp(12).toFloat() }
            setPadding(dp(12), dp(10), dp(12), dp(10)); setOnClickListener { action() }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Services stop before the screen is built, so nothing keeps running while the choice is
        // open; the readOnly review leaves them running.
        if (!readOnly) CommTerms.stopServices(this)
        window.statusBarColor = 0xFF0B1D2E.toInt(); window.navigationBarColor = 0xFF0B1D2E.toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; setPadding(dp(16), dp(12), dp(16), dp(20)); setBackgroundColor(0xFF0B1D2E.toInt())
        }
        root.addView(text("NORRONEX COMM", 21f, true))
        root.addView(text(tr("Felhasználói feltételek", "Terms of use", "Condiciones de uso"), 19f, true))
        root.addView(text(tr("1.0 változat · Teljes dokumentum magyar nyelven", "Version 1.0 · Full document in Hungarian", "Versión 1.0 · Documento completo en húngaro"), 13f))
        root.addView(text(tr("A folytatás előtt ismerd meg a feltételeket. Az elfogadás nem jelent általános adatkezelési hozzájárulást. Az Android engedélyeit külön adhatod meg.", "Read the terms before continuing. Acceptance is not blanket consent to data processing. Android permissions are requested separately.", "Lee las condiciones antes de continuar. La aceptación no es un consentimiento general al tratamiento de datos. Los permisos de Android se solicitan por separado.")))
        root.addView(text(tr("A normál csapattérkép csak aktív munkaidőben oszt meg helyadatot. Hivatalos munkaközi szünetben és munkaidőn kívül a megosztás szünetel. Csak az utolsó pozíció: legfeljebb 24 óra, útvonalelőzmény nélkül.", "The normal team map shares location only during active work. Sharing pauses during official breaks and outside work. Last position only, up to 24 hours, without route history.", "El mapa normal comparte ubicación solo durante la jornada activa. Se pausa en descansos oficiales y fuera de jornada. Solo la última posición, hasta 24 horas, sin historial de rutas."), 15f, true))
        root.addView(text(tr("Bérelt F400: a feltételek külön, jogszerű és arányos vagyonvédelmi kivételt határoznak meg. A külön vagyonvédelmi funkció ebben a változatban nem aktív.", "Rented F400: the terms define a separate, lawful and proportionate asset-protection exception. The separate asset-protection feature is not active in this version.", "F400 alquilado: las condiciones establecen una excepción separada y proporcionada para proteger el equipo. Esta función separada no está activa en esta versión.")))
        addButton(root, button(tr("Teljes feltételek megnyitása", "Read full terms", "Leer condiciones completas")) { showDocument() })
        addButton(root, button(tr("PDF mentése", "Save PDF", "Guardar PDF")) {
            // 2201 is the request code that onActivityResult matches. If no app handles
            // ACTION_CREATE_DOCUMENT, the thrown exception becomes a status message instead of a
            // crash.
            try { startActivityForResult(Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/pdf").putExtra(Intent.EXTRA_TITLE, "NORRONEX-COMM-Feltetelek-v1.0.pdf"), 2201) }
            catch (_: RuntimeException) { status.text = tr("A fájlmentő nem érhető el.", "File picker unavailable.", "Selector de archivos no disponible.") }
        })
        root.addView(text(tr("Adatkezelési tájékoztatás: a teljes feltételek 8–9. pontja ismerteti a szerepeket és a jogokat. A munkáltató saját teljes adatkezelési tájékoztatását külön biztosítja. Kérdés esetén keresd a vállalati kapcsolattartódat.", "Privacy information: sections 8–9 cover roles and rights. Your employer provides its complete privacy notice separately. Contact your company representative if you have questions.", "Información de privacidad: los apartados 8–9 explican las funciones y derechos. Tu empresa facilita por separado su aviso completo de privacidad. Consulta a tu representante si tienes dudas."), 13f))
        root.addView(text(tr("Engedélyek külön lépésben", "Permissions are separate", "Permisos por separado"), 16f, true))
        root.addView(text(tr("Mikrofon: rádióadás és indított hangfelvétel. Helyadat: munkaidős csapattérkép. Értesítések: üzenetek, riasztások és háttérműködés. Média: csak a kiválasztott vagy indított csatolmány. Egy engedély hiánya az érintett funkciót korlátozza.", "Microphone: radio transmission and recordings you start. Location: work-time map. Notifications: messages, alerts and background status. Media: selected attachments or capture. Denying a permission limits the relevant feature.", "Micrófono: transmisión y grabaciones iniciadas por ti. Ubicación: mapa en jornada. Notificaciones: mensajes, alertas y actividad en segundo plano. Multimedia: adjuntos seleccionados o capturados. Denegar un permiso limita la función correspondiente."), 13f))
        choice = CheckBox(this).apply { text = tr("Megismertem és elfogadom a NORRONEX COMM felhasználói feltételek 1.0 változatát.", "I have read and accept NORRONEX COMM Terms of Use version 1.0 (Hungarian document).", "He leído y acepto las condiciones de uso NORRONEX COMM versión 1.0 (documento en húngaro)."); setTextColor(Color.WHITE); textSize = 15f; buttonTintList = ColorStateList.valueOf(0xFFD7157C.toInt()); isChecked = false }
        // Created in both modes because accept and onActivityResult both write to it.
        status = text("")
        root.addView(status)
        if (!readOnly) {
            root.addView(choice)
            next = button(tr("Elfogadom és folytatom", "Accept and continue", "Aceptar y continuar"), true) { accept() }
            next.isEnabled = false
            // Ticking the box enables next only when no acceptance is pending.
            choice.setOnCheckedChangeListener { _, checked -> next.isEnabled = checked && !working }
            addButton(root, next)
            // Ignored while working; otherwise it records the decline, stops services and closes
            // the whole task, not just this screen.
            decline = button(tr("Most nem fogadom el", "Not now", "Ahora no")) { if (!working) { CommTerms.decline(this); CommTerms.stopServices(this); finishAndRemoveTask() } }
            addButton(root, decline)
        } else {
            // Shows acceptedAt from the stored receipt object, or a note when the record has no
            // receipt.
            val receipt = CommTerms.record(this).optJSONObject("receipt")
            root.addView(text(tr("Elfogadás ideje (UTC): ", "Accepted at (UTC): ", "Aceptado (UTC): ") + (receipt?.optString("acceptedAt") ?: tr("Még nincs szerveres igazolás", "No server receipt yet", "Sin justificante del servidor")), 13f))
            addButton(root, button(tr("Vissza", "Back", "Volver")) { finish() })
        }
        root.addView(text("Example Company\noffice@company.example\nWhatsApp: +00 000 00 00 00", 13f))
        ScrollView(this).apply { isFillViewport = true; addView(root); setContentView(this) }
            .setOnApplyWindowInsetsListener { view, inset -> view.setPadding(inset.systemWindowInsetLeft, inset.systemWindowInsetTop, inset.systemWindowInsetRight, inset.systemWindowInsetBottom); inset }
        // If a choice is already stored and an enrollment exists, the box is ticked and acceptance
        // starts at once, so the server call is repeated without another tap.
        if (!readOnly && CommTerms.hasChoice(this) && CommEnrollmentStore(this).read() != null) { choice.isChecked = true; accept() }
    }
    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width button with 8 dp above it.
     */
    private fun addButton(root: LinearLayout, b: Button) { root.addView(b, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8) }) }
    private fun accept() {
        // Returns at once while a call is pending or when the box is unticked; otherwise it
        // disables every control until the worker reports back.
        if (working || !choice.isChecked) return
        working = true; next.isEnabled = false; choice.isEnabled = false; decline.isEnabled = false
        status.text = tr("Elfogadás rögzítése…", "Recording acceptance…", "Registrando aceptación…")
        val app = applicationContext
        worker.execute {
            // The local choice is saved first, and the server accept runs only with an enrollment.
            // Without one, success means only the local choice. An exception from either call
            // becomes a failure result.
            val result = runCatching {
                CommTerms.choose(app)
                if (CommEnrollmentStore(app).read() != null) CommTermsApi.accept(app)
            }
            runOnUiThread {
                // The activity may close while the call runs; in that case the result is dropped.
                if (isFinishing || isDestroyed) return@runOnUiThread
                // Controls are re-enabled before the branch, so after a failure the user can retry
                // at once.
                working = false; choice.isEnabled = true; next.isEnabled = choice.isChecked; decline.isEnabled = true
                if (result.isSuccess) continueToApp() else status.text =
                    if (result.exceptionOrNull()?.message == "COMM_TERMS_VERSION_MISMATCH")
                        tr("A szerver másik dokumentumváltozatot vár. Frissítsd a COMM alkalmazást, vagy egyeztess az adminisztrátorral.", "The server requires a different document version. Update COMM or contact your administrator.", "El servidor requiere otra versión del documento. Actualiza COMM o consulta al administrador.")
                    else tr("Nem sikerült a szerveres rögzítés. Ellenőrizd a Wi-Fi- vagy mobilinternet-kapcsolatot, majd próbáld újra. A feltételek offline is olvashatók.", "Server confirmation failed. Check Wi-Fi or mobile data and retry. The document remains available offline.", "No se pudo confirmar en el servidor. Comprueba Wi-Fi o datos móviles e inténtalo de nuevo. El documento sigue disponible sin conexión.")
            }
        }
    }
    private fun continueToApp() {
        // An optional Intent passed by the launcher; when it is absent, valid ends up false.
        val resume = intent.getParcelableExtra<Intent>("resume")
        // Only resume an allow-listed activity of this package; otherwise open the default screen.
        val allowed = setOf("CommLiveKitTestActivity", "CommInboxActivity", "CommMediaActivity", "CommMediaViewerActivity", "CommTeamMapActivity")
        // The simple class name is the part after the last dot. For example,
        // eu.norronex.ghostlab.CommInboxActivity passes, while the same name in another package
        // fails.
        val valid = resume?.component?.let { it.packageName == packageName && allowed.contains(it.className.substringAfterLast('.')) } == true
        // With CLEAR_TOP, an existing instance of the target is reused and the activities above it
        // are removed; this screen then finishes.
        startActivity((if (valid) resume!! else Intent().setClassName(packageName, "eu.norronex.ghostlab.CommLiveKitTestActivity")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
    private fun showDocument() {
        // Dismissing an earlier dialog also destroys its WebView through that dialog's dismiss
        // listener.
        documentDialog?.dismiss()
        val dialog = Dialog(this)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(8), dp(8), dp(8), dp(8)); setBackgroundColor(0xFF0B1D2E.toInt()) }
        layout.addView(button(tr("Vissza a feltételekhez", "Back to terms", "Volver a condiciones")) { dialog.dismiss() })
        val web = WebView(this).apply {
            // Scripts, DOM storage, file and content access and geolocation are all off. The plain
            // WebViewClient keeps link taps inside this WebView instead of passing them to another
            // app.
            settings.javaScriptEnabled = false; settings.domStorageEnabled = false; settings.allowFileAccess = false; settings.allowContentAccess = false; settings.setGeolocationEnabled(false); webViewClient = object : WebViewClient() {}
        }
        // Height 0 with weight 1 gives the WebView all the space below the back button.
        layout.addView(web, LinearLayout.LayoutParams(-1, 0, 1f))
        dialog.setContentView(layout); dialog.window?.setLayout(-1, -1)
        // Dismissal is the one place where the WebView is stopped and destroyed and both fields
        // are reset.
        dialog.setOnDismissListener { web.stopLoading(); web.destroy(); documentView = null; documentDialog = null }
        documentDialog = dialog; documentView = web
        // The whole asset is read into a string on the main thread and loaded with no base URL.
        web.loadDataWithBaseURL(null, assets.open("comm_legal/terms-hu-v1.0.html").bufferedReader().use { it.readText() }, "text/html", "UTF-8", null)
        // setLayout is applied again after show, so the dialog keeps its full-screen size once the
        // window is displayed.
        dialog.show(); dialog.window?.setLayout(-1, -1)
    }
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, so the method stops here; the request code and
        // result code are checked next.
        val uri = data?.data ?: return
        if (requestCode != 2201 || resultCode != Activity.RESULT_OK) return
        val app = applicationContext
        worker.execute {
            val saved = runCatching {
                // Opened in "w" mode. A null stream fails the check, and runCatching turns that
                // into a failure, as it does any IO error; use closes both streams.
                app.contentResolver.openOutputStream(uri, "w").use { out ->
                    check(out != null)
                    app.assets.open("comm_legal/terms-hu-v1.0.pdf").use { source -> source.copyTo(out) }
                }
            }.isSuccess
            runOnUiThread {
                if (!isFinishing && !isDestroyed) status.text = if (saved) tr("PDF elmentve.", "PDF saved.", "PDF guardado.") else tr("A mentés nem sikerült.", "Save failed.", "Error al guardar.")
            }
        }
    }
    /**
     * Dismissing the dialog releases its WebView. shutdown still lets queued jobs finish, and
     * their UI callbacks skip a destroyed activity.
     */
    override fun onDestroy() { documentDialog?.dismiss(); worker.shutdown(); super.onDestroy() }
}
