package eu.norronex.ghostlab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the PackageInstaller session status of a self-update.
 */
class CommUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "${context.packageName}.UPDATE_RESULT") return
        CommUpdatesClient.onResult(context, intent)
    }
}
