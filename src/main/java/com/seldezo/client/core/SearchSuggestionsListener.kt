package com.seldezo.client.core

import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.util.StringUtils
import com.seldezo.util.TimeHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the reply of a search suggestions request: a JSON array of strings, or an object that
 * holds one under "suggestions".
 */
class SearchSuggestionsListener(
    private val httpClient: HttpClient,
    private val search: SearchSuggestions,
    private val startTickCount: Long,
    private val url: String,
) : HttpClientListenerAdapter() {
    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        httpClient.setListener(null)
        val suggestions = ArrayList<String>()
        try {
            val text = StringUtils.fromUtf8(response)?.trim() ?: ""
            val array = if (text.startsWith("[")) JSONArray(text) else JSONObject(text).optJSONArray("suggestions")
            if (array != null) {
                for (i in 0 until array.length()) {
                    array.optString(i).takeIf { it.isNotEmpty() }?.let { suggestions.add(it) }
                }
            }
        } catch (e: Exception) {
            Log.writeError("(SEARCH SUGGESTIONS) Failed to parse suggestions [$url]", e)
        }
        Log.write("(SEARCH SUGGESTIONS) Got ${suggestions.size} suggestions in ${TimeHelper.getTickCount() - startTickCount} ms")
        SearchSuggestions.setHasResults(search, suggestions.isNotEmpty())
        SearchSuggestions.setFinished(search, true)
        search.onSuggestionsReceived(search, url, suggestions)
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        httpClient.setListener(null)
        Log.writeErrorEntry("(SEARCH SUGGESTIONS) Failed to get suggestions in ${TimeHelper.getTickCount() - startTickCount} ms ($error; $message)")
        SearchSuggestions.setFinished(search, true)
        search.onSearchRequested(search, url)
    }
}
