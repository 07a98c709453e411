/*
 * Starts an HTTP request for search suggestions and exposes busy, hasResults and finished flags.
 * Because the fields are private, code outside the class changes them through the companion
 * setters. Each search resets all three flags, takes a new client from the provider, attaches a
 * SearchSuggestionsListener carrying the start tick count and URL, and issues a GET with a timeout
 * of 20000. Subclasses supply the two callbacks.
 */
package com.seldezo.client.core

import com.seldezo.network.HttpClient
import com.seldezo.util.TimeHelper
import javax.inject.Provider

abstract class SearchSuggestions(
    private val httpClientFactory: Provider<HttpClient>
) {
    /**
     * These static setters let code outside the class change the private flags, for example the
     * listener created in search.
     */
    companion object {
        @JvmStatic
        fun setHasResults(suggestions: SearchSuggestions, value: Boolean) {
            suggestions.hasResults = value
        }

        @JvmStatic
        fun setBusy(suggestions: SearchSuggestions, value: Boolean) {
            suggestions.busy = value
        }

        @JvmStatic
        fun setFinished(suggestions: SearchSuggestions, value: Boolean) {
            suggestions.finished = value
        }
    }

    private var busy: Boolean = false
    private var hasResults: Boolean = false
    private var finished: Boolean = false

    fun isBusy(): Boolean = busy

    fun hasResults(): Boolean = hasResults

    fun isFinished(): Boolean = finished

    fun search(url: String) {
        // All flags are cleared before the request, so values from an earlier search don't carry
        // over while the new one is in flight.
        busy = false
        hasResults = false
        finished = false

        val startTickCount = TimeHelper.getTickCount()
        // Each search gets its own client, so its listener and timeout are not shared with any
        // other request.
        val httpClient = httpClientFactory.get()
        val listener = SearchSuggestionsListener(
            httpClient,
            this,
            startTickCount,
            url
        )
        httpClient.setListener(listener)
        httpClient.setTimeout(20000)
        Log.write("(SEARCH SUGGESTIONS) Looking for suggestions [$url]")
        httpClient.get(url, null, true, true, null)
    }

    abstract fun onSearchRequested(search: SearchSuggestions, url: String)

    abstract fun onSuggestionsReceived(search: SearchSuggestions, url: String, suggestions: List<String>)
}
