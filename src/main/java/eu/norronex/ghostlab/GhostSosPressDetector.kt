package eu.norronex.ghostlab

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Feeds the hardware SOS button broadcasts into GhostSosPressState and reports each outcome. While
 * a press is held, the state is polled on the main thread so the 3 s confirmation is reported (and
 * felt as a vibration) while the button is still down. Times are elapsedRealtime.
 */
class GhostSosPressDetector(
    context: Context,
    private val report: (kind: String, detail: String) -> Unit
) {
    private val vibrator = context.getSystemService(Vibrator::class.java)
    private val main = Handler(Looper.getMainLooper())
    private val state = GhostSosPressState()
    private var source = ""
    private val poll = object : Runnable {
        override fun run() {
            if (!state.isActive) return
            handle(state.threshold(SystemClock.elapsedRealtime()), SystemClock.elapsedRealtime())
            if (state.isActive) main.postDelayed(this, 250L)
        }
    }

    fun onAction(action: String, elapsedMs: Long) {
        val match = PATTERN.matchEntire(action) ?: return
        val (button, kind) = match.destructured
        main.post {
            when (kind) {
                "down" -> {
                    val result = state.down(button, elapsedMs)
                    if (result == GhostSosPressState.Result.STARTED) {
                        source = button
                        main.removeCallbacks(poll)
                        main.postDelayed(poll, 250L)
                    }
                    handle(result, elapsedMs)
                }
                "up" -> handle(state.up(button, elapsedMs), elapsedMs)
                // The vendor's own long-press event is logged beside the measured one.
                else -> report("SOS", "VENDOR_LONG source=$button active=${state.isActive}")
            }
        }
    }

    private fun handle(result: GhostSosPressState.Result, now: Long) {
        if (result == GhostSosPressState.Result.NONE) return
        if (result == GhostSosPressState.Result.LONG_CONFIRMED) {
            try {
                vibrator?.vibrate(VibrationEffect.createOneShot(400L, VibrationEffect.DEFAULT_AMPLITUDE))
            } catch (_: RuntimeException) {
            }
        }
        report("SOS", "${result.name} source=$source heldMs=${state.duration(now)} seq=${state.sequence}")
    }

    fun close() {
        main.removeCallbacksAndMessages(null)
        state.cancel()
    }

    private companion object {
        val PATTERN = Regex("com\\.(sos[12])\\.action\\.SOS\\.(down|up|long)")
    }
}
