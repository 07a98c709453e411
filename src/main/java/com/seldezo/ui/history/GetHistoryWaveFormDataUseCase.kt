package com.seldezo.ui.history

import com.seldezo.audio.CodecFactory
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.core.Logger
import com.seldezo.di.ComputationDispatcher
import com.seldezo.di.IoDispatcher
import com.seldezo.history.History
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Builds the waveform of a voice message from its stored audio and keeps it on the item, so it is
 * computed once. The stored packets are decoded with metering to read their levels; when the
 * codec is unknown or gives no levels, the packet sizes stand in for the loudness (voice codecs
 * spend more bytes on louder speech).
 */
class GetHistoryWaveFormDataUseCase @Inject constructor(
    @ComputationDispatcher private val computationDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val logger: Logger,
    private val historyProvider: Provider<History>,
    private val codecFactory: Lazy<CodecFactory>,
) {
    suspend operator fun invoke(item: HistoryItemAudio): WaveformData? {
        item.waveform?.let { return it }
        val history = historyProvider.get() ?: return null
        val audio = withContext(ioDispatcher) {
            try {
                history.readAudioMessageSync(item, false)
            } catch (e: Throwable) {
                logger.writeError("$TAG Can't read the audio of ${item.id}", e)
                null
            }
        } ?: return null
        val packets = audio.data
        if (packets.isNullOrEmpty()) {
            return null
        }
        val waveform = withContext(computationDispatcher) {
            WaveformData(bucket(readLevels(item.codec, packets)))
        }
        item.waveform = waveform
        return waveform
    }

    private fun readLevels(codecName: String?, packets: List<ByteArray>): List<Int> {
        val decoded = decodeLevels(codecName, packets)
        if (decoded != null && decoded.any { it > 0 }) {
            return decoded
        }
        return packets.map { it.size }
    }

    private fun decodeLevels(codecName: String?, packets: List<ByteArray>): List<Int>? {
        val factory = codecFactory.get()
        val codec = findCodec(factory, codecName)
        if (codec == 0) {
            return null
        }
        return try {
            val decoder = factory.createDecoder(codec) ?: return null
            try {
                packets.map { packet ->
                    decoder.decodeSync(packet, 0, true, null)
                    decoder.level.coerceAtLeast(0)
                }
            } finally {
                decoder.stop()
            }
        } catch (e: Throwable) {
            logger.writeError("$TAG Can't decode the audio for its waveform", e)
            null
        }
    }

    /** The codec flag whose name matches, among the codecs the factory supports; 0 when none. */
    private fun findCodec(factory: CodecFactory, codecName: String?): Int {
        if (codecName.isNullOrEmpty()) {
            return 0
        }
        val supported = factory.supportedCodecs
        var flag = 1
        while (flag != 0 && flag <= supported) {
            if (supported and flag != 0 && codecName.equals(factory.getCodecName(flag), ignoreCase = true)) {
                return flag
            }
            flag = flag shl 1
        }
        return 0
    }

    /**
     * Averages the levels into at most [MAX_BARS] values and scales them to 0..[MAX_LEVEL].
     */
    private fun bucket(levels: List<Int>): List<Int> {
        if (levels.isEmpty()) {
            return emptyList()
        }
        val count = minOf(MAX_BARS, levels.size)
        val averaged = List(count) { bar ->
            val from = bar * levels.size / count
            val to = maxOf(from + 1, (bar + 1) * levels.size / count)
            levels.subList(from, to).average()
        }
        val max = averaged.maxOrNull() ?: 0.0
        if (max <= 0.0) {
            return List(count) { 0 }
        }
        return averaged.map { (it / max * MAX_LEVEL).toInt() }
    }

    private companion object {
        const val TAG = "(WAVEFORM)"
        const val MAX_BARS = 100
        const val MAX_LEVEL = 20
    }
}
