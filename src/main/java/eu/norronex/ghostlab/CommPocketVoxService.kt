/*
 * Runs a foreground service that keeps a LiveKit room joined with the microphone off, and on a
 * single media-button tap runs one transmit turn through a route object until a voice watcher ends
 * it. A START intent passes the checks in onStartCommand, promotes the service, and then calls
 * connect. connect loads session details, joins a room, creates the route and publishes the RX
 * phase. A tap goes through startTurn, which prepares the route, enables the microphone and starts
 * the watcher. endTurn disables the microphone, restores the receive route and calls finishTurn.
 * The generation and turn counters make stale coroutines give up, and microphoneLock keeps
 * microphone on and off steps from overlapping.
 */
package eu.norronex.ghostlab

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.MediaMetadata
import android.media.ToneGenerator
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent

import androidx.core.content.ContextCompat

import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalAudioTrack
import io.livekit.android.room.track.RemoteAudioTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackException

import java.util.concurrent.CancellationException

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

/**
 * Every field is read and written on the main thread, because the scope uses
 * Dispatchers.Main.immediate, the media-session callbacks use the main handler, and
 * withContext(IO) returns to main before any field is touched.
 */
class CommPocketVoxService : Service() {
    /**
     * The default value is the OFF state, and shutdown resets the shared snapshot to it.
     */
    data class Snapshot(
        val phase: String = "OFF",
        val channel: String = "",
        val peers: Int = 0,
    )

    /**
     * With SupervisorJob, a failing child such as event collection does not cancel its siblings.
     * onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val main = Handler(Looper.getMainLooper())
    /**
     * The startTurn and endTurn coroutines both run under this lock, so enabling and disabling the
     * microphone never interleave. Each one rechecks the turn counters after it gets the lock.
     */
    private val microphoneLock = Mutex()
    private lateinit var session: MediaSession
    /**
     * This lock is held for at most 75 s per transmit turn. It is not reference counted, so one
     * release frees it however often it was acquired.
     */
    private lateinit var turnWake: PowerManager.WakeLock
    /**
     * This lock is held for at most 20 s per connect attempt, and it is also not reference
     * counted.
     */
    private lateinit var connectWake: PowerManager.WakeLock

    private var connectJob: Job? = null
    private var setupTimeout: Job? = null
    private var eventJob: Job? = null
    private var profileJob: Job? = null
    private var route: CommBudsPttRoute? = null
    private var watch: CommBudsVoiceWatch? = null
    internal var room: Room? = null
    private var channelName = ""
    /**
     * This flag is true from an accepted START until shutdown. Almost every asynchronous step
     * checks it before acting.
     */
    internal var allowed = false
    private var promoted = false
    /**
     * busy covers a whole turn from startTurn to finishTurn or dropRoom. stopping is set only
     * while endTurn's cleanup is pending.
     */
    internal var busy = false
    private var stopping = false
    /**
     * connect and dropRoom bump this counter. For example, if attempt 3 finishes after dropRoom
     * has set it to 4, that attempt returns without storing its room.
     */
    private var generation = 0
    /**
     * This counter is bumped on start, end, finish and drop, so closures that captured an older
     * value fail current(). For example, startTurn sets 7 and endTurn makes it 8, so watcher
     * callbacks from turn 7 are ignored.
     */
    private var turn = 0L
    /**
     * This counts consecutive failed connects and is reset when a connect succeeds. The sixth
     * failure publishes ERROR.
     */
    private var retries = 0
    /**
     * This is an elapsedRealtime deadline 500 ms after a turn finishes. Taps before it are
     * dropped.
     */
    private var ignoreUntil = 0L

    companion object {
        private const val CHANNEL = "norronex_comm_pocket_vox"
        private const val NOTIFICATION = 2809
        private const val START = "eu.norronex.comm.pocket.START"
        private const val STOP_TX = "eu.norronex.comm.pocket.STOP_TX"
        private const val STOP = "eu.norronex.comm.pocket.STOP"

        /**
         * This flag is true between start() and the handling of its START command, so running()
         * already reports true and a second start() sends nothing.
         */
        @Volatile private var requested = false
        @Volatile private var instance: CommPocketVoxService? = null
        @Volatile var snapshot = Snapshot()
            private set

        /**
         * It reports true while a start is pending or the service instance has accepted START.
         */
        fun running(): Boolean = requested || instance?.allowed == true

        fun members(): List<CommRadioProfiles.Member> =
            CommRadioProfiles.members(instance?.room)

        fun start(context: Context) {
            if (running()) return
            requested = true
            try {
                // If the platform refuses to start the service, requested is cleared so that a
                // later start() can try again. The error is then passed to the caller.
                ContextCompat.startForegroundService(
                    context,
                    Intent(context, CommPocketVoxService::class.java).setAction(START),
                )
            } catch (error: RuntimeException) {
                requested = false
                throw error
            }
        }

        fun stop(context: Context) {
            // stopService leads to onDestroy, which runs shutdown.
            requested = false
            context.stopService(Intent(context, CommPocketVoxService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // This is paired with the detach in onDestroy.
        CommMessageSync.attach(applicationContext, this)
        instance = this
        // IMPORTANCE_LOW keeps the ongoing notification from making sound.
        val channel = NotificationChannel(CHANNEL, "BRIGHTLINE COMM – Zsebes VOX", NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        val power = getSystemService(Context.POWER_SERVICE) as PowerManager
        turnWake = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Brightline:CommVoxTurn")
            .apply { setReferenceCounted(false) }
        connectWake = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Brightline:CommVoxConnect")
            .apply { setReferenceCounted(false) }

        // The flags and local playback let the session receive media-button events. It is made
        // active only after the foreground promotion in onStartCommand.
        session = MediaSession(this, "BrightlinePocketVox").apply {
            setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setPlaybackToLocal(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build())
            setCallback(object : MediaSession.Callback() {
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    if (mediaButtonIntent.action != Intent.ACTION_MEDIA_BUTTON) return false
                    val event = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                    val keys = listOf(
                        KeyEvent.KEYCODE_MEDIA_PLAY,
                        KeyEvent.KEYCODE_MEDIA_PAUSE,
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                        KeyEvent.KEYCODE_HEADSETHOOK,
                    )
                    // Only the four listed keys are consumed. Other keys return false and are left
                    // to the system.
                    if (event != null && keys.contains(event.keyCode)) {
                        Log.i("BrightlinePocketB8", "MEDIA_KEY key=${KeyEvent.keyCodeToString(event.keyCode)} action=${event.action}")
                        // A single tap (key release without repeat) starts a transmit turn.
                        if (event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) startTurn()
                        return true
                    }
                    return false
                }
                // onPlay and onPause only log. A turn starts only from the raw key event above, so
                // a transport command cannot start a second turn.
                override fun onPlay() {
                    Log.i("BrightlinePocketB8", "TRANSPORT_PLAY observed; raw tap required")
                }
                override fun onPause() {
                    Log.i("BrightlinePocketB8", "TRANSPORT_PAUSE observed; raw tap required")
                }
                override fun onStop() = shutdown()
            }, main)
        }
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service after its
     * process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CommUpdatesClient.start(this)
        // A START intent arrived through startForegroundService, so it must still be answered with
        // startForeground. That is why endStart is used instead of a plain stopSelf.
        if (!CommTerms.canUse(this)) {
            if (intent?.action == START) endStart() else stopSelf()
            return START_NOT_STICKY
        }
        when (intent?.action) {
            START -> {
                // The request is now handled, and from here on the allowed flag keeps running()
                // true.
                requested = false
                if (allowed) return START_NOT_STICKY
                // The service requires the probe to be enabled, Android 12 or newer, and the
                // RECORD_AUDIO permission.
                if (!CommBudsMediaRxProbe.enabled(this)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    Log.w("BrightlinePocketB8", "START_REFUSED permission/package/API")
                    endStart()
                    return START_NOT_STICKY
                }
                try {
                    // allowed is set before startForeground, so a failure goes through shutdown,
                    // which clears it again.
                    allowed = true
                    val notification = notificationFor("CONNECTING")
                    // On API 30 and above, the microphone and media-playback foreground types are
                    // both declared.
                    if (Build.VERSION.SDK_INT >= 30) {
                        startForeground(
                            NOTIFICATION,
                            notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
                        )
                    } else {
                        startForeground(NOTIFICATION, notification)
                    }
                    // publish posts notification updates only after this flag is set.
                    promoted = true
                    session.isActive = true
                    publish("CONNECTING")
                    connect()
                } catch (error: RuntimeException) {
                    Log.e("BrightlinePocketB8", "FGS_START_FAILED type=${error.javaClass.simpleName}", error)
                    shutdown()
                }
            }
            // This handles the notification's stop-transmit action. When the service is not
            // active, the intent only stops it.
            STOP_TX -> if (allowed) endTurn("NOTIFICATION_STOP") else stopSelf()
            STOP -> shutdown()
            else -> if (!allowed) stopSelf()
        }
        return START_NOT_STICKY
    }

    /**
     * Completes a requested foreground start that will not run, then stops the service.
     */
    private fun endStart() {
        // The system expects a startForegroundService request to be followed by startForeground.
        // The notification is then removed right away.
        val notification = notificationFor("CONNECTING")
        if (Build.VERSION.SDK_INT >= 30) {
            startForeground(NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTIFICATION, notification)
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun tr(hu: String, en: String, es: String): String = GhostText.t(this, hu, en, es)

    /**
     * TX_ACTIVE and SPEAKING share one text. OFF and any unknown phase fall through to the "off"
     * text.
     */
    private fun phaseText(phase: String): String = when (phase) {
        "RX" -> tr("VÉTEL – egy koppintás indítja az adást", "RECEIVING – tap once to transmit", "RECEPCIÓN – un toque inicia transmisión")
        "TX_SETUP" -> tr("Buds mikrofon kapcsolódik...", "Connecting Buds microphone...", "Conectando micrófono Buds...")
        "TX_ACTIVE", "SPEAKING" -> tr("ADÁS – 1 mp csend után vétel", "TRANSMITTING – receive after 1s silence", "TRANSMITIENDO – recepción tras 1s de silencio")
        "CONNECTING" -> tr("Kapcsolódás a rádióhoz...", "Connecting to radio...", "Conectando a la radio...")
        "ERROR" -> tr("Nincs kapcsolat – indítsd újra a zsebes módot", "Disconnected – restart pocket mode", "Desconectado – reinicia modo bolsillo")
        "TX_STOPPING" -> tr("Visszaállás vételre...", "Returning to receive...", "Volviendo a recepción...")
        else -> tr("Zsebes VOX kikapcsolva", "Pocket VOX off", "VOX bolsillo desactivado")
    }

    /**
     * The notification is rebuilt on every publish, and its subtext shows the current channel
     * name.
     */
    private fun notificationFor(phase: String): Notification {
        // Each command gets its own request code and action. FLAG_UPDATE_CURRENT refreshes an
        // existing PendingIntent rather than creating a new one.
        fun action(request: Int, command: String): PendingIntent = PendingIntent.getService(
            this,
            request,
            Intent(this, CommPocketVoxService::class.java).setAction(command),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // Tapping the notification brings the test activity to the front, reusing the top
        // instance.
        val open = PendingIntent.getActivity(
            this,
            0,
            Intent(this, CommLiveKitTestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle("BRIGHTLINE COMM B8.1 – " + tr("Zsebes VOX", "Pocket VOX", "VOX bolsillo"))
            .setContentText(phaseText(phase))
            .setSubText(channelName)
            .setContentIntent(open)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .addAction(Notification.Action.Builder(android.R.drawable.ic_media_pause, tr("Adás leállítása", "Stop transmit", "Detener transmisión"), action(1, STOP_TX)).build())
            .addAction(Notification.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, tr("Kikapcsolás", "Turn off", "Desactivar"), action(2, STOP)).build())
            .build()
    }

    /**
     * This method sends one phase to the widget, the shared snapshot, the log, the media session
     * and the notification. The peer count is the number of remote participants, or 0 when there
     * is no room.
     */
    internal fun publish(phase: String) {
        CommHomeWidgetProvider.requestUpdate(this)
        snapshot = Snapshot(phase, channelName, room?.remoteParticipants?.size ?: 0)
        Log.i("BrightlinePocketB8", "STATE phase=$phase busy=$busy")
        // The session reports PLAYING at speed 1 while a room exists and BUFFERING otherwise, so
        // it reflects the connection, not the transmit state.
        session.setPlaybackState(PlaybackState.Builder()
            .setActions(PlaybackState.ACTION_PLAY_PAUSE or PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_STOP)
            .setState(if (room != null) PlaybackState.STATE_PLAYING else PlaybackState.STATE_BUFFERING, PlaybackState.PLAYBACK_POSITION_UNKNOWN, if (room != null) 1f else 0f)
            .build())
        session.setMetadata(MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_TITLE, "BRIGHTLINE COMM")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, channelName)
            .build())
        // Before promotion or after shutdown, the notification is not posted.
        if (promoted) getSystemService(NotificationManager::class.java).notify(NOTIFICATION, notificationFor(phase))
    }

    /**
     * Each call starts a new generation. The attempt keeps its number and abandons its work if
     * dropRoom or another connect has moved past it.
     */
    private fun connect() {
        generation += 1
        val current = generation
        connectJob = scope.launch {
            var candidate: Room? = null
            try {
                connectWake.acquire(20_000L)
                delay(350L)
                // The session details are loaded off the main thread, and the coroutine resumes on
                // main afterwards.
                val details = withContext(Dispatchers.IO) { loadSession() }
                // A newer connection attempt or a shutdown makes this one stale.
                if (!allowed || generation != current) return@launch
                val created = CommBudsMediaRxProbe.createRoom(applicationContext)
                candidate = created
                created.connect(details.url, details.token)
                // The attempt is checked again because connect suspends, and a shutdown or newer
                // attempt may have happened meanwhile.
                if (!allowed || generation != current) return@launch
                // The room is joined with the microphone off. It is enabled only inside a transmit
                // turn.
                created.localParticipant.setMicrophoneEnabled(false)
                room = created
                // Any watcher from an earlier room is cancelled before a new one is attached.
                profileJob?.cancel()
                profileJob = CommRadioProfiles.watch(applicationContext, created, scope)
                // The room is owned by the service now; the finally block must not release it.
                candidate = null
                // If route creation fails, the catch block sees a room that is already stored.
                // dropRoom then disconnects it before the retry.
                route = CommBudsPttAudio.create(applicationContext) ?: throw IllegalStateException("NO_ROUTE_SUPPORT")
                // When the session details give no channel name, the room name is shown.
                channelName = details.channelName ?: details.room
                retries = 0
                // Room events are collected in their own job, which dropRoom cancels.
                eventJob = scope.launch {
                    collectRoomEvents(created)
                }
                publish("RX")
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w("BrightlinePocketB8", "CONNECT_FAILED type=${error.javaClass.simpleName}")
                // Only the attempt that is still current retries. Stale attempts end quietly.
                if (allowed && generation == current) { dropRoom(); retryConnect() }
            } finally {
                // candidate is non-null only when a room was created but never handed to the
                // service, either because the attempt became stale or because a step threw.
                candidate?.let { it.disconnect(); it.release() }
                if (connectWake.isHeld) connectWake.release()
            }
        }
    }

    /**
     * This tears down the current room and its profile watcher, then schedules a reconnect with
     * backoff.
     */
    internal fun connectionLost() {
        profileJob?.cancel(); profileJob = null
        dropRoom(); retryConnect()
    }

    /**
     * The delay grows by 3 s per failure. For example, the first retry waits 3 s and the fifth
     * waits 15 s. The sixth failure shows ERROR, makes no further attempt and leaves the service
     * running.
     */
    private fun retryConnect() {
        if (!allowed) return
        retries += 1
        if (retries > 5) { publish("ERROR"); return }
        publish("CONNECTING")
        // The job is stored in connectJob so that shutdown can cancel a pending delay.
        connectJob = scope.launch { delay(minOf(30_000L, retries * 3_000L)); if (allowed) connect() }
    }

    /**
     * This sets the volume of every remote audio track present right now to 0 or 1. A failure on
     * one track is logged and the loop moves on to the others.
     */
    private fun muteReceive(muted: Boolean) {
        room?.remoteParticipants?.values?.forEach { remote ->
            remote.trackPublications.values.forEach {
                try {
                    (it.track as? RemoteAudioTrack)?.setVolume(if (muted) 0.0 else 1.0)
                } catch (error: RuntimeException) {
                    Log.w("BrightlinePocketB8", "RX_VOLUME_FAILED")
                }
            }
        }
    }

    /**
     * A tap is ignored unless a room and a route exist, the service is allowed, no turn is
     * running, the phase is RX and the post-turn window has passed. So a second tap during
     * TX_SETUP does nothing.
     */
    private fun startTurn() {
        val owner = room ?: return
        val audioRoute = route ?: return
        if (!allowed || busy || snapshot.phase != "RX" || SystemClock.elapsedRealtime() < ignoreUntil) return
        busy = true
        stopping = false
        turn += 1L
        val serial = turn
        val connection = generation
        // True while this turn is still the active one on the same room and connection.
        fun current(): Boolean = allowed && room === owner &&
            generation == connection && turn == serial && busy && !stopping
        // If the wake lock cannot be taken, the whole service shuts down rather than transmitting
        // without it.
        try { turnWake.acquire(75_000L) } catch (error: RuntimeException) {
            Log.w("BrightlinePocketB8", "TURN_WAKE_FAILED"); shutdown(); return
        }
        muteReceive(true)
        publish("TX_SETUP")
        // If 8 s pass while this turn is still current and no watcher has started, the whole
        // service is shut down.
        setupTimeout = scope.launch {
            delay(8_000L)
            if (current() && watch == null) { Log.w("BrightlinePocketB8", "TX_SETUP_TIMEOUT"); shutdown() }
        }
        scope.launch {
            // Waiting on the lock means a previous endTurn finishes disabling the microphone
            // before this turn enables it.
            microphoneLock.withLock {
                try {
                    if (!current()) return@withLock
                    // The route is given current so it can stop preparing once the turn is no
                    // longer valid.
                    val routeReady = audioRoute.prepareTransmit(::current)
                    if (!routeReady || !current()) {
                        // The turn is undone only if the room is still ours and no endTurn cleanup
                        // is pending. A false returnToReceive makes check throw, which leads to
                        // shutdown in the catch below.
                        if (allowed && room === owner && !stopping) {
                            check(audioRoute.returnToReceive())
                            finishTurn()
                        }
                        return@withLock
                    }
                    val enabled = owner.localParticipant.setMicrophoneEnabled(true)
                    if (!allowed || room !== owner || generation != connection) {
                        // The room is no longer ours; if the microphone cannot be stopped, tear the room down.
                        try {
                            stopMicrophone(owner)
                        } catch (error: Exception) {
                            owner.disconnect(); owner.release()
                        }
                        return@withLock
                    }
                    if (!current()) {
                        // When stopping is set, endTurn's coroutine is waiting on this lock and
                        // does the cleanup itself.
                        if (!stopping) {
                            stopMicrophone(owner)
                            check(audioRoute.returnToReceive())
                            finishTurn()
                        }
                        return@withLock
                    }
                    val publication = owner.localParticipant.getTrackPublication(Track.Source.MICROPHONE)
                    val track = publication?.track as? LocalAudioTrack
                    // The turn goes ahead only if the enable call succeeded and a live, unmuted,
                    // enabled microphone track is published.
                    if (!enabled || publication == null || publication.muted || track?.enabled != true) {
                        throw IllegalStateException("MIC_PUBLICATION_NOT_ACTIVE")
                    }
                    if (!audioRoute.transmitRouteReady()) {
                        throw IllegalStateException("TX_ROUTE_LOST")
                    }
                    setupTimeout?.cancel()
                    setupTimeout = null
                    // track is non-null here because the check above required track?.enabled to be
                    // true. Both watcher callbacks are guarded by current(), so late callbacks
                    // from an ended turn do nothing.
                    watch = CommBudsVoiceWatch(track!!, scope,
                        { if (current()) publish("SPEAKING") },
                        { reason -> if (current()) endTurn(reason) },
                    ).also { it.start() }
                    publish("TX_ACTIVE")
                    try {
                        // Stream 0 is the voice-call stream, at volume 65 of 100. The 120 ms cue
                        // is released 250 ms later on the main handler.
                        val tone = ToneGenerator(0, 65)
                        tone.startTone(ToneGenerator.TONE_PROP_ACK, 120)
                        main.postDelayed({ tone.release() }, 250L)
                    } catch (error: RuntimeException) {
                        Log.w("BrightlinePocketB8", "READY_CUE_FAILED")
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.e("BrightlinePocketB8", "TX_FAILED type=${error.javaClass.simpleName}", error)
                    // A failure shuts the service down only if the room is still the one this turn
                    // used.
                    if (room === owner) shutdown()
                }
            }
        }
    }

    /**
     * Calls after the first do nothing until the turn finishes. Bumping turn makes a pending
     * startTurn setup fail current() and stop.
     */
    private fun endTurn(reason: String) {
        if (!busy || stopping) return
        stopping = true
        turn += 1L
        val currentTurn = turn
        setupTimeout?.cancel(); setupTimeout = null
        watch?.close(); watch = null
        Log.i("BrightlinePocketB8", "VOX_STOP reason=$reason")
        // With no room, only the local turn state is reset. A room without a route is treated as
        // broken and shuts the service down.
        val owner = room ?: run { finishTurn(); return }
        val audioRoute = route ?: run { shutdown(); return }
        publish("TX_STOPPING")
        scope.launch {
            microphoneLock.withLock {
                try {
                    // These checks run again after the lock is taken and again after the route
                    // call, because a newer turn, a drop or a shutdown may have happened in
                    // between.
                    if (room !== owner || !allowed || turn != currentTurn) return@withLock
                    stopMicrophone(owner)
                    if (!audioRoute.returnToReceive()) {
                        throw IllegalStateException("RX_ROUTE_NOT_RESTORED")
                    }
                    if (room !== owner || !allowed || turn != currentTurn) return@withLock
                    finishTurn()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.e("BrightlinePocketB8", "STOP_FAILED type=${error.javaClass.simpleName}", error)
                    // A failure to stop the microphone or restore receive shuts down the whole
                    // service, as long as the room is still the same one.
                    if (room === owner) shutdown()
                }
            }
        }
    }

    @Throws(TrackException.PublishException::class)
    private suspend fun stopMicrophone(owner: Room) {
        owner.localParticipant.setMicrophoneEnabled(false)
        val publication = owner.localParticipant.getTrackPublication(Track.Source.MICROPHONE)
        val track = publication?.track as? LocalAudioTrack
        if (track != null) {
            owner.localParticipant.unpublishTrack(track, true)
            track.stopPrewarm()
        }
        if (owner.localParticipant.getTrackPublication(Track.Source.MICROPHONE) != null) {
            throw IllegalStateException("MIC_STOP_FAILED")
        }
        Log.i("BrightlinePocketB8", "MIC_DISABLED confirmed=true")
    }

    /**
     * This ends a turn normally. It invalidates the turn's closures, releases the turn wake lock,
     * opens the 500 ms ignore window, restores receive volume and shows RX if still connected.
     */
    private fun finishTurn() {
        turn += 1L
        setupTimeout?.cancel(); setupTimeout = null
        watch?.close(); watch = null
        busy = false; stopping = false
        if (turnWake.isHeld) turnWake.release()
        ignoreUntil = SystemClock.elapsedRealtime() + 500L
        muteReceive(false)
        if (allowed && room != null) publish("RX")
    }

    /**
     * Bumping generation and turn first makes every in-flight connect or turn coroutine treat
     * itself as stale. allowed and retries are left alone, so a retry can follow.
     */
    private fun dropRoom() {
        profileJob?.cancel(); profileJob = null
        generation += 1
        eventJob?.cancel(); eventJob = null
        turn += 1L
        setupTimeout?.cancel(); setupTimeout = null
        watch?.close(); watch = null; busy = false; stopping = false
        room?.disconnect(); room?.release(); room = null
        route?.close(); route = null
        if (turnWake.isHeld) turnWake.release()
    }

    /**
     * allowed is cleared first so that any callback still queued gives up. The snapshot is reset
     * to OFF directly, without calling publish.
     */
    private fun shutdown() {
        profileJob?.cancel(); profileJob = null
        allowed = false; requested = false
        connectJob?.cancel(); connectJob = null
        dropRoom(); session.isActive = false; snapshot = Snapshot()
        // stopForeground runs only if the service was actually promoted.
        if (promoted) { stopForeground(STOP_FOREGROUND_REMOVE); promoted = false }
        stopSelf()
    }

    /**
     * shutdown also runs here, because stop() reaches the service through stopService rather than
     * the STOP intent.
     */
    override fun onDestroy() {
        CommMessageSync.detach(applicationContext, this)
        CommHomeWidgetProvider.requestUpdate(this)
        profileJob?.cancel(); profileJob = null
        shutdown()
        session.setCallback(null)
        session.release()
        if (connectWake.isHeld) connectWake.release()
        // The scope is cancelled after shutdown, so any coroutine still waiting on microphoneLock
        // or on a delay ends as well.
        scope.cancel()
        // The instance reference is cleared only if it still points to this service.
        if (instance === this) instance = null
        Log.i("BrightlinePocketB8", "SERVICE_DESTROYED")
        super.onDestroy()
    }

}
