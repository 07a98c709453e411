/*
 * Shows a brief window that turns the screen on over the lock screen. It proceeds only when
 * CommVigilanceScreenWake.consume accepts the launching intent. The window keeps the screen on and
 * ignores touches, then closes itself one second after resuming.
 */
package eu.norronex.ghostlab

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager

class CommVigilanceWakeActivity : Activity() {
    private val handler = Handler(Looper.getMainLooper())
    private var valid = false
    private val close = Runnable { if (!isFinishing) finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // consume works once, so a recreated activity with the same intent gets false and
        // finishes.
        valid = CommVigilanceScreenWake.consume(intent)
        if (!valid) { finish(); return }
        try {
            // API 27 and later use the activity methods; older releases use the equivalent window
            // flags.
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true); setTurnScreenOn(true)
            } else {
                @Suppress("DEPRECATION") window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } catch (e: RuntimeException) {
            // Clearing valid makes onResume finish instead of logging and scheduling the close.
            valid = false
            Log.w("NorronexVigilance", "SCREEN_WAKE_WINDOW_FAILED type=${e.javaClass.simpleName}")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!valid) { finish(); return }
        Log.i("NorronexVigilance", "SCREEN_WAKE_WINDOW_SHOWN")
        handler.postDelayed(close, 1_000L)
    }

    /**
     * Removing the callback prevents the close from running after the activity is destroyed.
     */
    override fun onDestroy() { handler.removeCallbacks(close); super.onDestroy() }
}
