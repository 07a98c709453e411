package eu.norronex.ghostlab

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import io.livekit.android.room.Room
import io.livekit.android.room.track.RemoteAudioTrack
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * NORRONEX COMM radio screen: device activation, the permitted channels, a receive-only LiveKit room
 * while the screen is in the foreground, push-to-talk, the members with their call signs, and the
 * switches for the radio services. ConnectBlock, ReconnectBlock, RoomEventsBlock, SessionBlock and
 * MicrophoneSwitchAction do the connection work against the members below; each connect attempt
 * carries the attempt serial so stale results are dropped.
 */
class CommLiveKitTestActivity : ComponentActivity() {
    companion object {
        /** The screen's own radio for the home widget; OFF whenever the screen holds no room. */
        @Volatile var snapshot = CommWidgetSnapshot("OFF")
            private set
        private const val PHOTO = 41
    }

    var attempt = 0
    var foregroundReady = false
    var activeRoom: Room? = null
    var budsPttRoute: CommBudsPttRoute? = null
    var connecting = false
    var connected = false
        set(value) {
            field = value
            // An update install waits while the radio is connected; a connect resets the backoff.
            CommUpdatesClient.radioActive = value
            if (value) retries = 0
        }
    var retryJob: Job? = null
    var memberEventsJob: Job? = null
    var profileJob: Job? = null
    var activeChannelId = "main"
    var userDisconnected = false
    var held = false
    val microphoneLock = Mutex()
    /** Set while talking through the earbud route; received audio is muted meanwhile. */
    var budsVoxBusy = false
    lateinit var membersToggle: TextView

    private var alive = false
    private var retries = 0
    private var channelName = ""
    private var membersOpen = false
    private var memberSignature = ""
    private var limitJob: Job? = null
    private var tickJob: Job? = null
    private var rendering = false
    private var pendingProfile: ((String?) -> Unit)? = null
    private lateinit var scroll: ScrollView
    private lateinit var status: TextView
    private lateinit var badge: TextView
    private lateinit var channelTitle: TextView
    private lateinit var subtitle: TextView
    private lateinit var vigilance: TextView
    private lateinit var diagnostic: TextView
    private lateinit var members: LinearLayout
    private lateinit var ptt: View
    private lateinit var pttFill: GradientDrawable
    private lateinit var connectButton: Button
    private lateinit var activateButton: Button
    private lateinit var hardware: Switch
    private lateinit var pocket: Switch
    private lateinit var background: Switch

    fun uiText(hu: String, en: String, es: String): String = GhostText.t(this, hu, en, es)
    fun dp(v: Int): Int = Math.round(v * resources.displayMetrics.density)
    private fun label(s: String, size: Float = 13f) = TextView(this).apply { text = s; textSize = size; setTextColor(0xFFEEF5FF.toInt()) }
    private fun button(s: String, action: () -> Unit) = Button(this).apply { text = s; isAllCaps = false; setTextColor(0xFFEEF5FF.toInt()); setBackgroundColor(0xFF193B54.toInt()); setOnClickListener { action() } }
    private fun full() = LinearLayout.LayoutParams(-1, dp(46)).apply { topMargin = dp(6) }
    private fun half() = LinearLayout.LayoutParams(0, dp(46), 1f).apply { topMargin = dp(6) }
    private fun enrollment() = CommEnrollmentStore(applicationContext).read()
    private fun channelPrefs() = getSharedPreferences("norronex_comm_channels", MODE_PRIVATE)
    private fun serviceRadio() = CommHardwarePttService.running() || CommPocketVoxService.running()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (CommTerms.block(this)) return
        alive = true
        window.statusBarColor = 0xFF0B192A.toInt()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(10), dp(14), dp(18)); setBackgroundColor(0xFF0B192A.toInt()) }
        val top = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        top.addView(android.widget.ImageView(this).apply { setImageResource(R.drawable.ghost_mark); contentDescription = "NORRONEX COMM" }, LinearLayout.LayoutParams(dp(30), dp(30)))
        top.addView(label("NORRONEX COMM", 17f).apply { setTypeface(null, Typeface.BOLD); setPadding(dp(8), 0, 0, 0) }, LinearLayout.LayoutParams(0, -2, 1f))
        top.addView(button(GhostText.language(this).uppercase()) { nextLanguage() }, LinearLayout.LayoutParams(dp(56), dp(42)))
        root.addView(top)
        status = label("", 14f).apply { setPadding(0, dp(8), 0, dp(8)); accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE }
        root.addView(status)

        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; setPadding(dp(14), dp(10), dp(14), dp(10))
            background = GradientDrawable().apply { setColor(0xFF12283D.toInt()); cornerRadius = dp(16).toFloat() }
            setOnClickListener { chooseChannel() }
        }
        badge = label("", 11f).apply { setTextColor(0xFFFF48A9.toInt()); setTypeface(null, Typeface.BOLD) }
        channelTitle = label("—", 19f).apply { setTypeface(null, Typeface.BOLD) }
        subtitle = label("", 12f).apply { setTextColor(0xFFA9BFD0.toInt()) }
        card.addView(badge); card.addView(channelTitle); card.addView(subtitle)
        card.addView(label(uiText("Koppints a csatornaváltáshoz", "Tap to change channel", "Toca para cambiar de canal"), 11f).apply { setTextColor(0xFF7D93A6.toInt()) })
        root.addView(card, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(4) })

        pttFill = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0xFF33485A.toInt()) }
        ptt = View(this).apply {
            background = LayerDrawable(arrayOf(pttFill, CommPttFace(getDrawable(R.drawable.ghost_mark), uiText("NYOMD ÉS BESZÉLJ", "PUSH TO TALK", "PULSA PARA HABLAR"))))
            isClickable = true
            setOnTouchListener { view, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> talk(true)
                    MotionEvent.ACTION_UP -> { talk(false); view.performClick() }
                    MotionEvent.ACTION_CANCEL -> talk(false)
                }
                true
            }
        }
        root.addView(ptt, LinearLayout.LayoutParams(dp(230), dp(230)).apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dp(14); bottomMargin = dp(8) })

        connectButton = button("") { if (connected || connecting) userDisconnect() else { userDisconnected = false; requestConnection() } }
        root.addView(connectButton, full())
        activateButton = button(uiText("Eszköz aktiválása", "Activate device", "Activar dispositivo")) { showActivation() }
        root.addView(activateButton, full())
        LinearLayout(this).also { row ->
            row.addView(button(uiText("Üzenetek", "Messages", "Mensajes")) { startActivity(Intent(this, CommInboxActivity::class.java)) }, half())
            row.addView(button(uiText("Profilom", "My profile", "Mi perfil")) { editProfile() }, half())
            root.addView(row)
        }
        LinearLayout(this).also { row ->
            row.addView(button(uiText("Frissítések", "Updates", "Actualizaciones")) { startActivity(Intent(this, CommUpdatesActivity::class.java)) }, half())
            row.addView(button(uiText("Felhasználási feltételek", "Terms of use", "Condiciones de uso")) { CommTerms.open(this) }, half())
            root.addView(row)
        }
        hardware = toggle(uiText("F400 fizikai PTT-gomb", "F400 hardware PTT key", "Tecla PTT física F400")) { on ->
            if (on) startRadioService { CommHardwarePttService.start(this) } else { CommHardwarePttService.stop(this); resumeOwnRadio() }
        }
        pocket = toggle(uiText("Zsebes VOX / fülhallgató", "Pocket VOX / earbuds", "VOX de bolsillo / auriculares")) { on ->
            if (on) startRadioService { CommPocketVoxService.start(this) } else { CommPocketVoxService.stop(this); resumeOwnRadio() }
        }
        background = toggle(uiText("Vétel a háttérben is", "Keep receiving in the background", "Seguir recibiendo en segundo plano")) { on ->
            CommBackgroundRxService.setEnabled(this, on)
        }
        listOf(hardware, pocket, background).forEach { root.addView(it) }
        vigilance = label("", 12f).apply { setTextColor(0xFFA9BFD0.toInt()); setPadding(0, dp(8), 0, 0) }
        root.addView(vigilance)
        diagnostic = label("", 11f).apply { setTextColor(0xFF7D93A6.toInt()); visibility = if (CommBudsMediaRxProbe.enabled(this@CommLiveKitTestActivity)) View.VISIBLE else View.GONE }
        root.addView(diagnostic)
        membersToggle = label("", 15f).apply {
            setTypeface(null, Typeface.BOLD); setPadding(0, dp(14), 0, dp(6))
            setOnClickListener { membersOpen = !membersOpen; memberSignature = ""; renderMembers() }
        }
        root.addView(membersToggle)
        members = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(members)
        scroll = ScrollView(this).apply { addView(root) }
        setContentView(scroll)

        val missing = listOfNotNull(
            Manifest.permission.RECORD_AUDIO,
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.POST_NOTIFICATIONS else null
        ).filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty() && savedInstanceState == null) requestPermissions(missing.toTypedArray(), 40)
        showStatus(uiText("Rádió kikapcsolva", "Radio off", "Radio apagada"))
        updatePttVisual(0)
        handleWidget(intent)
    }

    private fun toggle(text: String, changed: (Boolean) -> Unit) = Switch(this).apply {
        this.text = text; setTextColor(0xFFEEF5FF.toInt()); textSize = 14f; setPadding(0, dp(6), 0, dp(6))
        setOnCheckedChangeListener { _, on -> if (!rendering) changed(on) }
    }

    /** A radio service keeps its own room, so the screen gives up its room while one runs. */
    private fun startRadioService(start: () -> Unit) {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 40)
            refreshButtons()
            return
        }
        userDisconnected = true
        retryJob?.cancel(); retryJob = null
        disconnect()
        try {
            start()
            showStatus(uiText("A rádió háttérszolgáltatásban fut", "The radio runs as a background service", "La radio funciona como servicio"))
        } catch (error: RuntimeException) {
            showStatus("${uiText("A szolgáltatás nem indult", "The service did not start", "El servicio no se inició")}: ${error.javaClass.simpleName}")
            resumeOwnRadio()
        }
        lifecycleScope.launch { delay(500); refreshButtons() }
    }

    private fun resumeOwnRadio() {
        userDisconnected = false
        lifecycleScope.launch { delay(600); requestConnection() }
    }

    private fun nextLanguage() {
        val next = when (GhostText.language(this)) { "hu" -> "en"; "en" -> "es"; else -> "hu" }
        getSharedPreferences("ghost_ui", MODE_PRIVATE).edit().putString("language", next).commit()
        CommHardwarePttService.refreshLanguage()
        CommVigilanceService.refreshLanguage()
        CommHomeWidgetProvider.requestUpdate(this)
        recreate()
    }

    private fun handleWidget(intent: Intent?) {
        if (intent?.getStringExtra("widget_action") != "CONTACTS") return
        membersOpen = true
        memberSignature = ""
        renderMembers()
        // Scrolls once the member list has been laid out.
        membersToggle.addOnLayoutChangeListener(WidgetContactsLayoutListener(scroll, this))
        membersToggle.requestLayout()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (alive) handleWidget(intent)
    }

    override fun onStart() {
        super.onStart()
        if (!alive || CommTerms.block(this)) return
        foregroundReady = true
        // The screen takes over from background receive.
        if (CommBackgroundRxService.running()) CommBackgroundRxService.stop(this)
        refreshButtons()
        renderMembers()
        tickJob?.cancel()
        tickJob = lifecycleScope.launch {
            while (isActive) {
                delay(1_000)
                refreshButtons()
                renderMembers()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!alive || !foregroundReady) return
        CommUpdatesClient.start(this)
        if (CommTerms.canUse(this)) CommVigilanceService.start(this)
        CommWorkMap.prepareFromVisible(this)
        lifecycleScope.launch {
            // A USB provisioning package (debug builds only) may activate the device here.
            val outcome = withContext(Dispatchers.IO) { OnResumeOutcome(this@CommLiveKitTestActivity).invoke() }
            if (outcome == "SUCCESS") {
                showStatus(uiText("Eszköz aktiválva USB-n keresztül", "Device activated over USB", "Dispositivo activado por USB"))
                if (CommTerms.block(this@CommLiveKitTestActivity)) return@launch
            }
            if (!userDisconnected) requestConnection()
        }
    }

    override fun onPause() {
        if (alive) {
            if (held) talk(false)
            // Handed over while still in the foreground, where a foreground service may start.
            if (CommBackgroundRxService.enabled(this) && connected && !isChangingConfigurations && CommTerms.canUse(this)) {
                try { CommBackgroundRxService.start(this) } catch (_: RuntimeException) { }
            }
        }
        super.onPause()
    }

    override fun onStop() {
        if (alive) {
            foregroundReady = false
            tickJob?.cancel(); tickJob = null
            retryJob?.cancel(); retryJob = null
            disconnect()
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (alive) disconnect()
        snapshot = CommWidgetSnapshot("OFF")
        super.onDestroy()
    }

    fun showStatus(text: String) {
        if (!alive) return
        status.text = text
        Log.i("NorronexComm", "STATUS $text")
    }

    fun setBudsDiagnosticPhase(phase: String) {
        if (!alive) return
        diagnostic.text = "Buds B8 · $phase"
        Log.i("ExampleBudsB5", "SCREEN_PHASE $phase")
    }

    fun selectedChannel(enrollment: CommEnrollmentStore.Enrollment?): String? =
        enrollment?.let { channelPrefs().getString("selected_${it.tenantId}_${it.clientId}", "main") }

    fun rememberChannel(enrollment: CommEnrollmentStore.Enrollment, key: String) {
        channelPrefs().edit().putString("selected_${enrollment.tenantId}_${enrollment.clientId}", key).apply()
    }

    fun renderChannelCard(name: String, channelId: String?) {
        if (!alive) return
        channelName = name
        val language = GhostText.language(this)
        val kind = CommChannelAppearance.kind(channelId == "main", name)
        badge.text = CommChannelAppearance.badge(kind, language)
        channelTitle.text = name
        subtitle.text = CommChannelAppearance.subtitle(kind, language)
        publishSnapshot()
    }

    /** Members of the screen's room, or of the radio service's room while one runs. */
    fun renderMembers() {
        if (!alive) return
        val list = (activeRoom?.let { CommRadioProfiles.members(it) } ?: when {
            CommHardwarePttService.running() -> CommHardwarePttService.members()
            CommPocketVoxService.running() -> CommPocketVoxService.members()
            else -> emptyList()
        }).sortedWith(MemberCallSignComparator())
        membersToggle.text = "${uiText("Tagok", "Members", "Miembros")} (${list.size}) ${if (membersOpen) "▴" else "▾"}"
        val signature = list.joinToString("|") { "${it.identity}:${it.name}:${it.speaking}:${it.metadata?.hashCode()}" } + membersOpen
        if (signature == memberSignature) return
        memberSignature = signature
        members.removeAllViews()
        if (membersOpen) {
            if (list.isEmpty()) members.addView(label(uiText("Nincs más a csatornán", "No one else is on the channel", "No hay nadie más en el canal"), 12f))
            list.forEach { member ->
                val profile = CommRadioProfiles.fromMember(member)
                val row = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(0, dp(4), 0, dp(4)) }
                row.addView(CommRadioProfileViews.avatar(this, profile), LinearLayout.LayoutParams(dp(40), dp(40)))
                row.addView(label(profile.callSign + if (member.speaking) "  🔊" else "", 15f).apply { setPadding(dp(10), 0, 0, 0) }, LinearLayout.LayoutParams(0, -2, 1f))
                members.addView(row)
            }
        }
        publishSnapshot()
    }

    fun refreshButtons() {
        if (!alive) return
        rendering = true
        val enrolled = enrollment() != null
        connectButton.text = if (connected || connecting) uiText("Kapcsolat bontása", "Disconnect", "Desconectar") else uiText("Kapcsolódás", "Connect", "Conectar")
        connectButton.isEnabled = !serviceRadio()
        activateButton.visibility = if (enrolled) View.GONE else View.VISIBLE
        ptt.alpha = if (connected && activeRoom != null) 1f else 0.45f
        hardware.isChecked = CommHardwarePttService.running()
        pocket.isChecked = CommPocketVoxService.running()
        background.isChecked = CommBackgroundRxService.enabled(this)
        hardware.isEnabled = enrolled && packageName == "eu.norronex.ghostlab.livekittest"
        pocket.isEnabled = enrolled
        background.isEnabled = enrolled
        vigilance.text = "${uiText("Éberségfigyelés", "Alertness monitoring", "Control de alerta")}: ${CommVigilanceService.getStatus()}"
        if (serviceRadio() && activeRoom == null) {
            val service = if (CommHardwarePttService.running()) CommHardwarePttService.snapshot.let { it.phase to it.channel } else CommPocketVoxService.snapshot.let { it.phase to it.channel }
            status.text = "${uiText("Szolgáltatás", "Service", "Servicio")}: ${service.first}${if (service.second.isBlank()) "" else " · ${service.second}"}"
        }
        rendering = false
        publishSnapshot()
    }

    /** 0 idle, 1 switching the microphone, 2 transmitting. */
    fun updatePttVisual(state: Int) {
        if (!alive) return
        pttFill.setColor(when (state) {
            2 -> 0xFFD7263D.toInt()
            1 -> 0xFFB26A00.toInt()
            else -> if (connected) 0xFF176B87.toInt() else 0xFF33485A.toInt()
        })
        ptt.contentDescription = when (state) {
            2 -> uiText("Adás", "Transmitting", "Transmitiendo")
            1 -> uiText("Mikrofon indítása", "Starting microphone", "Iniciando micrófono")
            else -> uiText("Nyomd és beszélj", "Push to talk", "Pulsa para hablar")
        }
        publishSnapshot(if (state == 2) "TX_ACTIVE" else if (state == 1) "TX_SETUP" else null)
    }

    private fun publishSnapshot(phase: String? = null) {
        val next = CommWidgetSnapshot(
            phase ?: if (connected) (if (held) "TX_ACTIVE" else "RX") else if (connecting) "CONNECTING" else "OFF",
            if (connected) channelName else "",
            activeRoom?.remoteParticipants?.size ?: 0
        )
        if (next == snapshot) return
        snapshot = next
        CommHomeWidgetProvider.requestUpdate(this)
    }

    /** Starts a connect attempt unless one runs, the screen is hidden, or a radio service holds the radio. */
    fun requestConnection() {
        if (!alive || !foregroundReady || isFinishing || connecting || connected) return
        if (serviceRadio()) { refreshButtons(); return }
        if (!CommTerms.canUse(this)) {
            // Without an activation the screen offers it; a missing terms choice blocks the screen.
            if (enrollment() == null) {
                showStatus(uiText("Az eszköz nincs aktiválva", "This device is not activated", "El dispositivo no está activado"))
                refreshButtons()
            } else CommTerms.block(this)
            return
        }
        val enrollment = enrollment() ?: return
        retryJob?.cancel(); retryJob = null
        connecting = true
        val serial = ++attempt
        refreshButtons()
        lifecycleScope.launch { ConnectBlock(serial, this@CommLiveKitTestActivity, enrollment).invoke(this) }
    }

    /** Backoff grows 3 s per failed attempt, capped at 30 s. */
    fun scheduleReconnect() {
        if (!foregroundReady || userDisconnected || retryJob?.isActive == true) return
        retries += 1
        val wait = min(30_000L, retries * 3_000L)
        showStatus("${status.text}\n${uiText("Újrapróbálás", "Retrying in", "Reintento en")} ${wait / 1000} s")
        retryJob = lifecycleScope.launch {
            delay(wait)
            retryJob = null
            if (foregroundReady && !userDisconnected) requestConnection()
        }
    }

    /** Tears down the current room; bumping the attempt makes any connect in flight stale. */
    fun disconnect() {
        attempt += 1
        limitJob?.cancel(); limitJob = null
        memberEventsJob?.cancel(); memberEventsJob = null
        profileJob?.cancel(); profileJob = null
        held = false
        budsVoxBusy = false
        val room = activeRoom
        activeRoom = null
        connected = false
        connecting = false
        budsPttRoute?.close(); budsPttRoute = null
        room?.disconnect()
        room?.release()
        if (!alive) return
        updatePttVisual(0)
        memberSignature = ""
        renderMembers()
        refreshButtons()
    }

    private fun userDisconnect() {
        userDisconnected = true
        retryJob?.cancel(); retryJob = null
        disconnect()
        showStatus(uiText("Kapcsolat bontva", "Disconnected", "Desconectado"))
    }

    /** Push-to-talk: the press and the release each run one microphone switch, in order. */
    private fun talk(value: Boolean) {
        if (value == held) return
        if (value) {
            if (!connected || activeRoom == null) return
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 40)
                return
            }
            if (CommMediaCaptureGuard.busy()) {
                showStatus(uiText("A mikrofont másik felvétel használja", "The microphone is used by another recording", "Otra grabación usa el micrófono"))
                return
            }
        }
        held = value
        val room = activeRoom
        val serial = attempt
        val route = budsPttRoute
        updatePttVisual(if (value) 1 else 0)
        limitJob?.cancel()
        // A transmission is capped at 60 s.
        if (value) limitJob = lifecycleScope.launch { delay(60_000); if (held) talk(false) }
        lifecycleScope.launch {
            if (value && route != null) {
                budsVoxBusy = true
                muteReceive(room, true)
                if (!route.prepareScreenTransmit { held && room === activeRoom && serial == attempt }) {
                    if (held && room === activeRoom) {
                        held = false
                        showStatus(uiText("Nincs használható mikrofonút", "No usable microphone route", "No hay ruta de micrófono"))
                        updatePttVisual(0)
                    }
                    budsVoxBusy = false
                    muteReceive(room, false)
                    return@launch
                }
            }
            MicrophoneSwitchAction(value, this@CommLiveKitTestActivity, room, serial).invoke()
            if (!value && route != null) {
                route.returnToReceive()
                if (!held) {
                    budsVoxBusy = false
                    muteReceive(room, false)
                }
            }
        }
    }

    private fun muteReceive(room: Room?, muted: Boolean) {
        room?.remoteParticipants?.values?.forEach { remote ->
            remote.trackPublications.values.forEach {
                try { (it.track as? RemoteAudioTrack)?.setVolume(if (muted) 0.0 else 1.0) } catch (_: RuntimeException) { }
            }
        }
    }

    private fun showActivation() {
        val dialog = Dialog(this)
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(18), dp(14), dp(18), dp(14)); setBackgroundColor(0xFF12283D.toInt()) }
        fun field(hint: String, value: String = "") = EditText(this).apply { this.hint = hint; setText(value); setSingleLine(true); setTextColor(0xFFEEF5FF.toInt()); setHintTextColor(0xFF7D93A6.toInt()); box.addView(this) }
        box.addView(label(uiText("Eszköz aktiválása", "Device activation", "Activación del dispositivo"), 17f).apply { setTypeface(null, Typeface.BOLD) })
        val tenant = field(uiText("Cégazonosító", "Tenant ID", "ID de empresa"))
        val invitation = field(uiText("Aktiválási azonosító", "Activation ID", "ID de activación"))
        val code = field(uiText("Aktiválási kód", "Activation code", "Código de activación"))
        val device = field(uiText("Eszköz neve", "Device name", "Nombre del dispositivo"), Build.MODEL.orEmpty())
        val feedback = label("", 12f)
        box.addView(feedback)
        val submit = button(uiText("Aktiválás", "Activate", "Activar")) {}
        box.addView(submit, full())
        submit.setOnClickListener {
            submit.isEnabled = false
            feedback.setTextColor(0xFFA9BFD0.toInt())
            feedback.text = uiText("Aktiválás folyamatban…", "Activating…", "Activando…")
            lifecycleScope.launch {
                EnrollmentActivation(dialog, this@CommLiveKitTestActivity, feedback, submit, tenant.text.toString(), invitation.text.toString(), code.text.toString(), device.text.toString()).invoke()
                refreshButtons()
            }
        }
        dialog.setContentView(ScrollView(this).apply { addView(box) })
        dialog.window?.setLayout(min(resources.displayMetrics.widthPixels - dp(24), dp(420)), -2)
        dialog.show()
    }

    private fun chooseChannel() {
        val enrollment = enrollment() ?: run { showActivation(); return }
        lifecycleScope.launch {
            val channels = try {
                withContext(Dispatchers.IO) { AvailableChannelsLoader(enrollment).invoke() }
            } catch (error: Exception) {
                showStatus("${uiText("A csatornák nem tölthetők be", "Channels could not be loaded", "No se pudieron cargar los canales")}: ${(error as? CommEnrollmentApi.ApiException)?.code ?: error.javaClass.simpleName}")
                return@launch
            }
            if (!alive || isFinishing) return@launch
            val current = CommChannelPolicy.choose(selectedChannel(enrollment), channels)?.key
            val dialog = Dialog(this@CommLiveKitTestActivity)
            val box = LinearLayout(this@CommLiveKitTestActivity).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(16), dp(12), dp(16), dp(12)); setBackgroundColor(0xFF12283D.toInt()) }
            box.addView(label(uiText("Csatorna kiválasztása", "Choose channel", "Elegir canal"), 17f).apply { setTypeface(null, Typeface.BOLD); setPadding(0, 0, 0, dp(8)) })
            val language = GhostText.language(this@CommLiveKitTestActivity)
            channels.map { channel ->
                val kind = CommChannelAppearance.kind(channel.isMain, channel.name)
                val dot = CommRadioGlyph(this@CommLiveKitTestActivity, when (kind) {
                    CommChannelAppearance.Kind.MAIN -> CommRadioGlyph.Kind.TOWER
                    CommChannelAppearance.Kind.TEST -> CommRadioGlyph.Kind.CHAT
                    CommChannelAppearance.Kind.EXTRA -> CommRadioGlyph.Kind.RADIO
                }).apply { checked = channel.key == current }
                val container = LinearLayout(this@CommLiveKitTestActivity).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(0, dp(6), 0, dp(6)) }
                container.addView(dot, LinearLayout.LayoutParams(dp(40), dp(40)))
                container.addView(label("${channel.name}\n${CommChannelAppearance.badge(kind, language)} · ${CommChannelAppearance.subtitle(kind, language)}", 14f).apply { setPadding(dp(10), 0, 0, 0) })
                ChoiceRow(container, dot) to channel
            }.forEach { (row, channel) ->
                box.addView(row.container)
                row.container.setOnClickListener {
                    dialog.dismiss()
                    if (channel.key == current) return@setOnClickListener
                    rememberChannel(enrollment, channel.key)
                    showStatus("${uiText("Csatorna", "Channel", "Canal")}: ${channel.name}")
                    if (connected || connecting) {
                        disconnect()
                        userDisconnected = false
                        requestConnection()
                    }
                }
            }
            dialog.setContentView(ScrollView(this@CommLiveKitTestActivity).apply { addView(box) })
            dialog.window?.setLayout(min(resources.displayMetrics.widthPixels - dp(24), dp(420)), -2)
            dialog.show()
        }
    }

    private fun editProfile() {
        if (enrollment() == null) { showActivation(); return }
        lifecycleScope.launch {
            val loaded = try {
                withContext(Dispatchers.IO) { CommRadioProfiles.load(applicationContext) }
            } catch (error: Exception) {
                showStatus("${uiText("A profil nem tölthető be", "The profile could not be loaded", "No se pudo cargar el perfil")}: ${error.message ?: error.javaClass.simpleName}")
                return@launch
            }
            if (!alive || isFinishing) return@launch
            var photo = loaded.photo
            val dialog = Dialog(this@CommLiveKitTestActivity)
            val box = LinearLayout(this@CommLiveKitTestActivity).apply { orientation = LinearLayout.VERTICAL; setPadding(dp(18), dp(14), dp(18), dp(14)); setBackgroundColor(0xFF12283D.toInt()) }
            box.addView(label(uiText("Rádiós profil", "Radio profile", "Perfil de radio"), 17f).apply { setTypeface(null, Typeface.BOLD) })
            val preview = LinearLayout(this@CommLiveKitTestActivity).apply { gravity = Gravity.CENTER_HORIZONTAL }
            box.addView(preview, LinearLayout.LayoutParams(-1, dp(72)))
            val callSign = EditText(this@CommLiveKitTestActivity).apply { setText(loaded.callSign); setSingleLine(true); setTextColor(0xFFEEF5FF.toInt()); hint = uiText("Hívójel", "Call sign", "Indicativo") }
            box.addView(callSign)
            val avatar = Spinner(this@CommLiveKitTestActivity).apply { adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, CommRadioProfiles.avatars); setSelection(CommRadioProfiles.avatars.indexOf(loaded.avatar).coerceAtLeast(0)) }
            box.addView(avatar)
            val color = Spinner(this@CommLiveKitTestActivity).apply { adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, CommRadioProfiles.colors); setSelection(CommRadioProfiles.colors.indexOf(loaded.color).coerceAtLeast(0)) }
            box.addView(color)
            fun current() = loaded.copy(callSign = callSign.text.toString(), avatar = CommRadioProfiles.avatars[avatar.selectedItemPosition.coerceAtLeast(0)], color = CommRadioProfiles.colors[color.selectedItemPosition.coerceAtLeast(0)], photo = photo)
            fun showPreview() { preview.removeAllViews(); preview.addView(CommRadioProfileViews.avatar(this@CommLiveKitTestActivity, current()), LinearLayout.LayoutParams(dp(64), dp(64))) }
            showPreview()
            val feedback = label("", 12f)
            LinearLayout(this@CommLiveKitTestActivity).also { row ->
                row.addView(button(uiText("Fotó", "Photo", "Foto")) {
                    pendingProfile = { value -> if (value != null) { photo = value; showPreview() } }
                    try { startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PHOTO) } catch (_: RuntimeException) { }
                }, half())
                row.addView(button(uiText("Fotó törlése", "Remove photo", "Quitar foto")) { photo = null; showPreview() }, half())
                box.addView(row)
            }
            box.addView(feedback)
            val save = button(uiText("Mentés", "Save", "Guardar")) {}
            box.addView(save, full())
            save.setOnClickListener {
                save.isEnabled = false
                val wanted = current()
                lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) { CommRadioProfiles.save(applicationContext, wanted) }
                        dialog.dismiss()
                        showStatus(uiText("Profil mentve", "Profile saved", "Perfil guardado"))
                    } catch (error: Exception) {
                        feedback.setTextColor(0xFFFF92B9.toInt())
                        feedback.text = error.message?.takeIf { it.matches(Regex("[A-Z0-9_]{1,80}")) } ?: error.javaClass.simpleName
                        save.isEnabled = true
                    }
                }
            }
            dialog.setOnDismissListener { pendingProfile = null }
            dialog.setContentView(ScrollView(this@CommLiveKitTestActivity).apply { addView(box) })
            dialog.window?.setLayout(min(resources.displayMetrics.widthPixels - dp(24), dp(420)), -2)
            dialog.show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PHOTO) return
        val uri = data?.data ?: return
        val target = pendingProfile ?: return
        lifecycleScope.launch {
            val encoded = try {
                withContext(Dispatchers.IO) { CommRadioProfiles.fromUri(applicationContext, uri) }
            } catch (error: Exception) {
                showStatus(error.message?.takeIf { it.matches(Regex("[A-Z0-9_]{1,80}")) } ?: error.javaClass.simpleName)
                null
            }
            target(encoded)
        }
    }
}
