/*
 * Runs a foreground service that records hardware button and screen broadcasts into GhostButtonLog
 * and passes button presses on to GhostSosPressDetector. onCreate shows the ongoing notification,
 * builds the detector and registers one receiver for both kinds of broadcast. onStartCommand
 * either stops the service for a STOP intent or a cleared "enabled" preference, or keeps it
 * sticky. The companion flag running and the shared "enabled" preference carry state between
 * starts, failures and stops.
 */
package eu.norronex.ghostlab

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.UUID

class GhostButtonMonitorService : Service() {
    /**
     * Random per service instance, so every log entry from one run carries the same session tag.
     */
    private val session = UUID.randomUUID().toString()
    /**
     * Lets onDestroy skip unregisterReceiver when onCreate failed before registering, since
     * unregistering an unknown receiver throws.
     */
    private var registered = false
    private lateinit var sosDetector: GhostSosPressDetector

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            // Taken once, so the log entry and the detector both use the same elapsedMs for one
            // broadcast.
            val observation = GhostButtonDiagnostics.receipt(this@GhostButtonMonitorService)
            if (action in GhostButtonActions.all) {
                GhostButtonLog.append(
                    this@GhostButtonMonitorService, "BUTTON", action, session,
                    GhostButtonDiagnostics.broadcast(intent, observation), observation
                )
                // Only button actions reach the detector; screen events below are logged with no
                // broadcast details.
                sosDetector.onAction(action, observation.elapsedMs)
            } else if (action in listOf(
                    Intent.ACTION_SCREEN_ON,
                    Intent.ACTION_SCREEN_OFF,
                    Intent.ACTION_USER_PRESENT
                )
            ) {
                GhostButtonLog.append(this@GhostButtonMonitorService, "SCREEN", action, session, null, observation)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        try {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL, "Ghost button monitoring", NotificationManager.IMPORTANCE_LOW)
            )
            // Request codes 0 and 1 keep the open and stop PendingIntents apart; FLAG_IMMUTABLE
            // satisfies the explicit mutability flag that Android 12 and later require.
            val open = PendingIntent.getActivity(
                this, 0, Intent(this, GhostButtonTestActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val stop = PendingIntent.getService(
                this, 1, Intent(this, GhostButtonMonitorService::class.java).setAction(STOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notification = Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_menu_info_details)
                .setContentTitle("Ghost button monitor")
                .setContentText("PTT / SOS / FN monitoring active")
                .setContentIntent(open)
                .setOngoing(true)
                .addAction(Notification.Action.Builder(android.R.drawable.ic_media_pause, "STOP", stop).build())
                .build()
            // On API 34 and later the three-argument form declares the special-use foreground
            // type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    NOTIFICATION_ID, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                )
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            // Created before the receiver is registered, so onReceive never reaches an
            // uninitialised sosDetector.
            sosDetector = GhostSosPressDetector(this) { kind, detail -> record(kind, detail) }
            val filter = IntentFilter().apply {
                GhostButtonActions.all.forEach { addAction(it) }
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
            }
            // Exported so that button broadcasts sent by other apps are received
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
            // Set only after registration succeeds; if any earlier step throws, both stay false.
            registered = true
            running = true
            record("SYSTEM", "Monitor v0.4 created; broadcast extras / native key diagnostics; TEST_ONLY")
            GhostButtonLog.append(
                this, "DEVICE", "Diagnostic environment", session,
                GhostButtonDiagnostics.device()
            )
        } catch (error: Exception) {
            // commit writes synchronously, so a later onStartCommand already reads "enabled" as
            // false and stops at once.
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean("enabled", false).commit()
            record("ERROR", "Monitor startup failed: ${error.message}")
            running = false
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val preferences = getSharedPreferences(PREFS, MODE_PRIVATE)
        if (intent?.action == STOP) {
            // The detector is absent if onCreate threw before creating it.
            if (::sosDetector.isInitialized) sosDetector.close()
            preferences.edit().putBoolean("enabled", false).commit()
            record("SYSTEM", "Monitoring stopped by user")
            stopForeground(STOP_FOREGROUND_REMOVE)
            running = false
            stopSelf()
            return START_NOT_STICKY
        }
        // Stops when onCreate failed (running false) or monitoring was switched off between
        // starts.
        if (!running || !preferences.getBoolean("enabled", false)) {
            running = false
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        // A sticky restart by the system delivers a null intent, which is logged as "system
        // restart".
        record("SYSTEM", "Start source: ${intent?.getStringExtra("source") ?: "system restart"}")
        // START_STICKY asks the system to recreate the service if it is killed, and the check
        // above then decides whether it keeps running.
        return START_STICKY
    }

    override fun onDestroy() {
        if (::sosDetector.isInitialized) sosDetector.close()
        if (registered) unregisterReceiver(receiver)
        registered = false
        running = false
        record("SYSTEM", "Monitor destroyed")
        super.onDestroy()
    }
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Never throws: a failed log write goes to logcat and is kept under "logError" for later
     * display.
     */
    private fun record(kind: String, detail: String) {
        try {
            GhostButtonLog.append(this, kind, detail, session)
        } catch (error: Exception) {
            Log.e("GhostButtonMonitor", "Persistent log failed", error)
            getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("logError", error.message ?: "Log write failed").apply()
        }
    }

    companion object {
        const val PREFS = "ghost_button_monitor"
        const val STOP = "eu.norronex.ghostlab.STOP_BUTTON_MONITOR"
        private const val CHANNEL = "ghost_button_monitor_v1"
        private const val NOTIFICATION_ID = 2401
        /**
         * Volatile so other threads read the latest value; only this service can change it.
         */
        @Volatile
        var running = false
            private set
    }
}
