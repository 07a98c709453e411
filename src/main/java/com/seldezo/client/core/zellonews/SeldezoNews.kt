/*
 * Fetches news items from a SeldezoNewsApiConnection, turns each one into a picture or text
 * message for the app's message processors, and then schedules the next fetch. start2 marks the
 * instance as running and runs loadNews on the PowerManager's async runner. loadNews builds the
 * request from stored state and Configuration, passes the items to the processors in timestamp
 * order, saves the bundle's timestamp and bot name, and reports each shown item to analytics. When
 * messageLifetime is positive, it posts reload to the UI thread, and reload puts loadNews back on
 * backgroundTimer, which closes the loop. stop2 stops the timer and clears running, the flag
 * reload checks before it schedules anything.
 */
package com.seldezo.client.core.zellonews

import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.SeldezoNewsBotContact
import com.seldezo.client.core.messages.MessageProcessor
import com.seldezo.client.core.zellonews.analytics.NewsBotAnalyticsEvent
import com.seldezo.contacts.ContactList
import com.seldezo.core.Customization
import com.seldezo.accounts.AccountSettings
import com.seldezo.client.core.Log
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.PictureMessage
import com.seldezo.messages.TextMessage
import com.seldezo.util.StringUtils
import com.seldezo.util.TimeHelper
import com.seldezo.utils.Timer
import java.util.UUID

class SeldezoNews internal constructor(internal val config: Configuration) {

    companion object {
        /**
         * Product code for the request: NETWORK_MESH when customization reports mesh, otherwise
         * NETWORK_CLASSIC, which also covers a null customization.
         */
        internal const val NETWORK_CLASSIC = "zc"
        internal const val NETWORK_MESH = "zw"
        /**
         * Role codes go only into mesh requests; classic requests send a null role.
         */
        internal const val ROLE_USER = "user"
        internal const val ROLE_ADMIN = "admin"

        private fun loadNewsAsync(news: SeldezoNews) {
            news.loadNews()
        }

        /**
         * Checks running when scheduling, so a load that finishes after stop2 schedules no further
         * reload.
         */
        private fun reload(news: SeldezoNews, delay: Long) {
            if (!news.running)
                return
            news.config.backgroundTimer.schedule(delay, { reloadNews(news) }, "reload news")
        }

        private fun reloadNews(news: SeldezoNews) {
            news.loadNews()
        }
    }

    val isRunning
        get() = running

    private var running = false
    private fun loadNews() {
        Log.write("(NEWS) Attempting to load news from network")

        // A missing or non-numeric stored value becomes null and is sent as since.
        val lastNewsTimestamp = readValue("last_checked_news_timestamp" + config.suffix)?.toLongOrNull()
        val role = if (config.customization?.isMesh() == true) {
        if (config.contactList.isAdmin()) ROLE_ADMIN else ROLE_USER
        } else {
            null
        }
        // Tags are sorted before joining, so the same set always gives the same string; for
        // example {b, a} becomes "a,b", and null tags stay null.
        val connectionConfig = SeldezoNewsApiConnection.Configuration(
            lastNewsTimestamp,
            config.languageManager.locale,
            if (config.customization?.isMesh() == true) NETWORK_MESH else NETWORK_CLASSIC,
            role,
            config.networkType,
            config.appVersion,
            StringUtils.nullIfEmpty(config.tags?.sorted()?.joinToString(",")),
            config.extraFilters,
        )
        val news = config.connection.fetchNews(connectionConfig)
        // On a null bundle nothing is stored, but the next reload is still scheduled.
        if (news != null) {
            writeValue("last_checked_news_timestamp" + config.suffix, news.timestamp.toString())
            writeValue("last_checked_name" + config.suffix, news.contactName.toString())
            // The setup reads the bot name from the persisting storage, so it is always kept there.
            if (config.accountPrefs != null) {
                config.storage.put("last_checked_name" + config.suffix, news.contactName.toString())
            }
            config.botContact.fullName = news.contactName.toString()
            // Receive times are spread one millisecond apart to keep the items in order
            var position = TimeHelper.getSystemTime() - news.size
            // A set, so an id that appears in several items is reported to analytics only once.
            val sentNewsIds = hashSetOf<Long>()
            news.sortedBy { it.timestamp }.forEach { n ->
                val serverId = serverIdFor(n)
                var shown = false
                // The picture path is tried first; if there is no image URL or the processor
                // returns false, the text path is tried next.
                if (!n.imageUrl.isNullOrEmpty()) {
                    shown = config.pictureMessageProcessor.process(SeldezoNewsPictureMessage(n, serverId, position))
                }
                if (!shown && !n.text.isNullOrEmpty()) {
                    shown = config.textMessageProcessor.process(SeldezoNewsTextMessage(n.contact, n.text.toString(), serverId, n.timestamp, position, n.id))
                }
                if (shown) {
                    sentNewsIds += n.id
                }
                // Advanced for every item, shown or not, so each slot stays tied to the item's
                // sorted position.
                position++
            }
            sentNewsIds.forEach {
                config.analytics?.trackEvent(NewsBotAnalyticsEvent.Shown(it))
            }
        }
        // The default is 86,400,000 ms, one day; a value of zero or less ends the reload loop
        // after this load.
        val interval = config.messageLifetime
        if (interval > 0) {
            config.powerManager.runOnUiThread { reload(this@SeldezoNews, interval) }
        }
    }

    /**
     * Loads the news now and then again each time their lifetime ends, until [stop2].
     */
    fun start2() {
        running = true
        config.backgroundTimer.stop()
        config.powerManager.runAsync({ loadNewsAsync(this@SeldezoNews) }, "load news")
    }

    fun stop2() {
        config.backgroundTimer.stop()
        running = false
    }

    /**
     * What the news bot works with. [suffix] keeps the stored values apart per account and
     * network; [accountPrefs], when given, holds them instead of [storage]. News are fetched again
     * once [messageLifetime] has passed (none when 0). [tags] are the upsell tags and
     * [extraFilters] the news filters of the remote config, both sent with the request.
     */
    internal class Configuration(
        val botContact: SeldezoNewsBotContact,
        val connection: SeldezoNewsApiConnection,
        val storage: PersistingStorage,
        val powerManager: PowerManager,
        val analytics: AnalyticsController?,
        val accountPrefs: AccountSettings?,
        val contactList: ContactList,
        val textMessageProcessor: MessageProcessor<TextMessage>,
        val pictureMessageProcessor: MessageProcessor<PictureMessage>,
        val languageManager: LanguageManager,
        val backgroundTimer: Timer,
        val messageLifetime: Long = 86_400_000L,
        val networkType: String?,
        val appVersion: String = "",
        val customization: Customization? = null,
        val suffix: String = "",
        val tags: Set<String>? = null,
        val extraFilters: List<String>? = null,
    )

    /**
     * Reads accountPrefs first and falls back to storage when prefs are absent or hold no value
     * for the key.
     */
    private fun readValue(key: String): String? =
        config.accountPrefs?.optString(key, null) ?: config.storage.getString(key)

    /**
     * Writes to exactly one place: accountPrefs when set, otherwise storage.
     */
    private fun writeValue(key: String, value: String) {
        val prefs = config.accountPrefs
        if (prefs != null) {
            prefs.putString(key, value)
        } else {
            config.storage.put(key, value)
        }
    }

    /**
     * A name-based UUID built from timestamp, id and previewKind, so an item fetched again gets
     * the same serverId; for example, timestamp 5 and id 7 hash the text "news_item_5_7_" followed
     * by previewKind.
     */
    private fun serverIdFor(newsItem: NewsItem) =
        UUID.nameUUIDFromBytes("news_item_${newsItem.timestamp}_${newsItem.id}_${newsItem.previewKind}".toByteArray(Charsets.UTF_8))
            .toString()
}
