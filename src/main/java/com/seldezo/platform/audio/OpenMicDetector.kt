package com.seldezo.platform.audio

import com.seldezo.audio.Recorder
import com.seldezo.audio.RecorderEvents
import com.seldezo.client.core.OpenMicDiagnosticsUseCase
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.messages.MessageManager
import com.seldezo.pttbuttons.PttButtonType

import dagger.Lazy

import javax.inject.Inject

/**
 * Detects probable open mic by analyzing recorded audio with WebRTC VAD.
 *
 * After a short warmup, audio is split into [CHUNK_MS] chunks. Every [EVALUATION_CHUNKS] chunks a warning is
 * logged when at least [OPEN_MIC_THRESHOLD_PERCENT]% of the chunks had no speech and the latest chunk had no
 * speech. Separately, every window of the server-configured [OpenMicKillPreset] is evaluated the same way;
 * a positive result is reported to analytics and, when the preset enables kill and the PTT source is not
 * excluded, ends the outgoing message.
 */
class OpenMicDetector @Inject constructor(
    private val logger: Logger,
    private val analytics: OpenMicAnalytics,
    private val config: Config,
    private val messageManager: Lazy<MessageManager>,
    private val alerter: Lazy<Alerter>,
    private val diagnosticsUseCase: OpenMicDiagnosticsUseCase,
) : RecorderEvents {

    private var vad: WebRtcVad? = null
    private var sampleRate = 0      // Actual device sample rate from onRecordReady
    private var chunkSize = 0       // Samples per [CHUNK_MS] chunk based on actual sample rate
    private var chunkBuffer: ShortArray? = null
    private var chunkPos = 0
    private var warmupSamples = 0

    private var totalSamples = 0L
    private var chunkCount = 0
    private var speechChunks = 0

    private var killChunkCount = 0      // VAD ticks since start of current kill window
    private var killSpeechChunks = 0    // speech chunks in current kill window
    private var killWindowChunks = 0    // chunks per kill window of the current preset

    private var lastChunkHadSpeech = false
    private var openMicDetected = false
    private var killed = false
    private var stopped = false

    /**
     * Stays NOT_APPLIED until onRecordReady reads the server policy.
     */
    private var killPreset: OpenMicKillPreset = OpenMicKillPreset.NOT_APPLIED
    private var messageId: String? = null
    private var pttSource: PttButtonType? = null

    /**
     * Set message and PTT source context.
     */
    fun setMessageSource(uumid: String?, source: PttButtonType?) {
        messageId = uumid
        pttSource = source
    }

    /**
     * Stop processing. Releases VAD. Call when transmission ends.
     */
    fun stop() {
        stopped = true
        vad?.release()
        vad = null
        chunkBuffer = null
    }

    override fun onRecordData(recorder: Recorder, data: ShortArray) {
        // After a positive kill evaluation or stop(), all further audio is ignored; stop() also
        // clears the buffer so the next check returns too.
        if (killed || stopped) return
        val buffer = chunkBuffer ?: return

        var offset = 0
        // Skips the first 3 s of audio, possibly across several calls. At 16000 Hz that is 48000
        // samples; the part beyond this call's size carries over.
        if (warmupSamples > 0) {
            val skip = minOf(data.size, warmupSamples)
            warmupSamples -= skip
            offset = skip
        }

        // Counts warmup samples too, so recordingDurationMs covers the whole recording, not just
        // the analyzed part.
        totalSamples += data.size

        for (i in offset until data.size) {
            // chunkPos survives between calls, so a chunk can span several data arrays.
            buffer[chunkPos++] = data[i]
            if (chunkPos < chunkSize) continue

            // A missing VAD is treated like a VAD failure.
            val result = vad?.process(buffer, sampleRate) ?: -1
            chunkPos = 0
            if (result < 0) continue   // VAD failure — skip, do not skew chunk counts

            val hasSpeech = (result > 0)
            lastChunkHadSpeech = hasSpeech
            chunkCount++
            killChunkCount++
            if (hasSpeech) { speechChunks++; killSpeechChunks++ }

            // The probable open mic warning is logged at most once per recording; after that these
            // counters are no longer reset.
            if (!openMicDetected && chunkCount >= EVALUATION_CHUNKS) {
                checkProbableOpenMic()
                chunkCount = 0
                speechChunks = 0
            }

            // Example: a 9 s window gives 9 * 1000 / 100 = 90 chunks.
            if (!killed && killChunkCount >= killWindowChunks) {
                evaluateOpenMicKill()
                killChunkCount = 0
                killSpeechChunks = 0
                // A positive evaluation sets killed even when kill is disabled, so it is reported
                // once and the rest of this data is dropped.
                if (killed) return
            }
        }
    }

    override fun onRecordReady(recorder: Recorder, sampleRate: Int) {
        this.sampleRate = sampleRate
        // Integer division truncates. At 16000 Hz a chunk is 16 * 100 = 1600 samples; at 44100 Hz
        // it is 44 * 100 = 4400 samples, slightly under 100 ms.
        chunkSize = (sampleRate / 1000) * CHUNK_MS
        chunkBuffer = ShortArray(chunkSize)
        chunkPos = 0
        warmupSamples = sampleRate * 3  // 3 seconds

        totalSamples = 0L
        chunkCount = 0
        speechChunks = 0
        killChunkCount = 0
        killSpeechChunks = 0
        lastChunkHadSpeech = false
        openMicDetected = false
        killed = false
        // The preset is read at each recording start, so a policy change applies from the next
        // recording.
        killPreset = OpenMicKillPreset.fromServerValue(config.silentMessagePolicy.value)
        killWindowChunks = killPreset.windowSeconds * 1000 / CHUNK_MS

        vad?.release()
        val vadInstance = WebRtcVad()
        vadInstance.setMode(VAD_MODE)
        vad = vadInstance
    }

    /**
     * Evaluates the current kill window. A window with at least [OPEN_MIC_THRESHOLD_PERCENT]% non-speech
     * whose latest chunk had no speech is reported to analytics and, if the preset enables kill and the
     * PTT source is not excluded, ends the outgoing message.
     */
    private fun evaluateOpenMicKill() {
        // Guards the division below against a zero count.
        if (killChunkCount == 0) return

        // Example: 20 of 90 chunks with speech gives about 77.8% non-speech, which meets the 70%
        // threshold if the latest chunk was silent.
        val percentNonSpeech = (1.0 - killSpeechChunks.toDouble() / killChunkCount) * 100
        val shouldKill = percentNonSpeech >= OPEN_MIC_THRESHOLD_PERCENT && !lastChunkHadSpeech

        if (shouldKill) {
            killed = true
            val actuallyKilled = killPreset.killEnabled && pttSource !in EXCLUDED_BUTTON_TYPES
            // Includes warmup time; 0 if no sample rate was reported.
            val periodMs = if (sampleRate > 0) (totalSamples * 1000 / sampleRate).toInt() else 0

            logger.write(
                "(AUDIO-REC) Open mic kill evaluation: ${percentNonSpeech.toInt()}% non-speech over ${killPreset.windowSeconds}s window " +
                    "($killSpeechChunks/$killChunkCount chunks had speech), killed=$actuallyKilled"
            )

            // 0.7 mirrors OPEN_MIC_THRESHOLD_PERCENT / 100 and has to change with it.
            analytics.reportEvaluation(
                messageId = messageId,
                source = pttSource,
                windowSizeMs = killPreset.windowSeconds * 1000,
                recordingDurationMs = periodMs,
                silentMessagePolicyThreshold = 0.7,
                detectedDeadAirRatio = percentNonSpeech / 100,
                killed = actuallyKilled,
            )
            diagnosticsUseCase.execute()

            if (actuallyKilled) {
                messageManager.get().endOutgoingMessage()
                alerter.get().onOpenMicKilled()
            }
        }
    }

    override fun onRecordPermissionError(recorder: Recorder) {}
    override fun onRecordStart(recorder: Recorder) {}
    override fun onRecordEnd(recorder: Recorder) {}
    override fun onRecordError(recorder: Recorder) {}
    override fun onRecordInitError(recorder: Recorder) {}

    override fun getPriority(recorder: Recorder): Int {
        return Int.MAX_VALUE
    }

    /**
     * Logs a warning if the last [EVALUATION_CHUNKS] chunks (~6s) look like a probable open mic:
     * at least [OPEN_MIC_THRESHOLD_PERCENT]% non-speech and no speech in the latest chunk.
     */
    private fun checkProbableOpenMic() {
        // Guards the division below against a zero count.
        if (chunkCount == 0) return

        val percentNonSpeech = (1.0 - speechChunks.toDouble() / chunkCount) * 100
        val isProbable = percentNonSpeech >= OPEN_MIC_THRESHOLD_PERCENT && !lastChunkHadSpeech

        if (isProbable) {
            openMicDetected = true
            logger.write(
                "(AUDIO-REC) Detected probable open mic: ${percentNonSpeech.toInt()}% non-speech " +
                    "over 6s window ($speechChunks/$chunkCount chunks had speech)"
            )
        }
    }

    companion object {
        /** Chunk size in milliseconds. */
        private const val CHUNK_MS = 100

        /** WebRTC VAD mode. */
        private const val VAD_MODE = 3

        /** Window of the probable open mic check in seconds. */
        private const val DEFAULT_WINDOW_SECONDS = 6

        /** Chunks per probable open mic check. */
        private const val EVALUATION_CHUNKS = 60

        /**
         * A window counts as open mic if this percent or more of its chunks don't have speech.
         */
        private const val OPEN_MIC_THRESHOLD_PERCENT = 70

        /**
         * Button types excluded from the open mic kill.
         */
        private val EXCLUDED_BUTTON_TYPES = setOf(
            PttButtonType.Screen,
            PttButtonType.History
        )
    }
}
