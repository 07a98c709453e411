package com.seldezo.client.core.zellonews

import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.SeldezoNewsBotContact
import com.seldezo.client.core.messages.MessageProcessor
import com.seldezo.client.core.zellonews.analytics.NewsBotAnalyticsEvent
import com.seldezo.contacts.ContactList
import com.seldezo.core.Customization
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.PictureMessage
import com.seldezo.messages.TextMessage
import com.seldezo.util.StringUtils
import com.seldezo.util.TimeHelper
import com.seldezo.utils.Timer
import java.util.UUID

class SeldezoNews(val config: Configuration) {

    companion object {
        internal const val NETWORK_CLASSIC = "zc"
        internal const val NETWORK_MESH = "zw"
        internal const val ROLE_USER = "user"
        internal const val ROLE_ADMIN = "admin"

        private fun loadNewsAsync(news: SeldezoNews) {
            news.loadNews()
        }

        /**
         * Does nothing once stopped, so stop() ends the reload cycle.
         */
        private fun reload(news: SeldezoNews, delay: Long) {
            if (!news.running)
                return
            news.config.timer.schedule(delay, { reloadNews(news) }, "reload news")
        }

        private fun reloadNews(news: SeldezoNews) {
            news.loadNews()
        }
    }

    val isRunning
        get() = running

    private var running = false
    private fun loadNews() {
        config.logger?.write("(NEWS) Attempting to load news from network")

        // Keyed per user; a missing or non-numeric value gives null, so the fetch has no lower
        // bound.
        val lastNewsTimestamp = config.storage.getString("last_checked_news_timestamp" + config.userUniqueIdentifier)?.toLongOrNull()
        // Role is sent only on mesh networks; classic requests carry null.
        val role = if (config.customization?.isMesh() == true) {
        if (config.contactList.isAdmin()) ROLE_ADMIN else ROLE_USER
        } else {
            null
        }
        val connectionConfig = SeldezoNewsApiConnection.Configuration(
            lastNewsTimestamp,
            config.languageManager.locale,
            if (config.customization?.isMesh() == true) NETWORK_MESH else NETWORK_CLASSIC,
            role,
            config.network,
            config.appVersion,
            StringUtils.nullIfEmpty(config.upsellTags?.joinToString(",")),
            config.newsFilters,
        )
        val news = config.apiConnection.fetchNews(connectionConfig)
        // On a null bundle nothing is stored and no reload is scheduled, so polling stops until
        // start() runs again.
        if (news != null) {
            config.storage.put("last_checked_news_timestamp" + config.userUniqueIdentifier, news.timestamp.toString())
            config.storage.put("last_checked_name" + config.userUniqueIdentifier, news.contactName.toString())
            config.contact.fullName = news.contactName.toString()
            // Receive times are spread one millisecond apart to keep the items in order
            var position = TimeHelper.getSystemTime() - news.size
            // A set, so a repeated id is tracked once.
            val sentNewsIds = hashSetOf<Long>()
            // Oldest first: with three items and system time 1000, they get receive times 997, 998
            // and 999.
            news.sortedBy { it.timestamp }.forEach { n ->
                val serverId = serverIdFor(n)
                var shown = false
                // The picture form wins; text is sent only when there is no image or the image
                // processor declines it.
                if (!n.imageUrl.isNullOrEmpty()) {
                    shown = config.imageProcessor.process(SeldezoNewsPictureMessage(n, serverId, position))
                }
                if (!shown && !n.text.isNullOrEmpty()) {
                    shown = config.textProcessor.process(SeldezoNewsTextMessage(n.contact, n.text.toString(), serverId, n.timestamp, position, n.id))
                }
                if (shown) {
                    sentNewsIds += n.id
                }
                // Advances even for items not shown, keeping each slot tied to its sorted
                // position.
                position++
            }
            sentNewsIds.forEach {
                config.analytics?.trackEvent(NewsBotAnalyticsEvent.Shown(it))
            }
            val interval = config.queryIntervalMs
            // A zero or negative interval disables periodic reloads.
            if (interval > 0) {
                config.powerManager.runOnUiThread { reload(this@SeldezoNews, interval) }
            }
        }
    }

    fun start() {
        running = true
        config.timer.stop()
        config.powerManager.runAsync({ loadNewsAsync(this@SeldezoNews) }, "load news")
    }

    fun stop() {
        config.timer.stop()
        running = false
    }

    class Configuration(
        val contact: SeldezoNewsBotContact,
        val apiConnection: SeldezoNewsApiConnection,
        val storage: PersistingStorage,
        val powerManager: PowerManager,
        val analytics: AnalyticsController?,
        val logger: Logger?,
        val contactList: ContactList,
        val textProcessor: MessageProcessor<TextMessage>,
        val imageProcessor: MessageProcessor<PictureMessage>,
        val languageManager: LanguageManager,
        val timer: Timer,
        val queryIntervalMs: Long = 86_400_000L,
        val network: String?,
        val appVersion: String = "",
        val customization: Customization? = null,
        val userUniqueIdentifier: String = "",
        val upsellTags: Set<String>? = null,
        val newsFilters: List<String>? = null,
    )

    /**
     * Name-based UUID: the same timestamp, id and preview kind always give the same serverId, so a
     * refetched item keeps its id.
     */
    private fun serverIdFor(newsItem: NewsItem) =
        UUID.nameUUIDFromBytes("news_item_${newsItem.timestamp}_${newsItem.id}_${newsItem.previewKind}".toByteArray(Charsets.UTF_8))
            .toString()
}
