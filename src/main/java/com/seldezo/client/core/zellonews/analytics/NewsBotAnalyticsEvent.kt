package com.seldezo.client.core.zellonews.analytics

import com.seldezo.analytics.BaseAnalyticsEvent

/**
 * Analytics of the news bot: a news item shown in the conversation ("news_bot_item_shown"),
 * read ("news_bot_item_read") and the bot conversation removed from the recents
 * ("news_bot_dismissed").
 */
sealed class NewsBotAnalyticsEvent(id: String) : BaseAnalyticsEvent(id) {

    class Shown(newsId: Long) : NewsBotAnalyticsEvent("news_bot_item_shown") {
        init {
            addProperty(KEY_NEWS_ID, newsId)
        }
    }

    class Read(newsId: Long, appVersion: String?) : NewsBotAnalyticsEvent("news_bot_item_read") {
        init {
            addProperty(KEY_NEWS_ID, newsId)
            addProperty("app_version", appVersion)
        }
    }

    class Dismissed : NewsBotAnalyticsEvent("news_bot_dismissed")

    companion object {
        const val KEY_NEWS_ID = "news_id"
    }
}
