package eu.norronex.ghostlab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * On boot completed, starts GhostButtonMonitorService as a foreground service, tagged with source
 * BOOT_COMPLETED, but only when its stored preferences allow. Start failures go to logcat and to
 * GhostButtonLog, and a failure of that second log is itself only logged, so no exception leaves
 * onReceive.
 */
class GhostButtonBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val preferences = context.getSharedPreferences("ghost_button_monitor", Context.MODE_PRIVATE)
        // Both flags default to false, so nothing starts at boot until both have been stored as
        // true.
        if (!preferences.getBoolean("autoBoot", false) || !preferences.getBoolean("enabled", false)) return
        try {
            ContextCompat.startForegroundService(context, Intent(context, GhostButtonMonitorService::class.java).putExtra("source", "BOOT_COMPLETED"))
        } catch (error: Exception) {
            Log.e("GhostButtonMonitor", "Boot startup failed", error)
            try { GhostButtonLog.append(context, "ERROR", "Boot startup failed: ${error.message}", "boot") } catch (logError: Exception) { Log.e("GhostButtonMonitor", "Boot error log failed", logError) }
        }
    }
}
