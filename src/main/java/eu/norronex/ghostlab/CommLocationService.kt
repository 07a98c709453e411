package eu.norronex.ghostlab

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import org.json.JSONObject

/**
 * Work-time location sharing for the team map. Started by CommWorkMap when the central reports
 * work mode; every interval it re-reads the state with the current capabilities and publishes the
 * best recent fix. It stops itself once the mode is no longer work, the enrollment changes or the
 * terms no longer allow use.
 */
class CommLocationService : Service() {
    companion object {
        @Volatile var running = false
            private set
        private const val CHANNEL = "comm_team_location_v1"
        private const val NOTICE = 2826
    }

    private val main = Handler(Looper.getMainLooper())
    private var locations: LocationManager? = null
    private val fixes = mutableMapOf<String, Location>()
    private var owner: String? = null
    @Volatile private var interval = 60_000L

    private val listener = LocationListener { fix -> fix.provider?.let { fixes[it] = fix } }

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val samples = fixes.values.map { CommLocationCandidate(it, (SystemClock.elapsedRealtimeNanos() - it.elapsedRealtimeNanos) / 1_000_000, if (it.hasAccuracy()) it.accuracy.toDouble() else Double.NaN) }
            val best = CommLocationChoice.choose(samples)
            val location = best?.let { JSONObject().put("latitude", it.latitude).put("longitude", it.longitude).put("accuracy", it.accuracy.toDouble()).put("capturedAt", it.time) }
            val app = applicationContext
            val expected = owner
            CommTeamMapApi.worker.execute {
                val keep = try {
                    val state = CommTeamMapApi.post(app, "state", JSONObject().put("capabilities", CommWorkMap.capabilities(app, true)), expected)
                    if (state.optString("mode") == "work") {
                        CommTeamMapApi.publish(app, true, location, expected)
                        interval = state.optLong("intervalSeconds", 60L).coerceIn(30L, 600L) * 1000
                        true
                    } else false
                } catch (failure: CommMapFailure) {
                    Log.w("CommLocation", "MAP_FAILED ${failure.status} ${failure.code}")
                    failure.status !in listOf(401, 403)
                } catch (error: IllegalArgumentException) {
                    // MAP_OWNER_CHANGED: the enrollment changed under the running service.
                    false
                } catch (error: Exception) {
                    Log.w("CommLocation", "MAP_RETRY ${error.javaClass.simpleName}")
                    true
                }
                main.post { if (!keep) stopSelf() else if (running) main.postDelayed(this, interval) }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val enrollment = CommEnrollmentStore(this).read()
        if (!CommTerms.canUse(this) || enrollment == null ||
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (running) return START_NOT_STICKY
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(NotificationChannel(CHANNEL, GhostText.t(this, "Munkaidős helymegosztás", "Work-time location sharing", "Ubicación en horario laboral"), NotificationManager.IMPORTANCE_LOW))
        val open = PendingIntent.getActivity(this, 2827, Intent(this, CommLiveKitTestActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notice = Notification.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ghost_icon)
            .setContentTitle("NORRONEX COMM")
            .setContentText(GhostText.t(this, "Munkaidőben a helyzeted látszik a csapattérképen", "During work time your position is shown on the team map", "En horario laboral tu posición aparece en el mapa del equipo"))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(NOTICE, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            else startForeground(NOTICE, notice)
        } catch (error: RuntimeException) {
            stopSelf()
            return START_NOT_STICKY
        }
        owner = "${enrollment.tenantId}/${enrollment.clientId}"
        running = true
        locations = getSystemService(LocationManager::class.java)?.also { lm ->
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { provider ->
                try {
                    if (lm.isProviderEnabled(provider)) {
                        lm.getLastKnownLocation(provider)?.let { fixes[provider] = it }
                        lm.requestLocationUpdates(provider, 15_000L, 10f, listener, Looper.getMainLooper())
                    }
                } catch (_: RuntimeException) {
                }
            }
        }
        // The first publish waits a few seconds so a fresh fix can arrive.
        main.postDelayed(tick, 5_000L)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        main.removeCallbacksAndMessages(null)
        try { locations?.removeUpdates(listener) } catch (_: RuntimeException) { }
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
