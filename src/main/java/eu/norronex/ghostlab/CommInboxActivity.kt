package eu.norronex.ghostlab

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Comm messages: the inbox (read, acknowledge, reply), the sent messages with their receipts, and
 * the composer. Sending is two-step: the server first renders a preview of exactly what will be
 * sent, and only that preview can be confirmed. Every screen change takes a new serial, so results
 * of an earlier screen are dropped.
 */
class CommInboxActivity : ComponentActivity() {
    /**
     * A message being written. kind is the position in the catalog's kinds and recipient the label
     * shown for the chosen recipient.
     */
    data class Draft(
        val owner: String,
        val reply: CommMessageApi.Item? = null,
        val kind: Int = 0,
        val recipient: String = "",
        val subject: String = "",
        val text: String = "",
        val ackRequired: Boolean = false,
        val attachment: JSONObject? = null
    )

    companion object {
        private const val MEDIA = 51
        private val CODE = Regex("[A-Z0-9_]{1,80}")

        /** Refills the recipients of the chosen kind; the draft's recipient is chosen again when it is still offered. */
        @Suppress("UNCHECKED_CAST")
        fun fillRecipients(
            options: List<Pair<String, String>>, kinds: List<String>, kind: Spinner, catalog: JSONObject,
            labels: List<String>, recipient: Spinner, restore: Draft, activity: CommInboxActivity
        ) {
            val position = kind.selectedItemPosition.coerceIn(0, (kinds.size - 1).coerceAtLeast(0))
            val rows = catalog.optJSONArray("kinds")?.optJSONObject(position)?.optJSONArray("recipients") ?: JSONArray()
            val keys = options as MutableList<Pair<String, String>>
            val names = labels as MutableList<String>
            keys.clear(); names.clear()
            for (i in 0 until rows.length()) {
                val row = rows.optJSONObject(i) ?: continue
                val key = row.optString("key"); val label = row.optString("label", key)
                if (key.isBlank()) continue
                keys.add(key to label); names.add(label)
            }
            recipient.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, names.toList())
            val again = if (restore.kind == position) names.indexOf(restore.recipient) else -1
            if (again >= 0) recipient.setSelection(again)
        }

        /**
         * Any edit drops the preview, so only what the fields show now can be sent. The draft is
         * rebuilt from the fields; nothing changes while a send is running.
         */
        @Suppress("UNCHECKED_CAST")
        fun onComposerEdited(
            sending: Ref.BooleanRef, pending: Ref.ObjectRef<*>, draftRef: Ref.ObjectRef<*>, attachmentRef: Ref.ObjectRef<*>,
            previewPanel: LinearLayout, hint: TextView, activity: CommInboxActivity, subject: EditText, text: EditText,
            ack: CheckBox, kindSpinner: Spinner, recipientSpinner: Spinner, labels: List<*>
        ) {
            if (sending.element) return
            (pending as Ref.ObjectRef<JSONObject?>).element = null
            previewPanel.removeAllViews()
            previewPanel.visibility = View.GONE
            val attachment = attachmentRef.element as JSONObject?
            val draft = draftRef.element as Draft
            (draftRef as Ref.ObjectRef<Draft>).element = draft.copy(
                kind = kindSpinner.selectedItemPosition.coerceAtLeast(0),
                recipient = labels.getOrNull(recipientSpinner.selectedItemPosition)?.toString().orEmpty(),
                subject = subject.text.toString(),
                text = text.text.toString(),
                ackRequired = ack.isChecked,
                attachment = attachment
            )
            hint.text = (attachment?.let { "${activity.uiText("Melléklet", "Attachment", "Adjunto")}: ${it.optString("kind", it.optString("mime"))} · ${it.optLong("bytes") / 1024} KB\n" } ?: "") +
                activity.uiText("Küldés előtt nézd meg az előnézetet.", "Check the preview before sending.", "Revisa la vista previa antes de enviar.")
        }

        /**
         * Sends the previewed message, but only while the composer and every field still match the
         * preview; otherwise the preview is dropped and has to be made again.
         */
        @Suppress("UNCHECKED_CAST")
        fun sendPreviewed(
            pending: Ref.ObjectRef<*>, sending: Ref.BooleanRef, subject: EditText, text: EditText, draftRef: Ref.ObjectRef<*>,
            activity: CommInboxActivity, options: List<*>, kindSpinner: Spinner, kinds: List<*>, recipientSpinner: Spinner,
            item: CommMessageApi.Item, catalog: JSONObject, ack: CheckBox, attachmentRef: Ref.ObjectRef<*>, previewPanel: LinearLayout,
            attempt: Int, labels: List<*>
        ) {
            val preview = pending.element as JSONObject? ?: return
            if (sending.element || attempt != activity.serial || !activity.visible) return
            val recipient = options.getOrNull(recipientSpinner.selectedItemPosition) as Pair<*, *>?
            val unchanged = kinds.getOrNull(kindSpinner.selectedItemPosition) == preview.optString("kind") &&
                recipient?.first == item.recipientKey && subject.text.toString() == item.subject &&
                text.text.toString() == item.text && ack.isChecked == item.ackRequired &&
                (attachmentRef.element as JSONObject?)?.optString("id") == item.attachment?.optString("id")
            if (!unchanged) {
                (pending as Ref.ObjectRef<JSONObject?>).element = null
                previewPanel.removeAllViews(); previewPanel.visibility = View.GONE
                activity.fail(IllegalStateException("MESSAGE_PREVIEW_CHANGED"))
                return
            }
            sending.element = true
            listOf(subject, text, ack, kindSpinner, recipientSpinner).forEach { it.isEnabled = false }
            val to = labels.getOrNull(recipientSpinner.selectedItemPosition)?.toString().orEmpty()
            activity.lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) { CommMessageApi.composeSend(activity.applicationContext, catalog.getString("owner"), preview.getString("previewId")) }
                    CommMessageSync.syncNow(activity)
                    if (attempt == activity.serial && activity.visible) {
                        Toast.makeText(activity, "${activity.uiText("Elküldve", "Sent", "Enviado")}: $to", Toast.LENGTH_SHORT).show()
                        activity.showOutbox()
                    }
                } catch (error: Exception) {
                    sending.element = false
                    listOf(subject, text, ack, kindSpinner, recipientSpinner).forEach { it.isEnabled = true }
                    if (attempt == activity.serial && activity.visible) activity.fail(error)
                }
            }
        }
    }

    @JvmField var visible = false
    var serial = 0
    var owner = ""
    var mediaDraft: Draft? = null
    private var alive = false
    private lateinit var status: TextView
    private lateinit var content: LinearLayout
    private lateinit var scroll: ScrollView

    fun uiText(hu: String, en: String, es: String): String = GhostText.t(this, hu, en, es)
    private fun dp(v: Int) = Math.round(v * resources.displayMetrics.density)
    private fun label(s: String, size: Float = 14f) = TextView(this).apply { text = s; textSize = size; setTextColor(0xFFEEF5FF.toInt()) }
    private fun button(s: String, action: () -> Unit) = Button(this).apply { text = s; isAllCaps = false; setTextColor(0xFFEEF5FF.toInt()); setBackgroundColor(0xFF193B54.toInt()); setOnClickListener { action() } }
    private fun full() = LinearLayout.LayoutParams(-1, dp(46)).apply { topMargin = dp(6) }
    private fun card() = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL; setPadding(dp(12), dp(8), dp(12), dp(8))
        background = GradientDrawable().apply { setColor(0xFF12283D.toInt()); cornerRadius = dp(12).toFloat() }
    }
    private fun cardParams() = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(6) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommTerms.block(this)) return
        alive = true
        window.statusBarColor = 0xFF0B192A.toInt()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(10), dp(14), dp(18)); setBackgroundColor(0xFF0B192A.toInt()) }
        val top = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        top.addView(button("‹") { finish() }.apply { contentDescription = uiText("Vissza", "Back", "Volver") }, LinearLayout.LayoutParams(dp(42), dp(42)))
        top.addView(label(uiText("Üzenetek", "Messages", "Mensajes"), 18f).apply { setTypeface(null, Typeface.BOLD); setPadding(dp(10), 0, 0, 0) })
        root.addView(top)
        val tabs = LinearLayout(this)
        listOf(
            uiText("Beérkezett", "Inbox", "Recibidos") to { showInbox() },
            uiText("Elküldött", "Sent", "Enviados") to { showOutbox() },
            uiText("Új üzenet", "New message", "Nuevo") to { compose(null) }
        ).forEach { (title, action) -> tabs.addView(button(title) { action() }, LinearLayout.LayoutParams(0, dp(44), 1f).apply { topMargin = dp(6) }) }
        root.addView(tabs)
        status = label("", 13f).apply { setTextColor(0xFFFFCF75.toInt()); setPadding(0, dp(6), 0, dp(4)); accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE }
        root.addView(status)
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(content)
        scroll = ScrollView(this).apply { addView(root) }
        setContentView(scroll)
        showInbox()
    }

    override fun onStart() {
        super.onStart()
        visible = alive
    }

    override fun onStop() {
        visible = false
        super.onStop()
    }

    fun fail(error: Exception) {
        if (!alive) return
        val code = error.message?.takeIf { CODE.matches(it) } ?: (error as? CommEnrollmentApi.ApiException)?.code ?: error.javaClass.simpleName
        status.text = when (code) {
            "COMM_ACTIVATION_REQUIRED" -> uiText("Az eszköz nincs aktiválva.", "This device is not activated.", "El dispositivo no está activado.")
            "MESSAGE_MAILBOX_CHANGED" -> uiText("A postafiók megváltozott; nyisd meg újra.", "The mailbox changed; open it again.", "El buzón cambió; ábrelo de nuevo.")
            "MESSAGE_PREVIEW_CHANGED" -> uiText("A mezők változtak: készíts új előnézetet.", "The fields changed: make a new preview.", "Los campos cambiaron: crea una vista previa nueva.")
            else -> "${uiText("Hiba", "Error", "Error")}: $code"
        }
    }

    /** Clears the screen for a new view and returns its serial. */
    private fun begin(message: String = ""): Int {
        serial += 1
        status.text = message
        content.removeAllViews()
        scroll.scrollTo(0, 0)
        return serial
    }

    private fun current(attempt: Int) = alive && visible && attempt == serial

    private fun showInbox(before: String? = null) {
        val attempt = if (before == null) begin(uiText("Betöltés…", "Loading…", "Cargando…")) else serial
        lifecycleScope.launch {
            try {
                val feed = withContext(Dispatchers.IO) { CommMessageApi.sync(applicationContext, null, before) }
                if (!current(attempt)) return@launch
                owner = feed.owner
                status.text = "${feed.employee?.let { "$it · " }.orEmpty()}${uiText("Olvasatlan", "Unread", "Sin leer")}: ${feed.unread}"
                content.findViewWithTag<View>("more")?.let { content.removeView(it) }
                if (feed.items.isEmpty() && before == null) content.addView(label(uiText("Nincs üzenet", "No messages", "Sin mensajes"), 13f))
                feed.items.forEach { item ->
                    val row = card()
                    row.addView(label(item.subject, 15f).apply { setTypeface(null, if (item.readAt == null) Typeface.BOLD else Typeface.NORMAL) })
                    row.addView(label("${sender(item)} · ${item.createdAt}" + if (item.ackRequired && item.ackAt == null) " · ${uiText("visszaigazolást kér", "acknowledgement requested", "requiere confirmación")}" else "", 12f).apply { setTextColor(0xFFA9BFD0.toInt()) })
                    row.setOnClickListener { showDetail(item) }
                    content.addView(row, cardParams())
                }
                feed.next?.let { next -> content.addView(button(uiText("Régebbiek", "Older", "Anteriores")) { showInbox(next) }.apply { tag = "more" }, full()) }
            } catch (error: Exception) {
                if (current(attempt)) fail(error)
            }
        }
    }

    private fun sender(item: CommMessageApi.Item) = listOf(item.senderName, item.senderRole, item.company).filter { it.isNotBlank() }.joinToString(" · ")

    private fun showDetail(summary: CommMessageApi.Item) {
        val attempt = begin(uiText("Betöltés…", "Loading…", "Cargando…"))
        val mailbox = owner
        lifecycleScope.launch {
            try {
                val item = withContext(Dispatchers.IO) {
                    CommMessageApi.detail(applicationContext, mailbox, summary).also {
                        if (it.readAt == null) CommMessageApi.action(applicationContext, mailbox, "read", listOf(it))
                    }
                }
                CommMessageSync.syncNow(this@CommInboxActivity)
                if (!current(attempt)) return@launch
                status.text = ""
                val box = card()
                box.addView(label(item.subject, 17f).apply { setTypeface(null, Typeface.BOLD) })
                box.addView(label("${sender(item)} · ${item.createdAt}", 12f).apply { setTextColor(0xFFA9BFD0.toInt()) })
                box.addView(label(item.text, 15f).apply { setPadding(0, dp(8), 0, dp(8)); setTextIsSelectable(true) })
                content.addView(box, cardParams())
                item.attachment?.let { attachment ->
                    content.addView(button("${uiText("Melléklet megnyitása", "Open attachment", "Abrir adjunto")} · ${attachment.optString("mime")}") {
                        openMedia(Intent().putExtra("owner", mailbox).putExtra("id", item.id).putExtra("recipientKey", item.recipientKey).putExtra("sent", false).putExtra("attachment", attachment.toString()))
                    }, full())
                }
                if (item.ackRequired && item.ackAt == null) {
                    content.addView(button(uiText("Visszaigazolom", "Acknowledge", "Confirmar")) {
                        lifecycleScope.launch {
                            try {
                                withContext(Dispatchers.IO) { CommMessageApi.action(applicationContext, mailbox, "ack", listOf(item)) }
                                if (current(attempt)) showDetail(item)
                            } catch (error: Exception) { if (current(attempt)) fail(error) }
                        }
                    }, full())
                } else if (item.ackAt != null) content.addView(label("${uiText("Visszaigazolva", "Acknowledged", "Confirmado")}: ${item.ackAt}", 12f))
                content.addView(button(uiText("Válasz", "Reply", "Responder")) { compose(item) }, full())
            } catch (error: Exception) {
                if (current(attempt)) fail(error)
            }
        }
    }

    /** The media viewer screen plays or shows the attachment after checking it. */
    private fun openMedia(extras: Intent) {
        try {
            startActivity(Intent(extras).setClassName(packageName, "eu.norronex.ghostlab.CommMediaViewerActivity"))
        } catch (error: ActivityNotFoundException) {
            fail(IllegalStateException("MEDIA_VIEWER_UNAVAILABLE"))
        }
    }

    fun showOutbox(cursor: String = "") {
        val attempt = if (cursor.isEmpty()) begin(uiText("Betöltés…", "Loading…", "Cargando…")) else serial
        lifecycleScope.launch {
            try {
                val catalog = withContext(Dispatchers.IO) { outboxCatalogFor(this@CommInboxActivity) }
                val page = withContext(Dispatchers.IO) { outboxDataFor(this@CommInboxActivity, catalog, cursor) }
                if (!current(attempt)) return@launch
                owner = catalog.getString("owner")
                status.text = ""
                content.findViewWithTag<View>("more")?.let { content.removeView(it) }
                val items = page.getJSONArray("items")
                if (items.length() == 0 && cursor.isEmpty()) content.addView(label(uiText("Nincs elküldött üzenet", "No sent messages", "Sin mensajes enviados"), 13f))
                for (i in 0 until items.length()) {
                    val sent = items.getJSONObject(i)
                    val row = card()
                    row.addView(label(sent.optString("subject"), 15f))
                    row.addView(label("→ ${sent.optString("recipientLabel", sent.optString("recipientKey"))} · ${sent.optString("createdAt")}", 12f).apply { setTextColor(0xFFA9BFD0.toInt()) })
                    row.setOnClickListener { showSent(catalog.getString("owner"), sent.getString("id")) }
                    content.addView(row, cardParams())
                }
                page.optString("next", "").takeIf { it.isNotBlank() && it != "null" }?.let { next ->
                    content.addView(button(uiText("Régebbiek", "Older", "Anteriores")) { showOutbox(next) }.apply { tag = "more" }, full())
                }
            } catch (error: Exception) {
                if (current(attempt)) fail(error)
            }
        }
    }

    private fun showSent(mailbox: String, id: String) {
        val attempt = begin(uiText("Betöltés…", "Loading…", "Cargando…"))
        lifecycleScope.launch {
            try {
                val detail = withContext(Dispatchers.IO) { sentDetailDataFor(this@CommInboxActivity, mailbox, id) }
                if (!current(attempt)) return@launch
                status.text = ""
                val item = detail.optJSONObject("item") ?: detail
                val box = card()
                box.addView(label(item.optString("subject"), 17f).apply { setTypeface(null, Typeface.BOLD) })
                box.addView(label(item.optString("createdAt"), 12f).apply { setTextColor(0xFFA9BFD0.toInt()) })
                box.addView(label(item.optString("text"), 15f).apply { setPadding(0, dp(8), 0, dp(8)); setTextIsSelectable(true) })
                content.addView(box, cardParams())
                item.optJSONObject("attachment")?.let { attachment ->
                    content.addView(button(uiText("Melléklet megnyitása", "Open attachment", "Abrir adjunto")) {
                        openMedia(Intent().putExtra("owner", mailbox).putExtra("id", id).putExtra("sent", true).putExtra("attachment", attachment.toString()))
                    }, full())
                }
                val receipts = detail.optJSONArray("receipts") ?: JSONArray()
                content.addView(label(uiText("Kézbesítés", "Delivery", "Entrega"), 15f).apply { setTypeface(null, Typeface.BOLD); setPadding(0, dp(10), 0, dp(4)) })
                for (i in 0 until receipts.length()) {
                    val r = receipts.getJSONObject(i)
                    fun at(key: String) = r.optString(key, "").takeUnless { it.isBlank() || it == "null" } ?: "—"
                    content.addView(label("${r.optString("recipientLabel", r.optString("recipientKey"))}\n" +
                        "${uiText("kézbesítve", "delivered", "entregado")}: ${at("deliveredAt")} · ${uiText("olvasva", "read", "leído")}: ${at("readAt")} · ${uiText("visszaigazolva", "acknowledged", "confirmado")}: ${at("ackAt")}", 12f).apply { setPadding(0, dp(4), 0, dp(4)) })
                }
            } catch (error: Exception) {
                if (current(attempt)) fail(error)
            }
        }
    }

    private fun compose(reply: CommMessageApi.Item?) {
        val attempt = begin(uiText("Címzettek betöltése…", "Loading recipients…", "Cargando destinatarios…"))
        lifecycleScope.launch {
            try {
                val catalog = withContext(Dispatchers.IO) { composeCatalogFor(this@CommInboxActivity) }
                if (!current(attempt)) return@launch
                owner = catalog.getString("owner")
                status.text = ""
                showComposer(catalog, reply, attempt, Draft(owner, reply, subject = reply?.let { "Re: ${it.subject}".take(160) }.orEmpty()))
            } catch (error: Exception) {
                if (current(attempt)) fail(error)
            }
        }
    }

    fun showComposer(catalog: JSONObject, reply: CommMessageApi.Item?, attempt: Int, draft: Draft) {
        if (!current(attempt)) return
        content.removeAllViews()
        val kinds = ArrayList<String>()
        val kindLabels = ArrayList<String>()
        val rows = catalog.optJSONArray("kinds") ?: JSONArray()
        for (i in 0 until rows.length()) rows.optJSONObject(i)?.let { kinds.add(it.optString("key")); kindLabels.add(it.optString("label", it.optString("key"))) }
        if (kinds.isEmpty()) { fail(IllegalStateException("MESSAGE_NO_RECIPIENTS")); return }
        content.addView(label(reply?.let { "${uiText("Válasz", "Reply", "Respuesta")}: ${it.subject}" } ?: uiText("Új üzenet", "New message", "Nuevo mensaje"), 16f).apply { setTypeface(null, Typeface.BOLD) })
        val kindSpinner = Spinner(this).apply { adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, kindLabels); setSelection(draft.kind.coerceIn(0, kinds.size - 1)) }
        val recipientSpinner = Spinner(this)
        val options = ArrayList<Pair<String, String>>()
        val labels = ArrayList<String>()
        val subject = EditText(this).apply { hint = uiText("Tárgy", "Subject", "Asunto"); setText(draft.subject); setSingleLine(true); setTextColor(0xFFEEF5FF.toInt()); setHintTextColor(0xFF7D93A6.toInt()) }
        val text = EditText(this).apply { hint = uiText("Üzenet", "Message", "Mensaje"); setText(draft.text); inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES; minLines = 4; setTextColor(0xFFEEF5FF.toInt()); setHintTextColor(0xFF7D93A6.toInt()) }
        val ack = CheckBox(this).apply { this.text = uiText("Visszaigazolást kérek", "Request acknowledgement", "Solicitar confirmación"); isChecked = draft.ackRequired; setTextColor(0xFFEEF5FF.toInt()); visibility = if (catalog.optBoolean("ackAllowed", true)) View.VISIBLE else View.GONE }
        val hint = label("", 12f).apply { setTextColor(0xFFA9BFD0.toInt()) }
        val previewPanel = card().apply { visibility = View.GONE }
        listOf(label(uiText("Típus", "Type", "Tipo"), 12f), kindSpinner, label(uiText("Címzett", "Recipient", "Destinatario"), 12f), recipientSpinner, subject, text, ack, hint).forEach { content.addView(it) }
        val pending = Ref.ObjectRef<JSONObject?>()
        val sending = Ref.BooleanRef()
        val draftRef = Ref.ObjectRef<Draft>().apply { element = draft }
        val attachment = Ref.ObjectRef<JSONObject?>().apply { element = draft.attachment }
        val edited = ComposerEditedAction(sending, pending, draftRef, attachment, previewPanel, hint, this, subject, text, ack, kindSpinner, recipientSpinner, labels)
        kindSpinner.onItemSelectedListener = ShowComposerItemSelectedListener(options, kinds, kindSpinner, catalog, labels, recipientSpinner, draft, this)
        recipientSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = edited()
            override fun onNothingSelected(parent: AdapterView<*>?) = edited()
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = edited()
        }
        subject.addTextChangedListener(watcher)
        text.addTextChangedListener(watcher)
        ack.setOnCheckedChangeListener { _, _ -> edited() }
        edited()
        if (catalog.optBoolean("attachments", true)) {
            content.addView(button(uiText("Kép / hang / videó csatolása", "Attach photo / voice / video", "Adjuntar foto / voz / vídeo")) {
                if (sending.element) return@button
                edited()
                mediaDraft = draftRef.element
                try {
                    @Suppress("DEPRECATION")
                    startActivityForResult(Intent().setClassName(packageName, "eu.norronex.ghostlab.CommMediaActivity").putExtra("owner", owner), MEDIA)
                } catch (error: ActivityNotFoundException) {
                    mediaDraft = null
                    fail(IllegalStateException("MEDIA_CAPTURE_UNAVAILABLE"))
                }
            }, full())
            content.addView(button(uiText("Melléklet eltávolítása", "Remove attachment", "Quitar adjunto")) {
                if (sending.element) return@button
                attachment.element = null
                edited()
            }, full())
        }
        content.addView(button(uiText("Előnézet", "Preview", "Vista previa")) {
            if (sending.element) return@button
            edited()
            val recipient = options.getOrNull(recipientSpinner.selectedItemPosition)
            if (recipient == null || text.text.isBlank()) { fail(IllegalStateException("MESSAGE_INCOMPLETE")); return@button }
            val body = JSONObject().put("owner", catalog.getString("owner")).put("kind", kinds[kindSpinner.selectedItemPosition.coerceAtLeast(0)])
                .put("recipientKey", recipient.first).put("subject", subject.text.toString()).put("text", text.text.toString()).put("ackRequired", ack.isChecked)
            reply?.let { body.put("replyTo", it.id).put("replyRecipientKey", it.recipientKey) }
            attachment.element?.let { body.put("attachmentId", it.optString("id")) }
            lifecycleScope.launch {
                try {
                    val preview = withContext(Dispatchers.IO) { CommMessageApi.composePreview(applicationContext, body) }
                    if (!current(attempt) || sending.element) return@launch
                    val shown = preview.getJSONObject("message")
                    val item = CommMessageApi.Item(
                        preview.getString("previewId"), shown.optString("subject"), shown.optString("text"), shown.optString("senderRole"),
                        shown.optString("senderCompanyName"), shown.optString("createdAt"), shown.optBoolean("ackRequired"),
                        shown.optString("recipientKey"), null, null, null, shown.optString("senderName"), shown.optJSONObject("attachment")
                    )
                    pending.element = preview.put("kind", body.getString("kind"))
                    previewPanel.removeAllViews()
                    previewPanel.addView(label("${uiText("Címzett", "To", "Para")}: ${recipient.second}", 12f).apply { setTextColor(0xFFA9BFD0.toInt()) })
                    previewPanel.addView(label(item.subject, 15f).apply { setTypeface(null, Typeface.BOLD) })
                    previewPanel.addView(label(item.text, 14f))
                    previewPanel.addView(button(uiText("Küldés most", "Send now", "Enviar ahora")) {
                        SendPreviewedAction(pending, sending, subject, text, draftRef, this@CommInboxActivity, options, kindSpinner, kinds, recipientSpinner, item, catalog, ack, attachment, previewPanel, attempt, labels).invoke()
                    }, full())
                    previewPanel.visibility = View.VISIBLE
                    scroll.post { scroll.smoothScrollTo(0, previewPanel.bottom) }
                } catch (error: Exception) {
                    if (current(attempt)) fail(error)
                }
            }
        }, full())
        content.addView(previewPanel, cardParams())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != MEDIA) return
        val draft = mediaDraft ?: return
        val attempt = serial
        lifecycleScope.launch { resumeMedia(draft, if (resultCode == RESULT_OK) data else null, this@CommInboxActivity, attempt) }
    }
}
