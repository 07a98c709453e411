package eu.norronex.ghostlab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The exact alarm of a vigilance deadline: wakes the service for a sync, or restarts it when it is
 * enabled and the terms allow use.
 */
class CommVigilanceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!context.getSharedPreferences("comm_vigilance", Context.MODE_PRIVATE).getBoolean("enabled", false)) return
        if (!CommTerms.canUse(context)) return
        try {
            CommVigilanceService.start(context)
        } catch (_: RuntimeException) {
        }
    }
}
