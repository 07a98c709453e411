package com.seldezo.messages

import com.seldezo.transcriptions.Transcription
import org.json.JSONObject

/**
 * Reads the transcription of a voice message from a server command.
 */
interface TranscriptionParser {
    fun parse(json: JSONObject): Transcription

    /**
     * Null when the JSON holds no transcription.
     */
    fun parseOptional(json: JSONObject): Transcription?

    /**
     * The transcription recorded when the server reports a transcription error.
     */
    fun createError(): Transcription

    /**
     * The transcription recorded when none arrived in time.
     */
    fun createTimeout(): Transcription
}
