package com.seldezo.client.core.messages

import com.seldezo.transcriptions.Translation
import org.json.JSONObject

/**
 * Reads the "translations" array of a message: objects with a message and its language. Entries
 * missing either are left out; no array gives null.
 */
object TranslationsParser {
    @JvmStatic
    fun parse(json: JSONObject): List<Translation>? {
        val array = json.optJSONArray("translations") ?: return null
        val result = ArrayList<Translation>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val message = item.optString("message")
            val language = item.optString("language")
            if (message.isNotEmpty() && language.isNotEmpty()) {
                result.add(Translation(message, language))
            }
        }
        return result
    }
}
