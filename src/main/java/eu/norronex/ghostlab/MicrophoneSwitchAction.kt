/*
 * Applies a push-to-talk microphone change to the LiveKit room that was active when the request
 * was made. Each run takes the activity's shared microphoneLock, so switches are applied one at a
 * time. Before touching the microphone, it compares the captured room and attempt with the
 * activity's current ones. Status text and the PTT visual change only if the connection and held
 * state are still the same after the call.
 */
package eu.norronex.ghostlab

import android.os.SystemClock
import android.util.Log

import io.livekit.android.room.Room

import kotlinx.coroutines.sync.withLock

internal class MicrophoneSwitchAction(
    private val value: Boolean,
    private val activity: CommLiveKitTestActivity,
    private val originatingRoom: Room?,
    private val originatingAttempt: Int
) {
    suspend operator fun invoke() {
        Log.i(
            "NorronexCommPTT",
            "MIC_COROUTINE_BEGIN desired=$value held=${activity.held}"
        )
        activity.microphoneLock.withLock {
            Log.i(
                "NorronexCommPTT",
                "MIC_LOCK_ACQUIRED held=${activity.held}"
            )
            // The microphone follows held as read inside the lock, not value, which is only
            // logged. For example, a press followed by a fast release can queue two runs that both
            // set the microphone to false.
            val target = activity.held
            val room = originatingRoom
            val attempt = originatingAttempt
            // Skip when the connection changed since this request was made
            if (!activity.connected
                || room == null
                || room != activity.activeRoom
                || attempt != activity.attempt
            ) {
                Log.i(
                    "NorronexCommPTT",
                    "MIC_SKIPPED connected=${activity.connected} " +
                        "roomPresent=${room != null}"
                )
                return@withLock
            }

            try {
                Log.i(
                    "NorronexCommPTT",
                    "MIC_CALL_BEGIN target=$target"
                )
                // elapsedRealtime is monotonic, so the logged duration is not affected by
                // wall-clock changes.
                val startedAt = SystemClock.elapsedRealtime()
                // This call suspends while the lock is held, so any later switch waits until it
                // returns.
                val success = room.localParticipant.setMicrophoneEnabled(target)
                val elapsedMs = SystemClock.elapsedRealtime() - startedAt
                Log.i(
                    "NorronexCommPTT",
                    "MIC_CALL_END target=$target elapsedMs=$elapsedMs"
                )
                Log.i(
                    "NorronexCommPTT",
                    "microphone target=$target success=$success enabled=" +
                        room.localParticipant.isMicrophoneEnabled
                )
                // These checks are repeated after the suspending call because the room, attempt or
                // held state may have changed meanwhile. If any did, the UI is left untouched.
                if (activity.connected &&
                    room == activity.activeRoom &&
                    attempt == activity.attempt &&
                    activity.held == target
                ) {
                    activity.showStatus(
                        if (!success) {
                            activity.uiText(
                                "Nem sikerült átkapcsolni a mikrofont",
                                "Could not switch microphone",
                                "No se pudo cambiar el micrófono"
                            )
                        } else if (target) {
                            activity.uiText(
                                "ADÁS – beszélhetsz",
                                "TRANSMITTING – speak",
                                "TRANSMITIENDO – habla"
                            )
                        } else {
                            activity.uiText(
                                "VÉTEL – felengedve",
                                "RECEIVE – released",
                                "RECEPCIÓN – soltado"
                            )
                        }
                    )
                    // The visual gets 2 only when transmitting was switched on successfully. A
                    // failed switch or a release both give 0.
                    activity.updatePttVisual(if (target && success) 2 else 0)
                }
            } catch (err: Exception) {
                Log.e(
                    "NorronexCommPTT",
                    "microphone switch failed, target=$target",
                    err
                )
                // This is the same staleness guard as the success path, so an error from an
                // outdated request is neither displayed nor resets the visual.
                if (activity.connected &&
                    room == activity.activeRoom &&
                    attempt == activity.attempt &&
                    activity.held == target
                ) {
                    // The status shows only the exception's class name. The full exception and
                    // stack trace go to the log above.
                    activity.showStatus(
                        "${activity.uiText(
                            "PTT mikrofonhiba",
                            "PTT microphone error",
                            "Error de micrófono PTT"
                        )}: ${err.javaClass.simpleName}"
                    )
                    activity.updatePttVisual(0)
                }
            }
        }
    }
}
