/*
 * Keeps a live room connection in receive mode in the foreground and turns the microphone on only
 * while a hardware or on-screen push-to-talk input is held. An accepted START intent passes terms,
 * package and permission checks, then goes foreground, registers a receiver for key broadcasts and
 * calls connect. The receiver and screen() feed input, which asks the gate to accept a press and
 * hands off to switchMic. switchMic runs mic changes one at a time under a mutex, and the change
 * counter lets only the latest request act, while generation discards stale connection attempts.
 * Failures go through lost, which tears down via drop and schedules a reconnect with growing
 * delay, and the companion's snapshot exposes phase, channel and peer count to other components.
 */
package eu.norronex.ghostlab

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalAudioTrack
import io.livekit.android.room.track.Track
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CommHardwarePttService : Service() {
    /**
     * Immutable view written only by publish and reset in onDestroy; the defaults are the state
     * shown when no service is running.
     */
    data class Snapshot(
        val phase: String = "OFF",
        val channel: String = "",
        val peers: Int = 0
    )

    companion object {
        /**
         * Replaced as a whole object on each publish, so readers on other threads always see
         * phase, channel and peers from the same update.
         */
        @Volatile var snapshot: Snapshot = Snapshot()
            private set
        @Volatile private var instance: CommHardwarePttService? = null
        /**
         * Covers the gap between start() and the START intent being handled, so running() is
         * already true before allowed is set; cleared when START is handled and in stop, shutdown
         * and onDestroy.
         */
        @Volatile private var requested = false

        fun running() = requested || instance?.allowed == true

        fun members(): List<CommRadioProfiles.Member> = CommRadioProfiles.members(instance?.room)

        fun refreshLanguage() {
            val service = instance ?: return
            if (service.allowed) service.publish(snapshot.phase)
        }

        /**
         * Sets requested before the call so a second start during startup returns early; if the
         * platform rejects the start, the flag is reset and the exception rethrown to the caller.
         */
        fun start(c: Context) {
            if (running()) return
            requested = true
            try {
                ContextCompat.startForegroundService(
                    c,
                    Intent(c, CommHardwarePttService::class.java)
                        .setAction(START)
                )
            } catch (ex: RuntimeException) {
                requested = false
                throw ex
            }
        }

        fun stop(c: Context) {
            requested = false
            c.stopService(Intent(c, CommHardwarePttService::class.java))
        }

        /**
         * Feeds the on-screen button into the same input path as the hardware key, under source
         * "screen"; ignored while no service instance exists.
         */
        fun screen(down: Boolean) {
            instance?.input("screen", if (down) 1 else -1)
        }

        private const val CHANNEL = "norronex_comm_hardware_ptt"
        /**
         * Shared by startForeground and notify, so each publish replaces the one foreground
         * notification instead of adding another.
         */
        private const val NOTICE = 2828
        private const val START = "eu.norronex.comm.hardware.START"
        private const val STOP = "eu.norronex.comm.hardware.STOP"
        private const val RELEASE = "eu.norronex.comm.hardware.RELEASE"
    }

    /**
     * Main.immediate keeps every field below on the main thread, and SupervisorJob stops one
     * failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Makes the body of each switchMic run to completion before the next one starts.
     */
    private val mutex = Mutex()
    private val gate = CommHardwarePttGate()
    /**
     * Both wake locks are not reference counted, so a repeated acquire only renews the timeout and
     * one release frees the lock.
     */
    private lateinit var wake: PowerManager.WakeLock
    private lateinit var connectWake: PowerManager.WakeLock
    private var connectJob: Job? = null
    private var events: Job? = null
    private var profileJob: Job? = null
    private var room: Room? = null
    private var limit: Job? = null
    private var releaseGuard: Job? = null
    private var route: CommBudsPttRoute? = null
    /**
     * Token for connection attempts; connect and drop increment it, and an attempt that finds its
     * copy outdated stops.
     */
    private var generation = 0
    /**
     * Revision of mic switches; each switchMic increments it and drop bumps it, so queued switches
     * see a mismatch and skip.
     */
    private var change = 0
    /**
     * Consecutive failures, used for the reconnect delay and reset to 0 after a successful
     * connect.
     */
    private var retry = 0
    /**
     * True from an accepted START until shutdown or onDestroy; input, callbacks and retries all
     * check it before acting.
     */
    private var allowed = false
    private var registered = false
    private var channel = ""

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // decode yields a source and direction pair, or null for actions it does not know,
            // which are ignored.
            val event = CommHardwarePttGate.decode(intent?.action) ?: return
            Log.i("StaffarmorF400PTT", "EVENT source=${event.first} direction=${event.second}")
            input(event.first, event.second)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Set first so companion calls such as screen() and refreshLanguage() reach this service.
        instance = this
        CommMessageSync.attach(applicationContext, this)
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL, "NORRONEX COMM · F400 PTT", NotificationManager.IMPORTANCE_LOW)
        )
        val power = getSystemService(PowerManager::class.java)
        wake = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Norronex:F400Ptt").apply {
            setReferenceCounted(false)
        }
        connectWake = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Norronex:F400Connect").apply {
            setReferenceCounted(false)
        }
    }

    /**
     * Checks run in a fixed order: terms, STOP, RELEASE, unknown action, then START; every branch
     * returns START_NOT_STICKY, so the system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CommUpdatesClient.start(this)
        if (!CommTerms.canUse(this)) {
            // A START came through startForegroundService, so it must still reach startForeground
            // before stopping; endStart does that.
            if (intent?.action == START) endStart() else stopSelf()
            return START_NOT_STICKY
        }
        if (intent?.action == STOP) {
            shutdown()
            return START_NOT_STICKY
        }
        // Notification button: times the gate out so the held press no longer counts, then returns
        // the mic to receive.
        if (intent?.action == RELEASE) {
            if (allowed) {
                gate.timeout()
                switchMic(down = false)
            } else stopSelf()
            return START_NOT_STICKY
        }
        // Any other intent, including a null one, never starts the radio; an inactive service just
        // stops.
        if (intent?.action != START) {
            if (!allowed) stopSelf()
            return START_NOT_STICKY
        }
        requested = false
        // A duplicate START while already active changes nothing.
        if (allowed) return START_NOT_STICKY
        if (packageName != "eu.norronex.ghostlab.livekittest" ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            endStart()
            return START_NOT_STICKY
        }
        try {
            // allowed is set before going foreground and connecting so coroutines launched by
            // connect see it; any RuntimeException here is undone by shutdown.
            allowed = true
            val notice = notification("CONNECTING")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(
                    NOTICE,
                    notice,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } else {
                startForeground(NOTICE, notice)
            }
            val filter = IntentFilter().apply {
                CommHardwarePttGate.actions.forEach(::addAction)
            }
            // From Tiramisu a runtime receiver needs an export flag; in both branches only senders
            // holding INJECT_EVENTS can deliver key broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, android.Manifest.permission.INJECT_EVENTS, null, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(receiver, filter, android.Manifest.permission.INJECT_EVENTS, null)
            }
            registered = true
            publish("CONNECTING")
            connect()
        } catch (ex: RuntimeException) {
            Log.w("StaffarmorF400PTT", "START_FAILED type=${ex.javaClass.simpleName}")
            shutdown()
        }
        return START_NOT_STICKY
    }

    /**
     * Completes a requested foreground start that will not run, then stops the service.
     */
    private fun endStart() {
        // Reaches the foreground state only long enough to satisfy the start contract, then
        // removes the notification and stops.
        val notice = notification("CONNECTING")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(NOTICE, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTICE, notice)
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun tr(hu: String, en: String, es: String) =
        GhostText.t(this, hu, en, es)

    /**
     * Unknown phases, including CONNECTING, fall through to the connecting text.
     */
    private fun text(phase: String) = when (phase) {
        "RX" -> tr(
            "F400 · VÉTEL · fizikai PTT nyomva tartva adás",
            "F400 · RECEIVING · hold physical PTT to transmit",
            "F400 · RECEPCIÓN · mantenga PTT físico para transmitir"
        )
        "TX_SETUP" -> tr(
            "F400 · Mikrofon indítása...",
            "F400 · Starting microphone...",
            "F400 · Iniciando micrófono..."
        )
        "TX_ACTIVE" -> tr(
            "F400 · ADÁS · felengedésre vétel",
            "F400 · TRANSMITTING · release to receive",
            "F400 · TRANSMISIÓN · suelte para recibir"
        )
        "TX_STOPPING" -> tr(
            "F400 · Visszaállás vételre...",
            "F400 · Returning to receive...",
            "F400 · Volviendo a recepción..."
        )
        "ERROR" -> tr(
            "F400 · Kapcsolódási hiba · újrapróbálás",
            "F400 · Connection error · retrying",
            "F400 · Error de conexión · reintentando"
        )
        else -> tr("F400 · Kapcsolódás...", "F400 · Connecting...", "F400 · Conectando...")
    }

    private fun notification(phase: String): Notification {
        // Distinct request codes keep the open, release and stop PendingIntents separate, and
        // FLAG_UPDATE_CURRENT refreshes them on each rebuild.
        val immutable = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val open = PendingIntent.getActivity(this, 2811, Intent(this, CommLiveKitTestActivity::class.java), immutable)
        val release = PendingIntent.getService(this, 2812, Intent(this, CommHardwarePttService::class.java).setAction(RELEASE), immutable)
        val stop = PendingIntent.getService(this, 2813, Intent(this, CommHardwarePttService::class.java).setAction(STOP), immutable)
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ghost_icon)
            .setContentTitle("NORRONEX COMM · F400")
            .setContentText(text(phase))
            .setContentIntent(open)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(Notification.Action.Builder(0, tr("Adás leállítása", "Stop transmitting", "Detener transmisión"), release).build())
            .addAction(Notification.Action.Builder(0, tr("Rádió kikapcsolása", "Turn radio off", "Apagar radio"), stop).build())
            .build()
    }

    private fun publish(phase: String) {
        CommHomeWidgetProvider.requestUpdate(this)
        // Peer count comes from the current room, or 0 while disconnected.
        val peers = room?.remoteParticipants?.size ?: 0
        snapshot = Snapshot(phase, channel, peers)
        getSystemService(NotificationManager::class.java).notify(NOTICE, notification(phase))
        Log.i("StaffarmorF400PTT", "PHASE $phase")
    }

    private fun connect() {
        // Bumping generation makes any earlier attempt still in flight give up at its next check.
        generation += 1
        val owner = generation
        connectJob = scope.launch {
            // Holds a created room until it is adopted; finally disconnects and releases it if the
            // attempt fails or turns stale.
            var candidate: Room? = null
            try {
                // The 25 s timeout keeps the CPU awake through session fetch and connect; finally
                // releases it early when done.
                connectWake.acquire(25_000)
                delay(850)
                val details = withContext(Dispatchers.IO) { fetchSession(this@CommHardwarePttService) }
                // Re-checked after every suspension, because shutdown or a newer attempt may have
                // run meanwhile.
                if (!allowed || owner != generation) return@launch
                val created = CommBudsMediaRxProbe.createRoom(applicationContext)
                candidate = created
                created.connect(details.url, details.token)
                if (!allowed || owner != generation) return@launch
                // The room starts receive-only; the mic is enabled only by a press.
                created.localParticipant.setMicrophoneEnabled(false)
                room = created
                // Cleared after adoption so finally does not tear down the room now in use.
                candidate = null
                profileJob?.cancel()
                profileJob = CommRadioProfiles.watch(applicationContext, created, scope)
                route = CommBudsPttAudio.create(applicationContext)
                channel = details.channelName ?: details.room
                retry = 0
                events = scope.launch { runRoomEvents(created) }
                publish("RX")
            } catch (ex: CancellationException) {
                // Cancellation is rethrown so it ends the coroutine rather than counting as a
                // connect failure.
                throw ex
            } catch (ex: Exception) {
                Log.w("StaffarmorF400PTT", "CONNECT_FAILED type=${ex.javaClass.simpleName}")
                // Only the current attempt of an active service triggers recovery.
                if (allowed && owner == generation) lost()
            } finally {
                candidate?.let { failed ->
                    failed.disconnect()
                    failed.release()
                }
                if (connectWake.isHeld) connectWake.release()
            }
        }
    }

    /**
     * A press counts only when active, no other capture is busy, a room is connected, the phase is
     * RX and the gate accepts the source; a release counts only if the gate accepts it for that
     * source.
     */
    private fun input(source: String, direction: Int) {
        if (!allowed) return
        if (direction == 1) {
            if (CommMediaCaptureGuard.busy()) return
            if (room == null || snapshot.phase != "RX" || !gate.down(source)) return
            Log.i("StaffarmorF400PTT", "PRESS source=$source")
            // 65 s covers the 60 s transmit limit below plus a margin for switching back.
            wake.acquire(65_000)
            limit?.cancel()
            // Caps one press at 60 s: timing out the gate makes the held checks in switchMic fail,
            // then the mic is switched off.
            limit = scope.launch {
                delay(60_000)
                gate.timeout()
                Log.i("StaffarmorF400PTT", "LIMIT_60S")
                switchMic(false)
            }
            switchMic(true)
        } else if (direction == -1 && gate.up(source)) {
            Log.i("StaffarmorF400PTT", "RELEASE source=$source")
            limit?.cancel()
            switchMic(false)
        }
    }

    private fun switchMic(down: Boolean) {
        val owner = room ?: return
        // Each switch takes a new revision; an older switch still queued on the mutex sees the
        // mismatch and skips.
        val revision = ++change
        releaseGuard?.cancel()
        if (!down) {
            // Only a release arms the guard, and any later switch cancels it.
            releaseGuard = scope.launch { guardRelease(revision, owner) }
        }
        scope.launch {
        mutex.withLock {
            // Checked inside the lock because a teardown or reconnect may have happened while this
            // switch waited.
            if (!allowed || room != owner) return@launch
            if (revision != change) return@launch
            try {
                if (!down) {
                    publish("TX_STOPPING")
                    stopMic(owner)
                    if (route?.returnToReceive() == false) error("RX_ROUTE_FAILED")
                    if (allowed && room == owner) publish("RX")
                    if (wake.isHeld) wake.release()
                } else {
                    publish("TX_SETUP")
                    // The route chosen here is used for the rest of this press.
                    val route = route
                    // The predicate lets the route stop waiting once the press is no longer valid;
                    // a false result is treated as failure.
                    if (route?.prepareScreenTransmit { allowed && room == owner && gate.held && revision == change } == false) {
                        error("ROUTE_NOT_READY")
                    }
                    // A Buds kiválasztása alatt a fizikai PTT közben felengedhető lehet.
                    // Ebben az esetben a hozzáférés automatikusan visszavesz vételre.
                    if (!allowed || room != owner || !gate.held || revision != change) {
                        stopMic(owner)
                        route?.returnToReceive()
                        if (allowed && room == owner) publish("RX")
                        return@launch
                    }
                    // Enabling the mic suspends, so the press is checked again afterwards and
                    // undone if released meanwhile.
                    val enabled = owner.localParticipant.setMicrophoneEnabled(true)
                    if (!enabled) error("MIC_ENABLE_FAILED")
                    if (!allowed || room != owner || !gate.held || revision != change) {
                        stopMic(owner)
                        route?.returnToReceive()
                        if (allowed && room == owner) publish("RX")
                        return@launch
                    }
                    // Counts as active only with a microphone publication that is not muted and
                    // whose local track is enabled; anything else is an error.
                    val active = owner.localParticipant
                        .getTrackPublication(Track.Source.MICROPHONE)
                        ?.let { publication ->
                            !publication.muted &&
                                (publication.track as? LocalAudioTrack)?.enabled == true
                        } == true
                    if (!active) error("MIC_NOT_ACTIVE")
                    publish("TX_ACTIVE")
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                Log.w("StaffarmorF400PTT", "PTT_FAILED type=${ex.javaClass.simpleName}")
                // A failure for the room still in use goes to lost, which reconnects; a stale
                // room's failure is dropped.
                if (allowed && room == owner) lost()
            }
        }
    }
    }

    /**
     * Suspends while collecting; cancelling events stops it. Only a drop of the room still in use
     * starts recovery.
     */
    private suspend fun runRoomEvents(created: Room) {
        // Peer joins and leaves republish the same phase so the peer count updates; the identity
        // check ignores a disconnect from a room already replaced.
        created.events.events.collect { event ->
            when (event) {
                is RoomEvent.ParticipantConnected, is RoomEvent.ParticipantDisconnected -> publish(snapshot.phase)
                is RoomEvent.Disconnected -> if (allowed && room === created) lost()
                else -> Unit
            }
        }
    }

    /**
     * A release that has not brought the radio back to receive within 5 s, while still the latest
     * switch for this room, is handled as a lost connection.
     */
    private suspend fun guardRelease(revision: Int, owner: Room) {
        // Compares revision and phase after 5 s: e.g. a release stuck in TX_STOPPING with no newer
        // switch leads to lost.
        delay(5_000)
        if (allowed && room === owner && revision == change && snapshot.phase != "RX") {
            Log.w("StaffarmorF400PTT", "RELEASE_GUARD phase=${snapshot.phase}")
            lost()
        }
    }

    /**
     * Disables the mic, then unpublishes and stops the track; if a microphone publication remains,
     * error makes the caller treat it as a failure.
     */
    private suspend fun stopMic(owner: Room) {
        owner.localParticipant.setMicrophoneEnabled(false)
        (owner.localParticipant.getTrackPublication(Track.Source.MICROPHONE)?.track as? LocalAudioTrack)?.let { track ->
            owner.localParticipant.unpublishTrack(track, true)
            track.stopPrewarm()
        }
        if (owner.localParticipant.getTrackPublication(Track.Source.MICROPHONE) != null) {
            error("MIC_STOP_NOT_CONFIRMED")
        }
        Log.i("StaffarmorF400PTT", "MIC_DISABLED")
    }

    /**
     * Bumps generation and change so in-flight connects and switches drop out at their next check,
     * then frees room, route and transmit wake lock; allowed and connectJob are left to callers.
     */
    private fun drop() {
        profileJob?.cancel()
        profileJob = null
        generation += 1
        change += 1
        gate.clear()
        limit?.cancel()
        releaseGuard?.cancel()
        events?.cancel()
        events = null
        room?.disconnect()
        room?.release()
        room = null
        route?.close()
        route = null
        if (wake.isHeld) wake.release()
    }

    private fun lost() {
        drop()
        publish("ERROR")
        retry += 1
        connectJob = scope.launch {
            // Delay grows by 3 s per failure with a 30 s cap: retry 1 waits 3 s, 4 waits 12 s, 10
            // or more waits 30 s.
            delay(min(30_000L, retry * 3_000L))
            if (allowed) connect()
        }
    }

    private fun shutdown() {
        // allowed goes false first so pending callbacks bail out; the receiver stays registered
        // until onDestroy.
        allowed = false
        requested = false
        drop()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        CommMessageSync.detach(applicationContext, this)
        CommHomeWidgetProvider.requestUpdate(this)
        allowed = false
        requested = false
        drop()
        connectJob?.cancel()
        // Cancelling the scope ends every coroutine, including limit, guard and event collection.
        scope.cancel()
        if (registered) {
            unregisterReceiver(receiver)
            registered = false
        }
        if (connectWake.isHeld) connectWake.release()
        instance = null
        // Resets to the defaults so companion readers see the radio as off.
        snapshot = Snapshot()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
