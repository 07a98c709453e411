package com.seldezo.tts

import com.seldezo.audio.StreamType
import kotlinx.coroutines.flow.StateFlow

/**
 * Text to speech: reads a text aloud on an audio stream and reports how it ended.
 */
interface Tts {
    val state: StateFlow<TtsState>
    var muted: Boolean

    /**
     * Speech rate: 1.0 is normal.
     */
    var tempo: Double

    fun init()

    fun shutdown()

    fun isLanguageSupported(language: String): Boolean

    fun speak(text: String, stream: StreamType, language: String?, callback: ((SpeakResult, String?) -> Unit)?)

    fun stop()

    fun pause()

    fun resume()

    enum class SpeakResult {
        Success,
        Error,
        MissingLanguageData
    }
}
