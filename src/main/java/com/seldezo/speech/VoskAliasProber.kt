/*
 * Builds and persists, for each text token, the list of words an offline Vosk recognizer hears
 * when Android text-to-speech speaks that token. getAliases serves lookups from an in-memory map,
 * which is filled once from a JSON file on first use. generateMissingAliases runs under a mutex.
 * It probes only tokens the map lacks, stores every result (an empty list when probing fails or
 * times out) and rewrites the whole file. Each probe goes synthesizeToFile, then readWavSamples
 * (RIFF parsing, downmix and resampling to 16000 Hz), then a Recognizer on the single-thread
 * dispatcher, then parseAlternatives. The TTS engine and model are created per generation call and
 * released in its finally block.
 */
package com.seldezo.speech

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.seldezo.core.Logger
import com.seldezo.core.PathsProvider
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import com.seldezo.platform.audio.AudioConverter
import com.seldezo.util.StringUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject
import org.vosk.Model
import org.vosk.Recognizer

@Singleton
public class VoskAliasProber @Inject constructor(
    @ApplicationContext private val context: Context,
    private val paths: PathsProvider,
    private val logger: Logger,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : AliasProber {
    /**
     * Model loading and recognition both run on this one thread, so the two never run concurrently
     * with each other.
     */
    private val singleThreadDispatcher =
        java.util.concurrent.Executors.newSingleThreadExecutor()
            .asCoroutineDispatcher()
    /**
     * Serializes whole generation passes, so the containsKey check, the probing and the file
     * rewrite are not interleaved between callers.
     */
    private val generateMutex = kotlinx.coroutines.sync.Mutex()

    /** Cached aliases: token -> list of aliases. */
    private val aliasCache = ConcurrentHashMap<String, List<String>>()

    /**
     * Read outside the lock so that each later getAliases call can skip the synchronized block.
     */
    @Volatile
    private var cacheLoaded = false

    /**
     * Normalizes the token the same way generateMissingAliases does, so " Foo" and "foo" share the
     * key "foo".
     */
    override fun getAliases(token: String): List<String>? {
        loadAliasCache()
        val key = token.trim().lowercase(Locale.ROOT)

        // Absent. Undecided.
        // Present, never null. Decided. If empty then there are no aliases.
        return aliasCache[key]
    }

    override suspend fun generateMissingAliases(tokens: Set<String>) {
        // For example, {" Foo", "foo", "  "} becomes ["foo"]: blank keys are dropped and
        // duplicates after normalization collapse.
        val requestedKeys = tokens.mapNotNull {
            StringUtils.nonEmptyOrNull(it.trim().lowercase(Locale.ROOT))
        }.distinct()
        if (requestedKeys.isEmpty()) {
            return
        }
        generateMutex.withLock {
            // The cache must be loaded before computing missing keys, or every token would look
            // unprobed and the file would be overwritten with only this pass's results.
            loadAliasCache()

            // At most maxProbeTokens (600) keys are probed per call; the rest stay absent and are
            // picked up by a later call.
            val missing = requestedKeys.filter {
                aliasCache.containsKey(it) == false
            }.take(maxProbeTokens)
            if (missing.isEmpty()) {
                return
            }

            // A missing model file returns silently, leaving the keys undecided.
            val model = loadModel() ?: return
            val tts = initTts()
            // Returns inside withLock leave through this finally block, so the engine and model
            // are released on every path.
            try {
                if (tts == null) {
                    logger.writeError("$LOG_PREFIX TTS unavailable, skipping alias generation")
                    return
                }
                logger.write("$LOG_PREFIX Probing ${missing.size} token(s)")
                var generatedCount = 0
                missing.forEach { token ->
                    val aliases = withTimeoutOrNull(probeTimeoutMs) {
                        probeToken(tts, model, token)
                    } ?: emptyList()
                    aliasCache[token] = aliases
                    if (aliases.isEmpty() == false) {
                        generatedCount++
                        logger.write("$LOG_PREFIX Alias '$token' -> ${aliases.joinToString(" / ")}")
                    }
                }
                // Rewritten once per pass with the full map, including entries loaded from disk
                // earlier.
                writeAliasCache()
                logger.write("$LOG_PREFIX Generated aliases for $generatedCount/${missing.size} token(s)")
            } finally {
                tts?.shutdown()
                model.close()
            }
        }
    }

    private fun loadAliasCache() {
        synchronized(this) {
            if (cacheLoaded) {
                return
            }
            // Set before reading so that a missing path, a missing file or a parse failure is not
            // retried on later calls; the map then simply starts empty.
            cacheLoaded = true
            val file = getAliasFile() ?: return
            if (file.exists() == false) {
                return
            }

            try {
                val json = JSONObject(file.readText())
                // Keys are taken as stored, since writeAliasCache only ever writes normalized
                // keys. Non-array values load as an empty alias list.
                json.keys().forEach { key ->
                    val array = json.optJSONArray(key) ?: JSONArray()
                    val aliases = mutableListOf<String>()
                    for (i in 0 until array.length()) {
                        StringUtils.nonEmptyOrNull(array.optString(i).trim())
                            ?.let { aliases.add(it) }
                    }
                    aliasCache[key] = aliases
                }
            } catch (throwable: Throwable) {
                logger.writeError("$LOG_PREFIX Failed to read alias cache", throwable)
            }
        }
    }

    private fun writeAliasCache() {
        val file = getAliasFile() ?: return
        try {
            val json = JSONObject()
            aliasCache.forEach { (text, aliases) ->
                json.put(text, JSONArray(aliases))
            }
            // Replaces the whole file's contents with the current map.
            file.writeText(json.toString())
        } catch (throwable: Throwable) {
            logger.writeError("$LOG_PREFIX Failed to write alias cache", throwable)
        }
    }

    /** Extracts the lowercased recognition alternatives, or the single text result, from a recognizer result. */
    private fun parseAlternatives(json: String?): List<String> {
        if (json == null) {
            return emptyList()
        }
        // Handles both result shapes. For example, {"alternatives":[{"text":" Hi "},{"text":""}]}
        // gives ["hi"], and {"text":"Cat"} gives ["cat"]. Malformed JSON gives an empty list.
        return try {
            val result = JSONObject(json)
            val alternatives = result.optJSONArray("alternatives")
            if (alternatives != null) {
                val texts = mutableListOf<String>()
                for (i in 0 until alternatives.length()) {
                    alternatives.optJSONObject(i)
                        ?.optString("text")
                        ?.trim()
                        ?.lowercase(Locale.ROOT)
                        ?.let { StringUtils.nonEmptyOrNull(it) }
                        ?.let { texts.add(it) }
                }
                texts
            } else {
                listOfNotNull(StringUtils.nonEmptyOrNull(result.optString("text").trim().lowercase(Locale.ROOT)))
            }
        } catch (throwable: Throwable) {
            emptyList()
        }
    }

    private suspend fun loadModel(): Model? {
        val basePath = paths.getInternalStoragePath(voiceModelsDirName) ?: return null
        val path = "$basePath/$modelDirName"
        val finalModelFile = File(path, modelFilePath)
        // Checks for one file inside the model directory before constructing Model, so an absent
        // or partial install returns null instead of failing inside the native constructor.
        if (finalModelFile.exists() == false) {
            return null
        }
        return try {
            withContext(singleThreadDispatcher) {
                Model(path)
            }
        } catch (throwable: Throwable) {
            logger.writeError("$LOG_PREFIX Failed to load model copy", throwable)
            null
        }
    }

    private fun getAliasFile(): File? {
        val basePath = paths.getInternalStoragePath(voiceModelsDirName) ?: return null
        return File(basePath, aliasFileName)
    }

    private suspend fun probeToken(tts: TextToSpeech, model: Model, token: String): List<String> {
        // The WAV file is deleted in the finally block below whatever happens after synthesis
        // succeeds.
        val audio = synthesizeToFile(tts, token) ?: return emptyList()
        try {
            val samples = readWavSamples(audio) ?: return emptyList()
            if (samples.isEmpty()) {
                return emptyList()
            }
            return withContext(singleThreadDispatcher) {
                // The recognizer runs at the fixed 16000 Hz rate that readWavSamples resamples to.
                // The whole clip is fed at once and only the final result is read.
                Recognizer(model, sampleRate.toFloat()).use { recognizer ->
                    recognizer.acceptWaveForm(samples, samples.size)
                    parseAlternatives(recognizer.finalResult)
                }
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            logger.writeError("$LOG_PREFIX Probe failed for '$token'", throwable)
            return emptyList()
        } finally {
            audio.delete()
        }
    }

    private suspend fun synthesizeToFile(tts: TextToSpeech, text: String): File? {
        // The nanoTime suffix makes each file name unique, and the name doubles as the utterance
        // id that the listener matches against.
        val audio = File(context.cacheDir, "$cacheFilePrefix${System.nanoTime()}.wav")
        val completer = CompletableDeferred<Boolean>()
        // Replaces any previous listener. Only callbacks for this file's utteranceId complete the
        // wait, so a late callback from an abandoned synthesis is ignored.
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
            }

            override fun onDone(utteranceId: String?) {
                if (utteranceId == audio.name) completer.complete(true)
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                if (utteranceId == audio.name) completer.complete(false)
            }
        })
        // Only queues the work; the real outcome arrives through onDone or onError on the listener
        // above.
        val queued = tts.synthesizeToFile(text, Bundle(), audio, audio.name)
        if (queued != TextToSpeech.SUCCESS) {
            audio.delete()
            return null
        }
        val ok = withTimeoutOrNull(probeTimeoutMs) { completer.await() } ?: false
        // A reported success is still rejected if the file is missing or zero bytes long.
        if (ok == true && audio.exists() && audio.length() != 0L) {
            return audio
        }
        audio.delete()
        return null
    }

    @Suppress("MagicNumber")
    private fun readWavSamples(file: File): ShortArray? {
        // Returns null on a short header or non-RIFF/WAVE tags. It also returns null if no data
        // chunk is found, if the samples are not 16-bit, or if no positive sample rate was read.
        RandomAccessFile(file, "r").use { raf ->
            val riffHeader = ByteArray(12)
            if (raf.read(riffHeader) != riffHeader.size) {
                return null
            }
            val riffBuffer = ByteBuffer.wrap(riffHeader).order(ByteOrder.LITTLE_ENDIAN)
            val riff = riffBuffer.int
            riffBuffer.int
            val wave = riffBuffer.int
            // "RIFF" and "WAVE" tags
            if (riff != 0x46464952 || wave != 0x45564157) {
                return null
            }

            // Defaults apply when no fmt chunk precedes data. sampleRate stays 0 in that case,
            // which makes the check after the loop return null.
            var channels = 1
            var sampleRate = 0
            var bitsPerSample = 16
            var pcmData: ShortArray? = null

            val chunkHeader = ByteArray(8)
            while (raf.read(chunkHeader) == chunkHeader.size) {
                val chunkBuffer = ByteBuffer.wrap(chunkHeader).order(ByteOrder.LITTLE_ENDIAN)
                val chunkId = chunkBuffer.int
                var chunkSize = chunkBuffer.int
                when (chunkId) {
                    // "fmt "
                    0x20746D66 -> {
                        val fmt = ByteArray(chunkSize)
                        if (raf.read(fmt) != fmt.size) {
                            return null
                        }
                        val fmtBuffer = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN)
                        // Reads the fmt fields in order: audio format (skipped), channels, sample
                        // rate, byte rate (skipped), block align (skipped), bits per sample.
                        fmtBuffer.short
                        channels = fmtBuffer.short.toInt()
                        sampleRate = fmtBuffer.int
                        fmtBuffer.int
                        fmtBuffer.short
                        bitsPerSample = fmtBuffer.short.toInt()
                    }
                    // "data"
                    0x61746164 -> {
                        val data = ByteArray(chunkSize)
                        val read = raf.read(data)
                        if (read <= 0) {
                            return null
                        }
                        // A truncated data chunk is decoded from the bytes actually read instead
                        // of being rejected.
                        if (read < chunkSize) {
                            chunkSize = read
                        }
                        pcmData = bytesToShorts(data, chunkSize)
                    }
                    else -> {
                        // Unknown chunks are skipped by moving the file pointer past their
                        // payload.
                        raf.seek(raf.filePointer + chunkSize)
                    }
                }
                // Parsing stops at the first data chunk, so a fmt chunk placed after it is never
                // read.
                if (pcmData != null) {
                    break
                }
            }

            if (pcmData == null || bitsPerSample != 16 || sampleRate <= 0) {
                return null
            }

            var mono: ShortArray = pcmData
            // Interleaved multi-channel audio is averaged down to one channel before any rate
            // conversion.
            if (channels >= 2) {
                mono = downmixToMono(mono, channels)
            }

            // Audio already at 16000 Hz is returned as is. Any other rate goes through
            // AudioConverter, which is released even if convert throws.
            return if (sampleRate == VoskAliasProber.sampleRate) {
                mono
            } else {
                val converter = AudioConverter(sampleRate, VoskAliasProber.sampleRate)
                try {
                    converter.convert(mono)
                } finally {
                    converter.release()
                }
            }
        }
    }

    private fun bytesToShorts(bytes: ByteArray, length: Int): ShortArray {
        // An odd byte count drops the last byte. For example, a length of 7 gives 3 shorts built
        // from the first 6 bytes.
        val shortCount = length / 2
        val shorts = ShortArray(shortCount)
        ByteBuffer.wrap(bytes, 0, shortCount * 2).order(ByteOrder.LITTLE_ENDIAN).also { buffer ->
            for (i in shorts.indices) {
                shorts[i] = buffer.short
            }
        }
        return shorts
    }

    private fun downmixToMono(interleaved: ShortArray, channelCount: Int): ShortArray {
        // A trailing partial frame is dropped. The Int accumulator keeps the sum from overflowing
        // Short.
        val frames = interleaved.size / channelCount
        val out = ShortArray(frames)
        for (i in 0 until frames) {
            var sum = 0
            for (c in 0 until channelCount) {
                sum += interleaved[i * channelCount + c]
            }
            // Integer division truncates toward zero. For example, stereo [100, 300, -1, -2] gives
            // [200, -1].
            out[i] = (sum / channelCount).toShort()
        }
        return out
    }

    private suspend fun initTts(): TextToSpeech? {
        // The engine is constructed and awaited on the main dispatcher. An init status other than
        // SUCCESS, or no status within probeTimeoutMs, shuts it down and returns null.
        return withContext(mainDispatcher) {
            val completer = CompletableDeferred<Boolean>()
            val tts = TextToSpeech(context) { status ->
                completer.complete(status == TextToSpeech.SUCCESS)
            }
            val ok = withTimeoutOrNull(probeTimeoutMs) { completer.await() } ?: false
            if (ok != true) {
                tts.shutdown()
                return@withContext null
            }

            // Tokens are always spoken with the US English voice, and a missing or unsupported
            // voice makes the whole generation pass skip.
            val result = tts.setLanguage(Locale.US)
            if (result == TextToSpeech.LANG_NOT_SUPPORTED || result == TextToSpeech.LANG_MISSING_DATA) {
                logger.writeError("$LOG_PREFIX TTS missing en-US data")
                tts.shutdown()
                return@withContext null
            }

            tts
        }
    }

    public companion object {
        private const val LOG_PREFIX = "(VOSK-ALIAS)"
        private const val probeTimeoutMs = 8000L
        private const val voiceModelsDirName = "voice_models"
        private const val modelDirName = "vosk-model-small-en-us-0.15"
        private const val modelFilePath = "am/final.mdl"
        private const val cacheFilePrefix = "vc_alias_"
        private const val aliasFileName = "token_aliases.json"
        private const val maxProbeTokens = 600
        private const val sampleRate = 16000
    }
}
