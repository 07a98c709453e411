package com.seldezo.analytics

/**
 * Push notifications that remind trial networks to engage. The variant (campaign) tells the
 * notifications apart.
 */
interface TrialEngagementPushNotificationAnalytics {
    fun trackTrialEngagementPushNotificationReceived(isOwner: Boolean, variant: String, network: String)

    fun trackTrialEngagementPushNotificationOpened(isOwner: Boolean, variant: String)
}
