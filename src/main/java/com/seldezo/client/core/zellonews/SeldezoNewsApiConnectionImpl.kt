package com.seldezo.client.core.zellonews

import com.seldezo.client.contacts.SeldezoNewsBotContact
import com.seldezo.client.core.Constants
import com.seldezo.core.Logger
import com.seldezo.network.HttpClient
import com.seldezo.util.ArrayUtils
import com.seldezo.util.UrlEncoder
import javax.inject.Provider
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches the news from the news service ([Constants.getNewsUrl]) with a plain GET and reads the
 * reply:
 *
 * `{"timestamp": ms, "name": "bot name", "news": [{"id": 1, "timestamp": ms, "text": "...",
 * "image": "https://..."}, ...]}`
 *
 * "ts", "title", "items" and "image_url" are read as well. The bundle timestamp falls back to the
 * newest item, then to the time asked for, so the next request continues from there. Items
 * without an id are skipped; every item belongs to the bot contact.
 */
internal class SeldezoNewsApiConnectionImpl(
    private val httpClient: Provider<out HttpClient?>,
    private val logger: Logger,
    private val botContact: SeldezoNewsBotContact
) : SeldezoNewsApiConnection {

    override fun fetchNews(configuration: SeldezoNewsApiConnection.Configuration): NewsBundle? {
        val client = httpClient.get() ?: return null
        val url = buildUrl(configuration)
        return try {
            val result = client.getSync(url, null, true, false, null)
            if (result == null || !result.success || result.data == null) {
                logger.writeError("(NEWS) Failed to load news (${result?.error ?: result?.statusCode})")
                return null
            }
            parse(String(ArrayUtils.join(result.data), Charsets.UTF_8), configuration.since)
        } catch (t: Throwable) {
            logger.writeError("(NEWS) Failed to load news", t)
            null
        }
    }

    private fun buildUrl(configuration: SeldezoNewsApiConnection.Configuration): String {
        val query = ArrayList<String>()
        fun add(key: String, value: String?) {
            if (!value.isNullOrEmpty()) {
                query.add(key + "=" + UrlEncoder.encode(value))
            }
        }
        add("since", configuration.since?.toString())
        add("locale", configuration.locale)
        add("product", configuration.product)
        add("role", configuration.role)
        add("network", configuration.network)
        add("version", configuration.version)
        add("tags", configuration.upsellTags)
        add("filters", configuration.newsFilters?.joinToString(","))
        val base = Constants.getNewsUrl()
        return if (query.isEmpty()) base else base + "?" + query.joinToString("&")
    }

    private fun parse(body: String, since: Long?): NewsBundle? {
        val trimmed = body.trim()
        val json: JSONObject
        val array: JSONArray?
        if (trimmed.startsWith("[")) {
            json = JSONObject()
            array = JSONArray(trimmed)
        } else {
            json = JSONObject(trimmed)
            val error = json.optString("error")
            if (error.isNotEmpty()) {
                logger.writeError("(NEWS) The news service replied with an error ($error)")
                return null
            }
            array = json.optJSONArray("news") ?: json.optJSONArray("items")
        }
        val items = ArrayList<NewsItem>()
        var newest = 0L
        if (array != null) {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val id = item.optLong("id", 0L)
                if (id == 0L) {
                    continue
                }
                val timestamp = item.optLong("timestamp", item.optLong("ts", 0L))
                val text = item.optString("text", "").ifEmpty { null }
                val image = item.optString("image", item.optString("image_url", "")).ifEmpty { null }
                if (text == null && image == null) {
                    continue
                }
                newest = maxOf(newest, timestamp)
                items.add(NewsItem(id, timestamp, botContact, text, image))
            }
        }
        val timestamp = json.optLong("timestamp", json.optLong("ts", 0L)).takeIf { it > 0L }
            ?: newest.takeIf { it > 0L }
            ?: (since ?: 0L)
        val name = json.optString("name", json.optString("title", "")).ifEmpty { botContact.fullName ?: "" }
        logger.write("(NEWS) Loaded ${items.size} news item(s)")
        return NewsBundle(timestamp, name, items)
    }
}
