package eu.norronex.ghostlab

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ScrollView
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Shows the attachment of a received or sent message (extras of CommInboxActivity.openMedia:
 * "owner", "id", "recipientKey", "sent", "attachment"). A received message's attachment is read
 * again from the server; CommMediaApi.download checks size, type and hash before anything is
 * shown. The downloaded copy is deleted when the screen closes.
 */
class CommMediaViewerActivity : ComponentActivity() {
    companion object {
        private val CODE = Regex("[A-Z0-9_]{1,80}")
    }

    private var alive = false
    private var file: File? = null
    private lateinit var status: TextView
    private lateinit var content: LinearLayout

    private fun t(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)
    private fun dp(v: Int) = Math.round(v * resources.displayMetrics.density)
    private fun label(s: String, size: Float = 14f) = TextView(this).apply { text = s; textSize = size; setTextColor(0xFFEEF5FF.toInt()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommTerms.block(this)) return
        alive = true
        window.statusBarColor = 0xFF0B192A.toInt()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(10), dp(14), dp(18)); setBackgroundColor(0xFF0B192A.toInt()) }
        val top = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        top.addView(Button(this).apply {
            text = "‹"; setTextColor(0xFFEEF5FF.toInt()); setBackgroundColor(0xFF193B54.toInt()); contentDescription = t("Vissza", "Back", "Volver"); setOnClickListener { finish() }
        }, LinearLayout.LayoutParams(dp(42), dp(42)))
        top.addView(label(t("Melléklet", "Attachment", "Adjunto"), 18f).apply { setTypeface(null, Typeface.BOLD); setPadding(dp(10), 0, 0, 0) })
        root.addView(top)
        status = label(t("Betöltés…", "Loading…", "Cargando…"), 13f).apply { setTextColor(0xFFFFCF75.toInt()); setPadding(0, dp(6), 0, dp(4)); accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE }
        root.addView(status)
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(content)
        setContentView(ScrollView(this).apply { addView(root) })
        load()
    }

    override fun onDestroy() {
        alive = false
        file?.delete()
        super.onDestroy()
    }

    private fun load() {
        val owner = intent.getStringExtra("owner").orEmpty()
        val id = intent.getStringExtra("id").orEmpty()
        val recipientKey = intent.getStringExtra("recipientKey")
        val sent = intent.getBooleanExtra("sent", false)
        val given = intent.getStringExtra("attachment")
        lifecycleScope.launch {
            var fetched: File? = null
            try {
                val (attachment, media) = withContext(Dispatchers.IO) {
                    CommMediaFiles.prune(applicationContext)
                    val a = if (sent) JSONObject(given ?: throw IllegalArgumentException("MEDIA_INVALID_FILE"))
                        else CommMediaApi.messageDetail(applicationContext, owner, id, recipientKey.orEmpty()).getJSONObject("attachment")
                    a to CommMediaApi.download(applicationContext, owner, id, recipientKey, sent, a).also { fetched = it }
                }
                if (!alive) { media.delete(); return@launch }
                file = media
                status.text = ""
                show(attachment, media)
            } catch (error: Exception) {
                if (!alive) { fetched?.delete(); return@launch }
                val code = error.message?.takeIf { CODE.matches(it) } ?: error.javaClass.simpleName
                status.text = when (code) {
                    "COMM_ACTIVATION_REQUIRED" -> t("Az eszköz nincs aktiválva.", "This device is not activated.", "El dispositivo no está activado.")
                    "MEDIA_INVALID_HASH", "MEDIA_INVALID_FILE", "MEDIA_SIZE_LIMIT" -> t("A melléklet sérült vagy nem egyezik; nem jelenítjük meg.", "The attachment is damaged or does not match; it is not shown.", "El adjunto está dañado o no coincide; no se muestra.")
                    else -> "${t("Hiba", "Error", "Error")}: $code"
                }
            }
        }
    }

    private fun show(attachment: JSONObject, media: File) {
        when (attachment.getString("mime")) {
            "audio/mp4" -> content.addView(CommVoicePlayerView(this, media, attachment.optLong("durationMs"), media.length()))
            "video/mp4" -> content.addView(VideoView(this).apply {
                setMediaController(MediaController(this@CommMediaViewerActivity).also { it.setAnchorView(this) })
                setVideoPath(media.absolutePath)
                start()
            }, LinearLayout.LayoutParams(-1, dp(360)).apply { topMargin = dp(10) })
            else -> content.addView(ImageView(this).apply {
                adjustViewBounds = true
                contentDescription = t("Kép", "Image", "Imagen")
                setImageBitmap(CommMediaImages.decode(media))
            }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) })
        }
    }
}
