package com.seldezo.client.core.zellonews

import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.SeldezoNewsBotContact
import com.seldezo.client.core.zellonews.analytics.NewsBotAnalyticsEvent
import com.seldezo.contacts.Contact
import com.seldezo.recents.RecentsCallback

/**
 * Reports the user removing the news bot conversation from the recents.
 */
class SeldezoNewsRecentsCallback(private val analytics: AnalyticsController) : RecentsCallback {

    override fun onRecentItemDeleted(contact: Contact?) {
        if (contact != null && SeldezoNewsBotContact.NEWS_BOT_ID.equals(contact.name, ignoreCase = true)) {
            analytics.trackEvent(NewsBotAnalyticsEvent.Dismissed())
        }
    }
}
