package com.seldezo.client.core.messages

import com.seldezo.messages.TranscriptionParser
import com.seldezo.transcriptions.Transcription
import javax.inject.Inject
import org.json.JSONObject

/**
 * Reads a "transcription" command: the text under "message" (or "text"), its language, the
 * confidence, whether it was cut short, and the translations.
 */
class TranscriptionParserImpl @Inject constructor() : TranscriptionParser {
    override fun parse(json: JSONObject): Transcription = Transcription(
        message = json.optString("message").ifEmpty { json.optString("text") }.ifEmpty { null },
        language = json.optString("language").ifEmpty { null },
        confidence = json.optDouble("confidence", 0.0),
        truncated = json.optBoolean("truncated", false),
        error = json.optBoolean("error", false),
        translations = TranslationsParser.parse(json),
    )

    override fun parseOptional(json: JSONObject): Transcription? {
        if (!json.has("message") && !json.has("text")) return null
        return parse(json)
    }

    override fun createError(): Transcription = Transcription(null, null, 0.0, false, true, null)

    override fun createTimeout(): Transcription = Transcription(null, null, 0.0, true, true, null)
}
