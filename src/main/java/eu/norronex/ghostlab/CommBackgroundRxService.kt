package eu.norronex.ghostlab

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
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

/**
 * Background receive: when enabled on the radio screen, keeps a receive-only LiveKit room while the
 * screen is not in the foreground. The microphone is never enabled here. A drop reconnects with a
 * backoff of 3 s per attempt, capped at 30 s.
 */
class CommBackgroundRxService : Service() {
    companion object {
        private const val PREF = "norronex_comm_background_rx"
        private const val CHANNEL = "norronex_comm_background_rx"
        private const val NOTICE = 2832
        private const val STOP = "eu.norronex.comm.background.STOP"
        @Volatile private var instance: CommBackgroundRxService? = null
        @Volatile var snapshot = CommWidgetSnapshot("OFF")
            private set

        fun enabled(c: Context): Boolean = c.getSharedPreferences(PREF, Context.MODE_PRIVATE).getBoolean("enabled", false)

        fun setEnabled(c: Context, value: Boolean) {
            c.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean("enabled", value).apply()
            if (!value) stop(c)
        }

        fun running(): Boolean = instance != null

        fun members(): List<CommRadioProfiles.Member> = CommRadioProfiles.members(instance?.room)

        fun start(c: Context) = ContextCompat.startForegroundService(c, Intent(c, CommBackgroundRxService::class.java))

        fun stop(c: Context) {
            c.stopService(Intent(c, CommBackgroundRxService::class.java))
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var room: Room? = null
    private var connectJob: Job? = null
    private var events: Job? = null
    private var profileJob: Job? = null
    private var generation = 0
    private var retry = 0
    private var channel = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        CommMessageSync.attach(applicationContext, this)
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL, "NORRONEX COMM · " + tr("Háttérvétel", "Background receive", "Recepción en segundo plano"), NotificationManager.IMPORTANCE_LOW)
        )
        val notice = notification("CONNECTING")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTICE, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTICE, notice)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!CommTerms.canUse(this) || !enabled(this) || intent?.action == STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (room == null && connectJob?.isActive != true) connect()
        return START_NOT_STICKY
    }

    private fun tr(hu: String, en: String, es: String) = GhostText.t(this, hu, en, es)

    private fun notification(phase: String): Notification {
        val immutable = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val open = PendingIntent.getActivity(this, 2833, Intent(this, CommLiveKitTestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), immutable)
        val stop = PendingIntent.getService(this, 2834, Intent(this, CommBackgroundRxService::class.java).setAction(STOP), immutable)
        return Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ghost_icon)
            .setContentTitle("NORRONEX COMM · " + tr("Háttérvétel", "Background receive", "Recepción en segundo plano"))
            .setContentText(when (phase) {
                "RX" -> tr("VÉTEL · ", "RECEIVING · ", "RECEPCIÓN · ") + channel
                "ERROR" -> tr("Kapcsolódási hiba · újrapróbálás", "Connection error · retrying", "Error de conexión · reintentando")
                else -> tr("Kapcsolódás...", "Connecting...", "Conectando...")
            })
            .setContentIntent(open)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(Notification.Action.Builder(0, tr("Kikapcsolás", "Turn off", "Desactivar"), stop).build())
            .build()
    }

    private fun publish(phase: String) {
        snapshot = CommWidgetSnapshot(phase, channel, room?.remoteParticipants?.size ?: 0)
        getSystemService(NotificationManager::class.java)?.notify(NOTICE, notification(phase))
        CommHomeWidgetProvider.requestUpdate(this)
    }

    private fun connect() {
        generation += 1
        val owner = generation
        publish("CONNECTING")
        connectJob = scope.launch {
            var candidate: Room? = null
            try {
                val details = withContext(Dispatchers.IO) { fetchSession(this@CommBackgroundRxService) }
                if (owner != generation) return@launch
                val created = CommBudsMediaRxProbe.createRoom(applicationContext)
                candidate = created
                created.connect(details.url, details.token)
                if (owner != generation) return@launch
                created.localParticipant.setMicrophoneEnabled(false)
                room = created
                candidate = null
                channel = details.channelName ?: details.room
                retry = 0
                profileJob = CommRadioProfiles.watch(applicationContext, created, scope)
                events = scope.launch {
                    created.events.events.collect { event ->
                        when (event) {
                            is RoomEvent.ParticipantConnected, is RoomEvent.ParticipantDisconnected -> publish("RX")
                            is RoomEvent.Disconnected -> if (room === created) lost()
                            else -> Unit
                        }
                    }
                }
                publish("RX")
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                Log.w("NorronexBackgroundRx", "CONNECT_FAILED type=${ex.javaClass.simpleName}")
                if (owner == generation) lost()
            } finally {
                candidate?.let { it.disconnect(); it.release() }
            }
        }
    }

    private fun drop() {
        generation += 1
        profileJob?.cancel(); profileJob = null
        events?.cancel(); events = null
        val current = room
        room = null
        current?.disconnect()
        current?.release()
    }

    private fun lost() {
        drop()
        publish("ERROR")
        retry += 1
        connectJob = scope.launch {
            delay(min(30_000L, retry * 3_000L))
            if (CommTerms.canUse(this@CommBackgroundRxService) && enabled(this@CommBackgroundRxService)) connect() else stopSelf()
        }
    }

    override fun onDestroy() {
        CommMessageSync.detach(applicationContext, this)
        drop()
        connectJob?.cancel()
        scope.cancel()
        instance = null
        snapshot = CommWidgetSnapshot("OFF")
        CommHomeWidgetProvider.requestUpdate(this)
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
