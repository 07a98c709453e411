/*
 * Runs a foreground service that polls a central server for alertness checks and asks the user to
 * confirm presence before each check's deadline. A coroutine loop on the main thread calls sync
 * every 30 seconds, or every 2 seconds while a check or overlay is active. Exact alarms, service
 * intents and the companion's pollSoon trigger extra syncs. Each sync first sends any queued
 * "displayed" and "answer" events, then reads the returned state to pick a status line, show or
 * clear the overlay button and its notification, and schedule the next wake-up. Queued answers are
 * kept in the comm_vigilance preferences so they survive a restart. A separate ongoing
 * notification shows the latest unread notice until the user marks it read.
 */
package eu.norronex.ghostlab

import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button

import androidx.core.content.ContextCompat

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class CommVigilanceService : Service() {

    /**
     * Process-wide state. It holds the status string for readers outside the service and a
     * reference to the running instance, which onCreate sets and onDestroy clears.
     */
    companion object {
        @Volatile
        private var status: String = "—"

        fun getStatus(): String = status

        @Volatile private var live: CommVigilanceService? = null

        /**
         * Does nothing when no instance is running. Passing an empty state has no "notice" key, so
         * updateNotice keeps the stored notice and only re-renders it. The sync then rebuilds the
         * status text.
         */
        fun refreshLanguage() {
            live?.let {
                it.updateNotice(JSONObject())
                it.pollSoon()
            }
        }

        /**
         * The flag is written before the start, so it is set even when the service is already
         * running. A running instance only gets an extra sync; otherwise the service is started in
         * the foreground, and onCreate must call startForeground promptly.
         */
        fun start(context: Context) {
            context.getSharedPreferences("comm_vigilance", MODE_PRIVATE)
                .edit().putBoolean("enabled", true).apply()

            if (CommVigilanceService.live != null) {
                CommVigilanceService.live?.pollSoon()
                return
            }
            ContextCompat.startForegroundService(
                context, Intent(context, CommVigilanceService::class.java))
        }
    }

    /**
     * Main.immediate keeps every mutable field below on the main thread, and network calls hop to
     * IO. SupervisorJob stops one failed launch from cancelling the loop or other syncs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val prefs by lazy { getSharedPreferences("comm_vigilance", MODE_PRIVATE) }
    private val manager by lazy { getSystemService(NotificationManager::class.java) }
    private val wm by lazy { getSystemService(WindowManager::class.java) }
    /**
     * Held while the overlay is up. It is not reference counted, so one release in clearBubble
     * frees it however many times showCheck acquired it.
     */
    private val wake by lazy { getSystemService(PowerManager::class.java)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Norronex:VigilanceReply").apply { setReferenceCounted(false) } }
    /**
     * Held for the length of each sync, with a 90-second timeout as a backstop.
     */
    private val syncWake by lazy { getSystemService(PowerManager::class.java)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Norronex:VigilanceSync").apply { setReferenceCounted(false) } }

    private var loop: Job? = null
    /**
     * sync suspends during network calls, so other launches on the same main scope could enter it.
     * This flag turns those overlapping calls into no-ops.
     */
    private var inFlight = false
    private val responseClock = CommVigilanceClock()
    /**
     * The elapsedRealtime millisecond at which the current check expires, as computed by
     * responseClock.
     */
    private var deadlineElapsed = 0L
    /**
     * The last alarm time set successfully, so schedule skips re-arming the same time.
     */
    private var alarmAt = 0L
    /**
     * After a failed sync, later syncs return at once until this time passes. It is reset on
     * success and when the overlay button is pressed.
     */
    private var retryAfterElapsed = 0L
    /**
     * The answer event waiting to be sent. It is mirrored in the "pending" preference until the
     * server call that carried it succeeds.
     */
    private var pending: JSONObject? = null
    /**
     * A "displayed" event waiting to be sent. sync sends it before any answer.
     */
    private var displayedPending: JSONObject? = null
    /**
     * The "id:attempt" key of the check the user has already answered on this device. That check's
     * overlay is not shown again.
     */
    private var acknowledgedKey: String? = null
    /**
     * The key of the check whose overlay is currently on screen. clearBubble resets it, which lets
     * the same key be shown again.
     */
    private var shownKey: String? = null
    /**
     * The key of the last check notification posted. presentationAvailable uses it.
     */
    private var notificationPostedKey: String? = null
    /**
     * True when the last state contained a check. The loop then polls every 2 seconds.
     */
    private var checkPending = false
    private var bubble: Button? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        live = this
        CommMessageSync.attach(applicationContext, this)
        // Low-importance channel for the ongoing status notification.
        manager.createNotificationChannel(NotificationChannel(
            "comm_vigilance", tr(
                "Éberségfigyelés · BUSINESS",
                "Alertness monitoring · BUSINESS",
                "Control de alerta · BUSINESS"
            ),
            NotificationManager.IMPORTANCE_LOW))
        // High-importance channel for check prompts. It vibrates, but its sound is null because
        // CommVigilanceSound plays audio separately.
        val checkChannel = NotificationChannel(
            "comm_vigilance_check_v2", tr("Éberségi visszajelzés", "Alertness response", "Confirmación de alerta"),
            NotificationManager.IMPORTANCE_HIGH)
        checkChannel.enableVibration(true)
        checkChannel.setSound(null, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build())
        manager.createNotificationChannel(checkChannel)
        // Notice channel at default importance, with no sound and no vibration.
        manager.createNotificationChannel(NotificationChannel(
            "comm_vigilance_notice_v2", tr("Éberségi figyelmeztetések", "Alertness warnings", "Avisos de alerta"),
            NotificationManager.IMPORTANCE_DEFAULT).apply {
                setSound(null, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build())
                enableVibration(false)
            })
        // Create both wake locks up front.
        wake
        syncWake
        val base = notification(tr("Központi állapot ellenőrzése…", "Checking central status…", "Consultando estado central…"))
        // API 34 and later require a foreground service type, so the special-use type is passed
        // there.
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(2810, base, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(2810, base)
        }

        // Restores an answer saved before a restart and queues a "displayed" event for the same
        // check and attempt, so the server gets the display before the answer. If the JSON is
        // corrupt or lacks checkId or attempt, the saved value is dropped.
        prefs.getString("pending", null)?.let { raw ->
            try {
                pending = JSONObject(raw)
                displayedPending = JSONObject().put("kind", "displayed")
                    .put("checkId", pending!!.getString("checkId"))
                    .put("attempt", pending!!.getInt("attempt"))
            }
            catch (_: Exception) { prefs.edit().remove("pending").apply() }
        }
        // Shows any unread notice from preferences before the first server reply.
        updateNotice(JSONObject())

        // Delay example: with no overlay and no check the loop waits 30 s; otherwise it waits 2 s
        // so the countdown on the button keeps updating.
        loop = scope.launch {
            while (isActive) {
                sync()
                delay(if (bubble == null && !checkPending) 30_000L else 2_000L)
            }
        }
    }

    /**
     * Stops at once when CommTerms refuses use. Every other start, whatever its action, ends by
     * requesting a sync.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!CommTerms.canUse(this)) { stopSelf(); return START_NOT_STICKY }
        // The answer arrives from the check notification's action. The id must be 36 hex or hyphen
        // characters and attempt must be 1 or 2; anything else is ignored. Unlike the overlay
        // click, this path does not compare against deadlineElapsed.
        if (intent?.action == "ANSWER") {
            val id = intent.getStringExtra("checkId")
            val attempt = intent.getIntExtra("attempt", 0)
            if (id != null && id.matches(Regex("[a-fA-F0-9-]{36}")) && attempt in 1..2) {
                val now = JSONObject().put("kind", "displayed").put("checkId", id).put("attempt", attempt)
                displayedPending = now
                pending = JSONObject()
                    .put("kind", "answer").put("checkId", id).put("attempt", attempt)
                    .put("pressedAt", System.currentTimeMillis())
                prefs.edit().putString("pending", pending.toString()).apply()
                acknowledgedKey = "$id:$attempt"
                clearBubble()
            }
        }
        // Accepted only when the id matches the notice stored for the current enrollment. Storing
        // it as noticeReadId makes unreadNotice return null from then on.
        if (intent?.action == "NOTICE_READ") {
            val id = intent.getStringExtra("checkId")
            if (id != null && id == storedNotice()?.optString("id")) {
                prefs.edit().putString("noticeReadId", id).apply()
                manager.cancel(2821)
                Log.i("NorronexVigilance", "NOTICE_READ_LOCAL")
            }
        }
        pollSoon()
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * Returns at once. The launched sync is a no-op if another sync is running or the retry window
     * is still open.
     */
    private fun pollSoon() { scope.launch { sync() } }

    /**
     * Ongoing and alert-once, so frequent status updates posted under the same id do not re-alert.
     */
    private fun notification(text: String): Notification {
        val open = PendingIntent.getActivity(this, 80,
            Intent(this, CommLiveKitTestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return Notification.Builder(this, "comm_vigilance")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(tr("NORRONEX · Éberségfigyelés BUSINESS", "NORRONEX · Alertness BUSINESS", "NORRONEX · Control de alerta BUSINESS"))
            .setContentText(text).setOngoing(true).setOnlyAlertOnce(true)
            .setContentIntent(open).build()
    }

    /**
     * Passes the Hungarian, English and Spanish texts to GhostText.t, which returns the one to
     * show.
     */
    private fun tr(hu: String, en: String, es: String): String = GhostText.t(this, hu, en, es)

    private fun requestText(attempt: Int): String = tr("$attempt. kérés", "Request $attempt", "Solicitud $attempt")

    /**
     * Appends the unread notice title, logs only when the text changes, and reposts the foreground
     * notification every time.
     */
    private fun showStatus(text: String) {
        val unreadNotice = unreadNotice()
        val visible = if (unreadNotice == null) text else "$text · ${noticeTitle(unreadNotice)}"
        if (status != visible) Log.i("NorronexVigilance", "STATE $visible")
        status = visible
        manager.notify(2810, notification(visible))
    }

    /**
     * A fixed request code with FLAG_UPDATE_CURRENT makes every schedule call replace the previous
     * alarm instead of adding one.
     */
    private fun alarmIntent(): PendingIntent = PendingIntent.getBroadcast(this, 81,
        Intent(this, CommVigilanceReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    /**
     * Times are in elapsedRealtime. On API 31 and later without exact-alarm permission it returns
     * silently, leaving the loop as the only wake-up. alarmAt changes only when setting the alarm
     * succeeds.
     */
    private fun schedule(at: Long) {
        if (at <= 0L || at == alarmAt) return
        val alarms = getSystemService(AlarmManager::class.java)
        if (Build.VERSION.SDK_INT >= 31 && !alarms.canScheduleExactAlarms()) return
        try {
            alarms.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, alarmIntent())
            alarmAt = at
        } catch (_: SecurityException) {
            showStatus(tr("Engedély szükséges: Ébresztések és emlékeztetők", "Permission required: Alarms and reminders", "Permiso necesario: Alarmas y recordatorios"))
        }
    }

    /**
     * Sends the queued "displayed" event, then one state request carrying the pending answer or
     * null. The reply then runs through the gates, in order: entitlement, enabled, working and
     * permission. Then the check is handled, or the next check is scheduled.
     */
    private suspend fun sync() {
        if (inFlight || SystemClock.elapsedRealtime() < retryAfterElapsed) return
        inFlight = true
        try {
            syncWake.acquire(90_000L)
            // The identity check clears the queue only if no newer event replaced it while the
            // request was suspended.
            displayedPending?.let {
                withContext(Dispatchers.IO) { CommVigilanceApi.state(applicationContext, it) }
                if (displayedPending === it) displayedPending = null
            }
            val action = pending
            val state = withContext(Dispatchers.IO) { CommVigilanceApi.state(applicationContext, action) }
            // The answer is dropped from memory and preferences only after the call returns. If
            // the call throws, it stays queued and is retried.
            if (action != null && pending === action) { pending = null; prefs.edit().remove("pending").apply() }
            retryAfterElapsed = 0L
            updateNotice(state)
            val now = SystemClock.elapsedRealtime()
            // serverTime is only a reference point. Server timestamps minus serverTime give
            // offsets that are applied to the local elapsed clock.
            val server = state.getLong("serverTime")
            val check = state.optJSONObject("check")
            checkPending = check != null
            // Clearing the posted key means a later check is treated as new.
            if (check == null) { responseClock.clear(); notificationPostedKey = null }
            Log.i("NorronexVigilance", "STATE_PROTOCOL noticeSupported=${state.has("notice")} checkPending=$checkPending")

            // getJSONObject throws when "entitlement" is missing, which takes the failure path.
            // Each gate below clears the overlay, shows its reason and checks again in 10 minutes.
            if (!state.getJSONObject("entitlement").optBoolean("available")) {
                clearBubble()
                showStatus(tr("BUSINESS szükséges · korábbi napló megmarad", "BUSINESS required · history retained", "Se requiere BUSINESS · historial conservado"))
                schedule(now + 600_000L)
                return
            }
            if (!state.optBoolean("enabled")) {
                clearBubble()
                showStatus(tr("Éberségfigyelés: központban nincs engedélyezve", "Alertness monitoring: not enabled centrally", "Control de alerta: no activado en la central"))
                schedule(now + 600_000L)
                return
            }
            if (!state.optBoolean("working")) {
                clearBubble()
                val reason = state.optString("reason")
                showStatus(if (reason == "BREAK") tr("Éberségfigyelés: szünet", "Alertness monitoring: on break", "Control de alerta: en descanso") else tr("Éberségfigyelés: munkaidőn kívül", "Alertness monitoring: outside attendance", "Control de alerta: fuera de jornada"))
                schedule(now + 600_000L)
                return
            }
            if (state.optString("reason") == "PERMISSION_REQUIRED") {
                clearBubble()
                showStatus(tr("Engedély hiányzik · nyisd meg az Éberségfigyelés menüt", "Permission missing · open Alertness monitoring", "Falta un permiso · abre Control de alerta"))
                schedule(now + 600_000L)
                return
            }

            // Each attempt gets its own key, so attempt 2 of the same check is shown afresh.
            if (check != null) {
                val key = "${check.getString("id")}:${check.getInt("attempt")}"
                val validResponse = check.getInt("responseSeconds")
                // A null deadline means the server has not yet confirmed display. In that case
                // responseClock gets null instead of a remaining time; for example, a deadline
                // 60_000 after serverTime passes 60_000.
                deadlineElapsed = responseClock.update(key, validResponse, now,
                    if (check.isNull("deadline")) null else check.getLong("deadline") - server)
                // Already answered here: only the status and a 30-second alarm until the server
                // stops reporting this check.
                if (key == acknowledgedKey) {
                    schedule(now + 30_000L)
                    showStatus(tr("Éberségi visszajelzés · ", "Alertness response · ", "Confirmación de alerta · ") + requestText(check.getInt("attempt")))
                    return
                }
                var displayConfirmed = !check.isNull("deadline")
                // The overlay is shown only for a key not already on screen and only before the
                // deadline.
                if (shownKey != key && SystemClock.elapsedRealtime() < deadlineElapsed) {
                    clearBubble()
                    showCheck(check, key)
                    // "displayed" is reported only if the user could see the prompt: the overlay
                    // is up on an interactive, unlocked screen, or this check's notification was
                    // posted and notifications are available.
                    if (presentationAvailable(key)) {
                        val displayedEvent = JSONObject().put("kind", "displayed")
                            .put("checkId", check.getString("id"))
                            .put("attempt", check.getInt("attempt"))
                        displayedPending = displayedEvent
                        // Sent inline instead of waiting for the loop, so the deadline the server
                        // returns can be applied at once.
                        val displayedState = withContext(Dispatchers.IO) {
                            CommVigilanceApi.state(applicationContext, displayedEvent)
                        }
                        if (displayedPending === displayedEvent) displayedPending = null
                        updateNotice(displayedState)
                        val confirmed = displayedState.optJSONObject("check")
                        // Confirmed only if the reply's check has the same id and attempt and now
                        // carries a deadline.
                        displayConfirmed = confirmed?.let {
                            it.optString("id") == check.getString("id") &&
                                it.getInt("attempt") == check.getInt("attempt") &&
                                !it.isNull("deadline")
                        } == true
                        if (displayConfirmed && confirmed != null) {
                            // Re-bases the clock on the fresh reply's serverTime and the current
                            // elapsed time, because the request itself took time.
                            deadlineElapsed = responseClock.update(key, validResponse,
                                SystemClock.elapsedRealtime(),
                                confirmed.getLong("deadline") -
                                    displayedState.getLong("serverTime"))
                            Log.i("NorronexVigilance", "DELIVERY_CONFIRMED attempt=${check.getInt("attempt")} notification=${notificationPostedKey == key}")
                        }
                    }
                }
                // If the prompt can be seen but display is still unconfirmed, a "displayed" event
                // is queued for the next 2-second sync.
                if (presentationAvailable(key) && !displayConfirmed && displayedPending == null) {
                    displayedPending = JSONObject().put("kind", "displayed")
                        .put("checkId", check.getString("id"))
                        .put("attempt", check.getInt("attempt"))
                }
                Log.i("NorronexVigilance", "COUNTDOWN attempt=${check.getInt("attempt")} responseSeconds=$validResponse remainingMs=${(deadlineElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L)}")
                // Integer division truncates: 45_900 ms left shows 45 s. The value is floored at
                // 0.
                bubble?.text = "${tr("JELEN VAGYOK", "I AM HERE", "ESTOY AQUÍ")}\n${(deadlineElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L) / 1000}${tr(" mp", " s", " s")}"
                if (SystemClock.elapsedRealtime() >= deadlineElapsed) clearBubble()
                schedule(now + 30_000L)
                showStatus(tr("Éberségi visszajelzés · ", "Alertness response · ", "Confirmación de alerta · ") + requestText(check.getInt("attempt")))
                return
            }

            clearBubble()
            acknowledgedKey = null
            showStatus(tr("Éberségfigyelés aktív · következő kérésre vár", "Alertness monitoring active · awaiting next check", "Control de alerta activo · esperando próxima solicitud"))
            val nextElapsed = if (state.isNull("nextAt")) now + 60_000L else now + (state.getLong("nextAt") - server).coerceAtLeast(1_000L)
            schedule(nextElapsed)
        } catch (e: CancellationException) { throw e } catch (_: Exception) {
            retryAfterElapsed = SystemClock.elapsedRealtime() + 15_000L
            showStatus(tr("Éberségfigyelés: kapcsolat ellenőrzése szükséges", "Alertness monitoring: check connection", "Control de alerta: revisa la conexión"))
            if (bubble != null && SystemClock.elapsedRealtime() >= deadlineElapsed) clearBubble()
            schedule(SystemClock.elapsedRealtime() + 60_000L)
        } finally {
            // Runs on every path, early returns included, so the wake lock and the guard flag
            // never stay set.
            if (syncWake.isHeld) syncWake.release()
            inFlight = false
        }
    }

    /**
     * && binds tighter than ||: the result is (overlay present and screen visible) or
     * (notification posted for this key and notifications capability).
     */
    private fun presentationAvailable(key: String): Boolean {
        return bubble != null && isVisibleToUser() ||
            notificationPostedKey == key &&
            CommVigilanceApi.capabilities(this).optBoolean("notifications")
    }

    private fun isVisibleToUser(): Boolean {
        val power = getSystemService(PowerManager::class.java)
        val keyguard = getSystemService(KeyguardManager::class.java)
        return power.isInteractive && !keyguard.isKeyguardLocked
    }

    private fun showCheck(checkJson: JSONObject, key: String) {
        // Without overlay permission, nothing is shown and no notification is posted.
        // notificationPostedKey then stays unset.
        if (!Settings.canDrawOverlays(this)) return
        // Times out after 6 minutes even if clearBubble never runs.
        wake.acquire(6 * 60_000L)
        val button = Button(this).apply {
            text = tr("JELEN VAGYOK", "I AM HERE", "ESTOY AQUÍ"); setTextColor(android.graphics.Color.WHITE); textSize = 17f
            background = GradientDrawable().apply {
                setColor(0xFFE31486.toInt()); cornerRadius = 28f
            }
            // A late press clears the overlay and syncs instead of answering. Otherwise it queues
            // an answer, adds a "displayed" event ahead of it if none is queued, persists the
            // answer and resets the back-off so the sync runs at once.
            setOnClickListener {
                if (SystemClock.elapsedRealtime() > deadlineElapsed) {
                    clearBubble(); pollSoon(); return@setOnClickListener
                }
                val event = JSONObject().put("kind", "answer")
                    .put("checkId", checkJson.getString("id"))
                    .put("attempt", checkJson.getInt("attempt"))
                    .put("pressedAt", System.currentTimeMillis())
                if (displayedPending == null) {
                    displayedPending = JSONObject().put("kind", "displayed")
                        .put("checkId", checkJson.getString("id"))
                        .put("attempt", checkJson.getInt("attempt"))
                }
                Log.i("NorronexVigilance", "ANSWER_QUEUED attempt=${checkJson.getInt("attempt")}")
                pending = event
                prefs.edit().putString("pending", event.toString()).apply()
                acknowledgedKey = key
                clearBubble()
                showStatus(tr("Visszajelzés küldése…", "Sending response…", "Enviando confirmación…"))
                retryAfterElapsed = 0L
                pollSoon()
            }
        }
        // Converts dp to pixels; at density 2.0 the button is 480 by 220 px.
        val size = (240 * resources.displayMetrics.density).toInt()
        val height = (110 * resources.displayMetrics.density).toInt()
        // Not focusable and not touch-modal, so touches outside the button reach the app beneath.
        // The button is centred on screen.
        val params = WindowManager.LayoutParams(size, height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT).apply { gravity = Gravity.CENTER }
        try {
            // bubble and shownKey are set only after addView succeeds. A later throw is caught
            // below and undone by clearBubble.
            wm.addView(button, params); bubble = button; shownKey = key
            val open = PendingIntent.getActivity(this, 82, Intent(this, CommLiveKitTestActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // Leads into onStartCommand's ANSWER path. FLAG_UPDATE_CURRENT replaces the extras
            // with the latest check and attempt.
            val answer = PendingIntent.getService(this, 83, Intent(this, CommVigilanceService::class.java).setAction("ANSWER")
                .putExtra("checkId", checkJson.getString("id"))
                .putExtra("attempt", checkJson.getInt("attempt")),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            manager.notify(2811, Notification.Builder(this, "comm_vigilance_check_v2")
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle("${tr("Jelen vagy? · ", "Are you there? · ", "¿Estás ahí? · ")}${requestText(checkJson.getInt("attempt"))}")
                .setContentText(tr("Érintsd meg a JELEN VAGYOK gombot.", "Tap the I AM HERE button.", "Pulsa ESTOY AQUÍ."))
                .setContentIntent(open)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(Notification.Action.Builder(android.R.drawable.ic_menu_send, tr("JELEN VAGYOK", "I AM HERE", "ESTOY AQUÍ"), answer).build())
                .setAutoCancel(false)
                .build())
            notificationPostedKey = key
            // Passes the key and the current deadline to CommVigilanceScreenWake; clearBubble
            // cancels it.
            CommVigilanceScreenWake.request(this, key, deadlineElapsed)
            val soundPlayed = CommVigilanceSound.play(this)
            if (!soundPlayed) Log.w("NorronexVigilance", "SOUND_UNAVAILABLE_CHECK_ALARM_VOLUME_OR_DND")
        } catch (_: RuntimeException) {
            clearBubble()
            showStatus(tr("A buborék nem jeleníthető meg", "Unable to display overlay", "No se puede mostrar la burbuja"))
        }
    }

    /**
     * Null when there is no enrollment. A notice stored without a matching owner is then never
     * shown.
     */
    private fun noticeOwner(): String? {
        val enrollment = CommEnrollmentStore(this).read() ?: return null
        return "${enrollment.tenantId}/${enrollment.clientId}"
    }

    /**
     * A notice saved under a different tenant/client is hidden. A parse error also yields null.
     */
    private fun storedNotice(): JSONObject? = try {
        val currentOwner = noticeOwner()
        if (currentOwner == null || currentOwner != prefs.getString("noticeOwner", null)) null
        else prefs.getString("missedNotice", null)?.let { JSONObject(it) }
    } catch (_: Exception) { null }

    private fun unreadNotice(): JSONObject? {
        val notice = storedNotice() ?: return null
        return if (notice.optString("id") == prefs.getString("noticeReadId", null)) null else notice
    }

    private fun noticeTitle(notice: JSONObject): String = CommVigilanceNotice.title(this, notice)
    private fun noticeBody(notice: JSONObject): String = CommVigilanceNotice.body(this, notice)

    /**
     * Only a state that has a "notice" key changes the store. A valid notice (36-character id,
     * kind missed or technical) is saved with the current owner; an invalid or null one removes
     * the stored notice. Without the key, only the notification is re-rendered.
     */
    private fun updateNotice(state: JSONObject) {
        if (state.has("notice")) {
            val next = state.optJSONObject("notice")?.takeIf {
                it.optString("id").matches(Regex("[a-fA-F0-9-]{36}")) &&
                    it.optString("kind") in setOf("missed", "technical")
            }
            if (next == null) prefs.edit().remove("missedNotice").apply()
            else prefs.edit().putString("missedNotice", next.toString())
                .putString("noticeOwner", noticeOwner()).apply()
        }
        val notice = unreadNotice()
        Log.i("NorronexVigilance", "NOTICE unread=${notice != null} kind=${notice?.optString("kind") ?: "none"}")
        // With nothing unread, the notice notification is cancelled.
        if (notice == null) { manager.cancel(2821); return }
        val open = PendingIntent.getActivity(this, 84, Intent(this, CommLiveKitTestActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // The notice id travels in the checkId extra, which the NOTICE_READ branch compares with
        // the stored notice.
        val read = PendingIntent.getService(this, 85, Intent(this, CommVigilanceService::class.java)
            .setAction("NOTICE_READ").putExtra("checkId", notice.getString("id")),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Ongoing, so it cannot be swiped away; the UNDERSTOOD action is what removes it.
        manager.notify(2821, Notification.Builder(this, "comm_vigilance_notice_v2")
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(noticeTitle(notice))
            .setContentText(noticeBody(notice))
            .setStyle(Notification.BigTextStyle().bigText(noticeBody(notice)))
            .setOngoing(true).setOnlyAlertOnce(true).setContentIntent(open)
            .addAction(Notification.Action.Builder(android.R.drawable.ic_menu_view,
                tr("MEGÉRTETTEM", "UNDERSTOOD", "ENTENDIDO"), read).build())
            .build())
    }

    /**
     * Safe to call repeatedly: it stops the screen wake and sound, ignores removeView failures,
     * cancels the check notification and releases the overlay wake lock. notificationPostedKey is
     * left untouched.
     */
    private fun clearBubble() {
        CommVigilanceScreenWake.cancel()
        CommVigilanceSound.stop()
        bubble?.let { try { wm.removeView(it) } catch (_: RuntimeException) {} }
        bubble = null
        shownKey = null
        manager.cancel(2811)
        if (wake.isHeld) wake.release()
    }

    /**
     * The loop and scope are cancelled before cleanup so no sync runs after teardown. live is
     * cleared last so start launches a fresh instance.
     */
    override fun onDestroy() {
        CommMessageSync.detach(applicationContext, this)
        loop?.cancel(); scope.cancel(); clearBubble()
        if (syncWake.isHeld) syncWake.release()
        live = null
        super.onDestroy()
    }
}
