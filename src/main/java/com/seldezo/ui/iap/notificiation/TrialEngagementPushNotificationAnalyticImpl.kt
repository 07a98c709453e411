package com.seldezo.ui.iap.notificiation

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics
import javax.inject.Inject
import javax.inject.Provider

/**
 * Reports the trial engagement push notifications: when one arrives and when the user opens it,
 * with the notification's variant and whether the user owns the trial network.
 */
class TrialEngagementPushNotificationAnalyticImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>,
) : TrialEngagementPushNotificationAnalytics {

    override fun trackTrialEngagementPushNotificationReceived(isOwner: Boolean, variant: String, network: String) {
        analyticsProvider.get().trackEvent(
            BaseAnalyticsEvent("push_notification_received")
                .addProperty("notification_type", NOTIFICATION_TYPE)
                .addProperty("variant", variant)
                .addProperty("is_owner", isOwner)
                .addProperty("network", network)
        )
    }

    override fun trackTrialEngagementPushNotificationOpened(isOwner: Boolean, variant: String) {
        analyticsProvider.get().trackEvent(
            BaseAnalyticsEvent("push_notification_opened")
                .addProperty("notification_type", NOTIFICATION_TYPE)
                .addProperty("variant", variant)
                .addProperty("is_owner", isOwner)
        )
    }

    private companion object {
        const val NOTIFICATION_TYPE = "trial_engagement"
    }
}
