/*
 * Allows at most one screen-wake activity launch per key. request records the key and its deadline
 * before starting the activity. The activity then calls consume, which accepts the intent only if
 * it carries that key before the deadline, and clears it so it works once. cancel drops any
 * pending wake.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log

object CommVigilanceScreenWake {
    private const val KEY = "vigilanceWakeKey"
    private var activeKey: String? = null
    private var activeUntil = 0L
    private var lastKey: String? = null

    @Synchronized
    fun request(c: Context, key: String, deadlineElapsed: Long): Boolean {
        // The request is refused for a malformed key or a past deadline. It is also refused when
        // the screen is already interactive, when the key equals the last one requested, or when
        // overlay permission is missing.
        if (!Regex("[a-fA-F0-9-]{36}:[12]").matches(key) || deadlineElapsed <= SystemClock.elapsedRealtime() ||
            c.getSystemService(PowerManager::class.java).isInteractive || lastKey == key ||
            !Settings.canDrawOverlays(c)) return false
        // The state must be set before launch so the activity's consume call finds it.
        activeKey = key; activeUntil = deadlineElapsed; lastKey = key
        return try {
            c.startActivity(Intent(c, CommVigilanceWakeActivity::class.java)
                .putExtra(KEY, key).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS))
            Log.i("NorronexVigilance", "SCREEN_WAKE_REQUESTED"); true
        } catch (e: RuntimeException) {
            // lastKey is kept, so a failed key is not tried again.
            activeKey = null; activeUntil = 0
            Log.w("NorronexVigilance", "SCREEN_WAKE_REFUSED type=${e.javaClass.simpleName}"); false
        }
    }

    @Synchronized
    fun consume(intent: Intent?): Boolean {
        val key = intent?.getStringExtra(KEY); val valid = key != null && key == activeKey &&
            SystemClock.elapsedRealtime() < activeUntil
        if (valid) { activeKey = null; activeUntil = 0 }
        return valid
    }

    @Synchronized
    fun cancel() { activeKey = null; activeUntil = 0 }
}
