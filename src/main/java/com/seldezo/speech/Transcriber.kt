package com.seldezo.speech

import kotlinx.coroutines.flow.StateFlow

/**
 * Speech-to-text for voice commands. After [init] loads the model (Idle), [start] opens a recording,
 * [process] feeds it audio and [stop] transcribes it; the result arrives as an Idle state whose
 * previous state is Transcribing.
 */
interface Transcriber {
    val state: StateFlow<TranscriberState>

    /** Loads the model; [allowDownload] lets it fetch a missing model. */
    fun init(allowDownload: Boolean)

    fun start(channels: Int, sampleRate: Int, language: String, grammar: List<String>)

    fun process(samples: ShortArray)

    fun stop()

    /** Drops a recording or transcription in progress. */
    fun cancel()

    fun uninit()

    fun getNativeChannels(): Int

    fun getNativeSampleRate(): Int
}
