package eu.norronex.ghostlab

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Takes a photo, video or voice message, or picks a file, stages it through CommMediaFiles and,
 * once confirmed, uploads it with CommMediaApi. The composer (CommInboxActivity) gets back its
 * "owner" and the uploaded "attachment"; cancelling keeps the draft's attachment. The microphone is
 * held through CommMediaCaptureGuard while a recording runs, so push-to-talk stays off meanwhile.
 */
class CommMediaActivity : ComponentActivity() {
    companion object {
        private const val PHOTO = 61
        private const val VIDEO = 62
        private const val PICK = 63
        private const val PERMISSION = 64
        private val CODE = Regex("[A-Z0-9_]{1,80}")
    }

    private var alive = false
    private var owner = ""
    private var busy = false
    private var captured: File? = null
    private var recording: File? = null
    private var recorder: MediaRecorder? = null
    private var waiting: (() -> Unit)? = null
    private var prepared: CommMediaFiles.Prepared? = null
    private val actions = ArrayList<Button>()
    private lateinit var status: TextView
    private lateinit var record: Button
    private lateinit var preview: LinearLayout

    private fun t(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)
    private fun dp(v: Int) = Math.round(v * resources.displayMetrics.density)
    private fun label(s: String, size: Float = 14f) = TextView(this).apply { text = s; textSize = size; setTextColor(0xFFEEF5FF.toInt()) }
    private fun button(s: String, action: () -> Unit) = Button(this).apply { text = s; isAllCaps = false; setTextColor(0xFFEEF5FF.toInt()); setBackgroundColor(0xFF193B54.toInt()); setOnClickListener { if (!busy) action() } }
    private fun full() = LinearLayout.LayoutParams(-1, dp(46)).apply { topMargin = dp(6) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommTerms.block(this)) return
        alive = true
        owner = intent.getStringExtra("owner").orEmpty()
        window.statusBarColor = 0xFF0B192A.toInt()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(10), dp(14), dp(18)); setBackgroundColor(0xFF0B192A.toInt()) }
        val top = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        top.addView(button("‹") { finish() }.apply { contentDescription = t("Vissza", "Back", "Volver") }, LinearLayout.LayoutParams(dp(42), dp(42)))
        top.addView(label(t("Melléklet", "Attachment", "Adjunto"), 18f).apply { setTypeface(null, Typeface.BOLD); setPadding(dp(10), 0, 0, 0) })
        root.addView(top)
        status = label("", 13f).apply { setTextColor(0xFFFFCF75.toInt()); setPadding(0, dp(6), 0, dp(4)); accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE }
        root.addView(status)
        record = button(t("● Hangüzenet felvétele", "● Record voice message", "● Grabar mensaje de voz")) { need(Manifest.permission.RECORD_AUDIO) { record() } }
        listOf(
            button(t("Fénykép", "Photo", "Foto")) { need(Manifest.permission.CAMERA) { capture(PHOTO) } },
            button(t("Videó (max. 30 mp)", "Video (max. 30 s)", "Vídeo (máx. 30 s)")) { need(Manifest.permission.CAMERA) { capture(VIDEO) } },
            record,
            button(t("Fájl választása", "Choose a file", "Elegir archivo")) { pick() }
        ).forEach { actions.add(it); root.addView(it, full()) }
        preview = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(preview)
        setContentView(ScrollView(this).apply { addView(root) })
        CommMediaFiles.prune(this)
    }

    override fun onDestroy() {
        recorder?.let { r -> recorder = null; try { r.stop() } catch (_: RuntimeException) { }; r.release(); recording?.delete() }
        captured?.delete()
        prepared?.file?.delete()
        CommMediaCaptureGuard.release(this)
        super.onDestroy()
    }

    private fun fail(error: Exception) {
        if (!alive) return
        val code = error.message?.takeIf { CODE.matches(it) } ?: error.javaClass.simpleName
        status.text = when (code) {
            "COMM_ACTIVATION_REQUIRED" -> t("Az eszköz nincs aktiválva.", "This device is not activated.", "El dispositivo no está activado.")
            "MEDIA_CAPTURE_BUSY" -> t("A mikrofont másik felvétel használja", "The microphone is used by another recording", "Otra grabación usa el micrófono")
            "MEDIA_SIZE_LIMIT" -> t("A fájl túl nagy.", "The file is too large.", "El archivo es demasiado grande.")
            "MEDIA_DURATION_LIMIT" -> t("A felvétel túl rövid vagy túl hosszú.", "The recording is too short or too long.", "La grabación es demasiado corta o larga.")
            "MEDIA_UNSUPPORTED_FORMAT" -> t("Ez a formátum nem küldhető.", "This format cannot be sent.", "Este formato no se puede enviar.")
            else -> "${t("Hiba", "Error", "Error")}: $code"
        }
    }

    /** Runs [action] once [permission] is granted; asks for it first when needed. */
    private fun need(permission: String, action: () -> Unit) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) { action(); return }
        waiting = action
        requestPermissions(arrayOf(permission), PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSION) return
        val action = waiting.also { waiting = null } ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) action()
        else fail(IllegalStateException("MEDIA_PERMISSION_DENIED"))
    }

    /** The camera app writes into a staged cache file shared through CommMediaFileProvider. */
    private fun capture(request: Int) {
        val file = CommMediaFiles.fresh(this, "capture", if (request == PHOTO) ".jpg" else ".mp4")
        val uri = FileProvider.getUriForFile(this, "$packageName.commmedia", file)
        val intent = Intent(if (request == PHOTO) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (request == VIDEO) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30).putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20L * 1024 * 1024)
        captured?.delete()
        captured = file
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, request)
        } catch (error: ActivityNotFoundException) {
            captured = null; file.delete()
            fail(IllegalStateException("MEDIA_CAPTURE_UNAVAILABLE"))
        }
    }

    private fun pick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "audio/mp4", "video/mp4"))
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, PICK)
        } catch (error: ActivityNotFoundException) {
            fail(IllegalStateException("MEDIA_CAPTURE_UNAVAILABLE"))
        }
    }

    /** Starts or stops an M4A voice recording of at most 120 s while holding the capture guard. */
    private fun record() {
        if (recorder != null) { stopRecording(); return }
        if (!CommMediaCaptureGuard.acquire(this)) { fail(IllegalStateException("MEDIA_CAPTURE_BUSY")); return }
        val file = CommMediaFiles.fresh(this, "capture", ".m4a")
        @Suppress("DEPRECATION")
        val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioEncodingBitRate(64_000)
            r.setAudioSamplingRate(44_100)
            r.setMaxDuration(120_000)
            r.setOutputFile(file.absolutePath)
            r.setOnInfoListener { _, what, _ -> if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecording() }
            r.prepare()
            r.start()
        } catch (error: Exception) {
            r.release(); file.delete()
            CommMediaCaptureGuard.release(this)
            fail(IllegalStateException("MEDIA_CAPTURE_UNAVAILABLE"))
            return
        }
        recorder = r; recording = file
        actions.forEach { it.isEnabled = it === record }
        record.text = t("■ Felvétel leállítása", "■ Stop recording", "■ Detener grabación")
        status.text = t("● Felvétel…", "● Recording…", "● Grabando…")
    }

    private fun stopRecording() {
        val r = recorder ?: return
        val file = recording
        recorder = null; recording = null
        // stop() throws when nothing was recorded; such a file is dropped.
        val ok = try { r.stop(); true } catch (_: RuntimeException) { false }
        r.release()
        CommMediaCaptureGuard.release(this)
        actions.forEach { it.isEnabled = true }
        record.text = t("● Hangüzenet felvétele", "● Record voice message", "● Grabar mensaje de voz")
        if (!ok || file == null) { file?.delete(); fail(IllegalArgumentException("MEDIA_DURATION_LIMIT")); return }
        stage { CommMediaFiles.prepare(applicationContext, file, "audio") }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!alive) return
        when (requestCode) {
            PHOTO, VIDEO -> {
                val file = captured ?: return
                captured = null
                if (resultCode != RESULT_OK || file.length() == 0L) { file.delete(); return }
                stage { CommMediaFiles.prepare(applicationContext, file, if (requestCode == PHOTO) "image" else "video") }
            }
            PICK -> {
                val uri: Uri = data?.data?.takeIf { resultCode == RESULT_OK } ?: return
                val kind = contentResolver.getType(uri).orEmpty().substringBefore('/')
                stage {
                    if (kind != "image" && kind != "audio" && kind != "video") throw IllegalArgumentException("MEDIA_UNSUPPORTED_FORMAT")
                    CommMediaFiles.prepare(applicationContext, CommMediaFiles.copy(applicationContext, uri), kind)
                }
            }
        }
    }

    /** Checks and stages the media off the main thread, then shows it with the send button. */
    private fun stage(work: () -> CommMediaFiles.Prepared) {
        busy = true
        status.text = t("Ellenőrzés…", "Checking…", "Comprobando…")
        lifecycleScope.launch {
            try {
                val media = withContext(Dispatchers.IO) { work() }
                prepared?.file?.delete()
                prepared = media
                status.text = ""
                show(media)
            } catch (error: Exception) {
                fail(error)
            } finally {
                busy = false
            }
        }
    }

    private fun show(media: CommMediaFiles.Prepared) {
        preview.removeAllViews()
        val kb = (media.file.length() + 1023) / 1024
        var player: CommVoicePlayerView? = null
        when (media.kind) {
            "image" -> preview.addView(ImageView(this).apply { adjustViewBounds = true; setImageBitmap(CommMediaImages.decode(media.file)) }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) })
            "audio" -> CommVoicePlayerView(this, media.file, media.durationMs, media.file.length()).also { player = it; preview.addView(it) }
            else -> preview.addView(label("${t("Videó", "Video", "Vídeo")} · ${CommVoicePlayerView.clock(media.durationMs)} · $kb KB").apply { setPadding(0, dp(10), 0, 0) })
        }
        preview.addView(button(t("Csatolás az üzenethez", "Attach to the message", "Adjuntar al mensaje")) { send(media, player) }, full())
    }

    /** Uploads the staged file and hands the attachment back to the composer. */
    private fun send(media: CommMediaFiles.Prepared, player: CommVoicePlayerView?) {
        busy = true
        player?.stop(); player?.setControlsEnabled(false)
        actions.forEach { it.isEnabled = false }
        status.text = t("Feltöltés…", "Uploading…", "Subiendo…")
        lifecycleScope.launch {
            try {
                val attachment = withContext(Dispatchers.IO) {
                    val ticket = CommMediaApi.init(applicationContext, owner, media)
                    CommMediaApi.upload(applicationContext, ticket, media)
                    JSONObject().put("id", ticket.getString("id")).put("kind", media.kind).put("mime", media.mime)
                        .put("bytes", media.file.length()).put("durationMs", media.durationMs)
                }
                media.file.delete()
                prepared = null
                setResult(RESULT_OK, Intent().putExtra("owner", owner).putExtra("attachment", attachment.toString()))
                finish()
            } catch (error: Exception) {
                busy = false
                player?.setControlsEnabled(true)
                actions.forEach { it.isEnabled = true }
                fail(error)
            }
        }
    }
}
