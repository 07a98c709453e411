/*
 * Watches a local audio track for speech and reports either the first detected speech or a single
 * stop reason on the main thread. Each PCM buffer is copied on the audio callback and passed to
 * one background thread. That thread averages the channels to mono, cuts 10 ms frames, asks a
 * detector whether each frame is speech and feeds the answer into a gate. A coroutine polls the
 * same gate every 50 ms and turns any reason it returns into a stop request. Call start to attach;
 * close detaches, stops the worker and releases the detector under the same lock the worker uses.
 */
package eu.norronex.ghostlab

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.konovalov.vad.webrtc.Vad
import com.konovalov.vad.webrtc.config.FrameSize
import com.konovalov.vad.webrtc.config.Mode
import com.konovalov.vad.webrtc.config.SampleRate
import io.livekit.android.room.track.LocalAudioTrack
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import livekit.org.webrtc.AudioTrackSink

/**
 * The clock and detectorFactory defaults can be swapped, for example for a fake clock and
 * detector; the factory receives the sample rate of the first accepted buffer.
 */
class CommBudsVoiceWatch(
    private val track: LocalAudioTrack,
    private val scope: CoroutineScope,
    private val onSpeech: () -> Unit,
    private val onStop: (String) -> Unit,
    private val clock: () -> Long = { SystemClock.elapsedRealtime() },
    private val detectorFactory: (Int) -> Detector = { nativeDetector(it) },
) : AudioTrackSink {
    // isSpeech always gets one frame of sampleRate / 100 mono samples, and close is called under
    // the lock from close().
    interface Detector {
        fun isSpeech(frame: ShortArray): Boolean
        fun close()
    }

    private val main = Handler(Looper.getMainLooper())
    private val closed = AtomicBoolean(false)
    private val stopRequested = AtomicBoolean(false)
    private val lock = Any()
    private val gate = CommVoxGate(clock())
    // One thread with room for 8 queued buffers; DiscardPolicy drops further buffers silently
    // instead of blocking the audio callback when detection falls behind.
    private val worker = ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        ArrayBlockingQueue(8),
        { task -> Thread(task, "CommVoxVad").apply { isDaemon = true } },
        ThreadPoolExecutor.DiscardPolicy(),
    )
    // model, frame, fill, rate and notifiedSpeech are only touched inside synchronized(lock).
    private var model: Detector? = null
    private var frame = ShortArray(0)
    private var fill = 0
    private var rate = 0
    private var notifiedSpeech = false
    private var watchdog: Job? = null

    fun start() {
        track.addSink(this)
        watchdog = scope.launch {
            // The loop ends once the scope is cancelled, close runs or a stop has been requested.
            while (isActive && !closed.get() && !stopRequested.get()) {
                delay(50L)
                val reason = synchronized(lock) { gate.tick(clock()) }
                if (reason != null) requestStop(reason)
            }
        }
    }

    override fun onData(
        audioData: ByteBuffer?,
        bitsPerSample: Int,
        sampleRate: Int,
        numberOfChannels: Int,
        numberOfFrames: Int,
        absoluteCaptureTimestampMs: Long,
    ) {
        if (closed.get() || stopRequested.get()) return
        // A buffer in an unsupported format, such as 24-bit audio or 44.1 kHz, stops the whole
        // watch rather than being skipped.
        if (audioData == null || bitsPerSample != 16 || numberOfChannels !in 1..2 ||
            sampleRate !in intArrayOf(8_000, 16_000, 32_000, 48_000)
        ) {
            requestStop("AUDIO_FORMAT_UNSUPPORTED")
            return
        }
        // duplicate leaves the caller's buffer position untouched, and the copy lets the worker
        // read the samples after onData returns; empty buffers and buffers over 131,072 bytes are
        // ignored.
        val snapshot = audioData.duplicate()
        if (snapshot.remaining() == 0 || snapshot.remaining() > 131_072) return
        val copy = ByteArray(snapshot.remaining())
        snapshot.get(copy)
        val captured = if (absoluteCaptureTimestampMs > 0L) absoluteCaptureTimestampMs else clock()
        worker.execute {
            // Stale audio is dropped, for example captured at 1000 and processed at 1300 is 300 ms
            // old and skipped.
            if (closed.get() || stopRequested.get() || clock() - captured > 250L) return@execute
            try {
                synchronized(lock) {
                    if (closed.get() || stopRequested.get()) return@synchronized
                    if (model == null) initialize(sampleRate)
                    // The first buffer fixes the rate; a later buffer at another rate throws here
                    // and ends as VAD_FAILED.
                    check(rate == sampleRate) { "PCM_RATE_CHANGED" }
                    val shorts = ByteBuffer.wrap(copy).order(ByteOrder.nativeOrder()).asShortBuffer()
                    // Stereo samples 1000 and -200 average to 400. fill carries a partial frame
                    // across buffers, so at 48 kHz 960 stereo shorts make exactly one 480-sample
                    // frame.
                    while (shorts.remaining() >= numberOfChannels) {
                        var sum = 0
                        repeat(numberOfChannels) { sum += shorts.get().toInt() }
                        frame[fill++] = (sum / numberOfChannels).toShort()
                        if (fill != frame.size) continue
                        gate.frame(model!!.isSpeech(frame), captured)
                        fill = 0
                        // notifiedSpeech limits onSpeech to one post per watch, and the posted
                        // block checks the flags again because close may run before it executes.
                        if (gate.speechStarted && !notifiedSpeech) {
                            notifiedSpeech = true
                            main.post { if (!closed.get() && !stopRequested.get()) onSpeech() }
                        }
                    }
                }
            } catch (error: Exception) {
                Log.e("CommBudsB7", "VAD_FAILED type=${error.javaClass.simpleName}")
                requestStop("VAD_FAILED")
            } catch (error: LinkageError) {
                Log.e("CommBudsB7", "VAD_NATIVE_FAILED type=${error.javaClass.simpleName}")
                requestStop("VAD_NATIVE_FAILED")
            }
        }
    }

    private fun initialize(sampleRate: Int) {
        rate = sampleRate
        // 10 ms of samples: 48,000 / 100 = 480, matching the frame sizes chosen in nativeDetector.
        frame = ShortArray(sampleRate / 100)
        model = detectorFactory(sampleRate)
        Log.i(
            "CommBudsB7",
            "VAD_READY rate=$sampleRate frameMs=10 silenceMs=1000 mode=VERY_AGGRESSIVE confirmationMs=60 revision=B8.1",
        )
    }

    private fun requestStop(reason: String) {
        // compareAndSet lets only the first reason through, and nothing is reported after close.
        if (!closed.get() && stopRequested.compareAndSet(false, true)) main.post { if (!closed.get()) onStop(reason) }
    }

    fun close() {
        // A second call returns at once.
        if (!closed.compareAndSet(false, true)) return
        watchdog?.cancel()
        watchdog = null
        try {
            track.removeSink(this)
        } catch (error: RuntimeException) {
            Log.w("CommBudsB7", "SINK_REMOVE_FAILED")
        }
        worker.shutdownNow()
        // Waiting for the lock lets a frame already in progress finish before the model is closed.
        synchronized(lock) {
            try {
                model?.close()
            } catch (error: Exception) {
                Log.w("CommBudsB7", "VAD_CLOSE_FAILED")
            } catch (error: LinkageError) {
                Log.w("CommBudsB7", "VAD_NATIVE_CLOSE_FAILED")
            } finally {
                model = null
            }
        }
    }

    companion object {
        private fun nativeDetector(sampleRate: Int): Detector {
            val (rate, frame) = when (sampleRate) {
                8_000 -> SampleRate.SAMPLE_RATE_8K to FrameSize.FRAME_SIZE_80
                16_000 -> SampleRate.SAMPLE_RATE_16K to FrameSize.FRAME_SIZE_160
                32_000 -> SampleRate.SAMPLE_RATE_32K to FrameSize.FRAME_SIZE_320
                else -> SampleRate.SAMPLE_RATE_48K to FrameSize.FRAME_SIZE_480
            }
            // Speech and silence durations of zero leave all timing to the gate.
            val vad = Vad.builder()
                .setSampleRate(rate)
                .setFrameSize(frame)
                .setMode(Mode.VERY_AGGRESSIVE)
                .setSpeechDurationMs(0)
                .setSilenceDurationMs(0)
                .build()
            return object : Detector {
                override fun isSpeech(frame: ShortArray): Boolean = vad.isSpeech(frame)
                override fun close() = vad.close()
            }
        }
    }
}
