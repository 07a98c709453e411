package com.seldezo.client.core.zellonews

import android.content.Context
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.core.zellonews.analytics.NewsBotAnalyticsEvent
import com.seldezo.history.HistoryCallback
import com.seldezo.history.HistoryItem
import com.seldezo.util.SystemUtils

/**
 * Reports each news item the user reads; items that are not news (news id 0) are ignored.
 */
class SeldezoNewsHistoryCallback(private val context: Context, private val analytics: AnalyticsController) : HistoryCallback {

    override fun onHistoryItemRead(item: HistoryItem?) {
        val newsId = item?.newsId ?: return
        if (newsId == 0L) {
            return
        }
        analytics.trackEvent(NewsBotAnalyticsEvent.Read(newsId, SystemUtils.getAppVersion(context)))
    }
}
