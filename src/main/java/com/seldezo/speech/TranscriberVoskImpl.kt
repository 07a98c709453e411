/*
 * Runs offline speech recognition with the Vosk library and reports progress through the state
 * flow. init finds the model on internal storage, or downloads and unpacks its ZIP archive when
 * allowed, then loads it. start opens a recognizer for one session, process feeds it audio, and
 * stop turns the session into a list of hypotheses. cancel drops a session and uninit frees
 * everything. Each state-changing call launches on the main scope and first checks the current
 * state, so the expected order is init, Idle, start, Recording, process calls, stop, Transcribing,
 * then Idle again. The model, the recognizer and the text buffer are written only on the single
 * worker thread.
 */
package com.seldezo.speech

import com.seldezo.core.Logger
import com.seldezo.core.PathsProvider
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import com.seldezo.network.FileDownloader
import com.seldezo.util.DirectoryImpl
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import org.vosk.LibVosk
import org.vosk.LogLevel
import org.vosk.Model
import org.vosk.Recognizer

/**
 * The implementation of [Transcriber] using the local (offline) Vosk speech-recognition library.
 */
internal class TranscriberVoskImpl @Inject constructor(
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val logger: Logger,
    private val time: Time,
    private val paths: PathsProvider,
    private val fileDownloaderFactory: Provider<FileDownloader>,
) : Transcriber {
    /**
     * Callers observe this flow. Each public operation reads it first and silently ignores calls
     * made in a state it does not accept.
     */
    override val state = MutableStateFlow<TranscriberState>(TranscriberState.Uninitialized)

    /** A main thread coroutine scope used for all public operations.*/
    private val scope = CoroutineScope(mainDispatcher)

    /** A single worker thread used for model loading and speech-related processing. */
    private val executorDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /** The model initialization job. */
    private var initJob: Job? = null

    /** The loaded Vosk speech model. */
    private var model: Model? = null

    /** The loaded Vosk recognizer. */
    private var recognizer: Recognizer? = null

    /** Buffer for free recognition mode text collection. */
    private val textBuffer = StringBuilder()

    /**
     * Only acts while Recording or Transcribing. It throws away the recognizer and the collected
     * text without producing a result, then returns to Idle carrying the previous state and a null
     * text.
     */
    override fun cancel() {
        scope.launch {
            val prevState = state.value
            if (prevState != TranscriberState.Recording && prevState != TranscriberState.Transcribing) {
                return@launch
            }
            // The worker is a single thread, so this close can never run at the same moment as an
            // acceptWaveForm call queued by process().
            withContext(executorDispatcher) {
                recognizer?.close()
                recognizer = null
                textBuffer.setLength(0)
            }
            state.value = TranscriberState.Idle(prevState, null)
        }
    }

    /**
     * Accepted only when no init job is active and the state is Uninitialized or one of the
     * failure states. A failed init can therefore be retried, but a model that is already loaded
     * is not loaded again.
     */
    override fun init(allowDownload: Boolean) {
        scope.launch {
            if (initJob?.isActive == true || state.value !in listOf(
                    TranscriberState.Uninitialized,
                    TranscriberState.Error,
                    TranscriberState.AssetsMissing,
                    TranscriberState.AssetsInvalid,
                    TranscriberState.AssetsDownloadError,
                )
            ) {
                return@launch
            }
            // Keeping the job lets uninit cancel it and lets the isActive check reject a second
            // concurrent init.
            initJob = launch {
                // Storage, network and unpacking work runs on the IO dispatcher. Each failure path
                // publishes its own state on the main dispatcher and returns from this block,
                // which ends the job.
                withContext(ioDispatcher) {
                    // Limit Vosk log output to warnings.
                    try {
                        // This is the first call into the native library, so a failure to load the
                        // library surfaces here and is reported as Error.
                        LibVosk.setLogLevel(LogLevel.WARNINGS)
                        logger.write("$LOG_TAG Init")
                    } catch (ex: Throwable) {
                        logger.writeError("$LOG_TAG Init failed (native library)", ex)
                        withContext(mainDispatcher) {
                            state.value = TranscriberState.Error
                        }
                        return@withContext
                    }

                    // Init the storage directory.
                    val internalStoragePath: String? = paths.getInternalStoragePath(MODEL_DIR_NAME)
                    if (internalStoragePath == null) {
                        logger.writeError("$LOG_TAG Init failed (can't determine internal storage path)")
                        withContext(mainDispatcher) {
                            state.value = TranscriberState.Error
                        }
                        return@withContext
                    }

                    val storageDirectory = DirectoryImpl()
                    storageDirectory.path = internalStoragePath

                    // If the directory cannot be created, init stops with Error and nothing is
                    // downloaded.
                    if (!storageDirectory.create()) {
                        logger.writeError("$LOG_TAG Init failed (storage error; $internalStoragePath)")
                        withContext(mainDispatcher) {
                            state.value = TranscriberState.Error
                        }
                        return@withContext
                    }

                    // The model folder is the one the archive unpacks into under the storage
                    // directory, and the ZIP is downloaded beside it.
                    val modelDirPath = "$internalStoragePath/$MODEL_DIR_NAME_IN_ZIP"
                    val zipDownloadPath = "$internalStoragePath/$MODEL_ZIP_NAME"

                    // Check if assets are available. If not, attempt
                    // to download the package.
                    if (!isModelPresent(modelDirPath)) {
                        // AssetsMissing is one of the states init accepts, so the caller can ask
                        // the user and then call init(true).
                        if (!allowDownload) {
                            logger.writeError("$LOG_TAG Model is missing")
                            withContext(mainDispatcher) {
                                state.value = TranscriberState.AssetsMissing
                            }
                            return@withContext
                        }

                        logger.write("$LOG_TAG Downloading model $MODEL_URL")
                        withContext(mainDispatcher) {
                            // Progress is shown as 0 before the downloader reports its first
                            // value.
                            state.value = TranscriberState.AssetsDownloading(0)
                        }

                        // Each attempt gets a fresh downloader from the provider.
                        val downloader = fileDownloaderFactory.get()
                        val downloadSuccess = downloader.download(
                            MODEL_URL,
                            internalStoragePath,
                            MODEL_ZIP_NAME,
                            { progress ->
                                state.value = TranscriberState.AssetsDownloading(progress)
                            })

                        if (!downloadSuccess) {
                            logger.writeError("$LOG_TAG Download failed")
                            withContext(mainDispatcher) {
                                state.value = TranscriberState.AssetsDownloadError
                            }
                            return@withContext
                        }

                        try {
                            // An exception thrown while unpacking, including the destination check
                            // in unzip, is turned into AssetsInvalid below. The archive file is
                            // deleted whether unpacking succeeds or fails.
                            unzip(zipDownloadPath, internalStoragePath)
                        } catch (ex: Throwable) {
                            logger.writeError("$LOG_TAG Failed to unpack model", ex)
                            // Clean up partially extracted dir.
                            File(modelDirPath).deleteRecursively()

                            withContext(mainDispatcher) {
                                state.value = TranscriberState.AssetsInvalid
                            }
                            return@withContext
                        } finally {
                            // Ensure the archive file is deleted.
                            storageDirectory.deleteFile(MODEL_ZIP_NAME)
                        }

                        // The archive unpacked without error but has no model file at the expected
                        // path.
                        if (!isModelPresent(modelDirPath)) {
                            logger.writeError("$LOG_TAG Model archive did not contain the expected model")
                            withContext(mainDispatcher) {
                                state.value = TranscriberState.AssetsInvalid
                            }
                            return@withContext
                        }
                    }

                    // Load the model.
                    withContext(mainDispatcher) {
                        state.value = TranscriberState.Initializing
                    }

                    try {
                        // The tick difference is treated as milliseconds by formatDuration.
                        val startTicks = time.tickCount
                        // The model is stored on the worker thread, so a later uninit() on that
                        // thread always sees and closes it.
                        withContext(executorDispatcher) {
                            model = Model(modelDirPath)
                        }

                        val initTicks = time.tickCount - startTicks
                        logger.write("$LOG_TAG Init completed for $MODEL_DIR_NAME_IN_ZIP in ${formatDuration(initTicks)}")
                        withContext(mainDispatcher) {
                            // The resulting Idle state records Initializing as the previous state
                            // and carries no text.
                            state.value = TranscriberState.Idle(state.value, null)
                        }
                    } catch (ex: Throwable) {
                        logger.writeError("$LOG_TAG Init failed for $MODEL_DIR_NAME_IN_ZIP", ex)
                        withContext(mainDispatcher) {
                            state.value = TranscriberState.Error
                        }
                    }
                }
            }
        }
    }

    /**
     * Samples are dropped unless the state is Recording, and the whole array is passed as one
     * chunk.
     */
    override fun process(samples: ShortArray) {
        scope.launch {
            if (state.value != TranscriberState.Recording) return@launch
            withContext(executorDispatcher) {
                // The recognizer can be null if cancel or stop ran between the state check and
                // this block.
                val activeRecognizer = recognizer ?: return@withContext
                // A true return from acceptWaveForm marks the end of an utterance. Only the top
                // hypothesis of that segment is appended, followed by a space.
                if (activeRecognizer.acceptWaveForm(samples, samples.size)) {
                    parseResult(activeRecognizer.result).firstOrNull()?.let { textBuffer.append(it).append(' ') }
                }
            }
        }
    }

    /**
     * Requires Idle and a loaded model. Any format other than the native one is rejected with only
     * a log entry, and the state stays Idle.
     */
    override fun start(channels: Int, sampleRate: Int, language: String, grammar: List<String>) {
        scope.launch {
            if (state.value !is TranscriberState.Idle) return@launch
            val loadedModel = model ?: return@launch
            if (channels != getNativeChannels() || sampleRate != getNativeSampleRate()) {
                logger.writeError("$LOG_TAG Unsupported audio format ($channels channels, $sampleRate Hz)")
                return@launch
            }
            // An empty list means free recognition. Otherwise the phrases are encoded as a JSON
            // array, for example ["yes","no"] becomes the string ["yes","no"].
            val grammarJson = if (grammar.isEmpty()) null else JSONArray(grammar).toString()
            withContext(executorDispatcher) {
                // Any leftover recognizer and text from an earlier session are cleared before the
                // new one starts.
                recognizer?.close()
                textBuffer.setLength(0)
                // Because more than one alternative is requested, Vosk results arrive in the
                // alternatives format that parseResult handles first.
                recognizer = createRecognizer(loadedModel, grammarJson).apply { setMaxAlternatives(MAX_RESULTS) }
            }
            state.value = TranscriberState.Recording
        }
    }

    override fun stop() {
        scope.launch {
            if (state.value != TranscriberState.Recording) return@launch
            // Transcribing is set before switching threads, so later process() calls are rejected
            // while cancel can still interrupt.
            state.value = TranscriberState.Transcribing

            val transcripts = withContext(executorDispatcher) {
                val activeRecognizer = recognizer ?: return@withContext emptyList<String>()
                // The final result covers the audio after the last utterance boundary that
                // process() collected.
                val finalTexts = parseResult(activeRecognizer.finalResult)
                activeRecognizer.close()
                recognizer = null
                val collected = textBuffer.toString().trim()
                textBuffer.setLength(0)
                // Example: the buffer holds "turn on " and the final texts are ["the light", "the
                // lights"], giving ["turn on the light", "turn on the lights"]. With no final
                // texts the result is ["turn on"], and with nothing at all it is an empty list.
                if (collected.isEmpty()) finalTexts else finalTexts.map { "$collected $it" }.ifEmpty { listOf(collected) }
            }

            logger.write("$LOG_TAG Hypotheses (${transcripts.size}): ${transcripts.joinToString(" | ")}")

            // The first hypothesis becomes the main text, which is null when nothing was
            // recognized, and the full list goes along with it.
            state.value = TranscriberState.Idle(TranscriberState.Transcribing, transcripts.firstOrNull(), transcripts)
        }
    }

    /**
     * Works from any state. The recognizer is closed before the model it was created from, and the
     * state returns to Uninitialized so that init is accepted again.
     */
    override fun uninit() {
        scope.launch {
            initJob?.cancel()
            initJob = null
            withContext(executorDispatcher) {
                recognizer?.close()
                recognizer = null
                model?.close()
                model = null
                textBuffer.setLength(0)
            }
            state.value = TranscriberState.Uninitialized
        }
    }

    /**
     * Parses Vosk JSON result and returns a list of transcription hypotheses.
     *
     * Supports both `setMaxAlternatives` format (with "alternatives" array)
     * and simple format (with "text" field).
     */
    private fun parseResult(json: String?): List<String> {
        // A null result yields no hypotheses.
        if (json == null) return emptyList()
        try {
            val obj = JSONObject(json)

            // Formats with setMaxAlternatives. Contains "alternatives" array.
            val alternatives = obj.optJSONArray("alternatives")
            // Each alternative's text is trimmed, blank ones are skipped, and Vosk's order is
            // kept.
            if (alternatives != null) {
                val hypotheses = mutableListOf<String>()
                for (i in 0 until alternatives.length()) {
                    val alt = alternatives.optJSONObject(i)
                    val text = alt?.optString("text")?.trim()?.let { StringUtils.nonEmptyOrNull(it) }
                    if (text != null) {
                        hypotheses.add(text)
                    }
                }
                return hypotheses
            }

            // Simple format. Contains "text" field.
            val text = obj.optString("text").trim()
            // The simple format yields one hypothesis or none.
            return listOfNotNull(StringUtils.nonEmptyOrNull(text))
        } catch (ex: Throwable) {
            // Malformed JSON is logged and treated as no hypotheses, so callers never receive an
            // exception from parsing.
            logger.writeError("$LOG_TAG Failed to parse result", ex)
            return emptyList()
        }
    }

    /**
     * Creates a new Vosk [Recognizer] instance, applying optional [grammarJson]
     * if provided.
     */
    private fun createRecognizer(loadedModel: Model, grammarJson: String?): Recognizer {
        // If the grammar cannot be applied, recognition falls back to free mode instead of failing
        // start.
        if (grammarJson != null) {
            try {
                // The fixed SAMPLE_RATE is passed, which start has already matched against the
                // caller's format.
                return Recognizer(loadedModel, SAMPLE_RATE.toFloat(), grammarJson)
            } catch (ex: Throwable) {
                logger.writeError("$LOG_TAG Failed to apply grammar, using free recognition", ex)
            }
        }
        return Recognizer(loadedModel, SAMPLE_RATE.toFloat())
    }

    /**
     * Returns `true` if the uncompressed model subfolder is detected at path [modelDir].
     */
    private fun isModelPresent(modelDir: String): Boolean =
        File(modelDir, MODEL_FILE_PATH).exists()

    /**
     * Unzips [zipFilePath] into [destDirPath].
     */
    private fun unzip(zipFilePath: String, destDirPath: String) {
        // Zip Slip mitigation: verify each extracted path is actually a child of the destination
        // directory.
        val destDir = File(destDirPath)
        // The trailing separator stops a sibling folder whose name begins with the destination's
        // name from passing the startsWith check.
        val destPrefix = destDir.canonicalPath + File.separator

        java.util.zip.ZipInputStream(BufferedInputStream(FileInputStream(zipFilePath))).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val outFile = File(destDir, entry.name)
                // canonicalPath resolves ".." segments, so an entry such as "../x" lands outside
                // the destination and throws. init then reports that as AssetsInvalid.
                if (!outFile.canonicalPath.startsWith(destPrefix)) {
                    throw java.io.IOException("Refusing to unpack entry outside of destination: ${entry.name}")
                }

                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    // Parent folders are created here because an archive may list a file without a
                    // directory entry before it.
                    outFile.parentFile?.mkdirs()
                    // copyTo reads only up to the end of the current entry, not the rest of the
                    // archive.
                    FileOutputStream(outFile).use { fos -> zis.copyTo(fos) }
                }
                zis.closeEntry()
                entry = zis.nextEntry
            }
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark on every device. For example 1200 ms becomes
     * "1.2 s".
     */
    private fun formatDuration(durationMs: Long): String =
        "${String.format(Locale.ROOT, "%.1f", durationMs / 1000f)} s"

    /**
     * Only mono input is accepted, because start compares the caller's channel count with this
     * value.
     */
    override fun getNativeChannels(): Int = 1

    /**
     * start rejects any sample rate other than this one, which is also the rate every recognizer
     * is created with.
     */
    override fun getNativeSampleRate(): Int = SAMPLE_RATE

    companion object {
        /** Log tag. */
        private const val LOG_TAG = "(VOSK)"

        /** The sample rate, hard-coded in Vosk. */
        private const val SAMPLE_RATE = 16000

        /**
         * The directory name (inside internal storage) in which the models will downloaded to
         * and unpacked to.
         */
        private const val MODEL_DIR_NAME = "voice_models"

        /** The name of the model directory. */
        private const val MODEL_DIR_NAME_IN_ZIP = "vosk-model-small-en-us-0.15"

        /** The name of the model ZIP archive file. */
        private const val MODEL_ZIP_NAME = "vosk-model-small-en-us-0.15.zip"

        /** The download URL of the model ZIP archive. */
        private const val MODEL_URL = "https://models.example/data/languagemodels/$MODEL_ZIP_NAME"

        /** The relative path to the model file inside the uncompressed model directory. */
        private const val MODEL_FILE_PATH = "am/final.mdl"

        /**
         * The maximum number of hypothesis used by Vosk recognizer objects.
         */
        private const val MAX_RESULTS = 10
    }
}
