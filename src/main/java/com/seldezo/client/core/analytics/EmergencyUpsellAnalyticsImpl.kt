package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent

/**
 * Sends the emergency upsell events ("emergency_upsell_viewed", "emergency_upsell_clicked" and
 * "emergency_upsell_action") to the controller it wraps.
 */
class EmergencyUpsellAnalyticsImpl(private val analytics: AnalyticsController) : EmergencyUpsellAnalytics {

    override fun trackTalkScreenOpened(contactType: String) {
        analytics.trackEvent(BaseAnalyticsEvent("emergency_upsell_viewed").addProperty("contact_type", contactType))
    }

    override fun trackUpsellClick(contactType: String) {
        analytics.trackEvent(BaseAnalyticsEvent("emergency_upsell_clicked").addProperty("contact_type", contactType))
    }

    override fun trackStartTrialClicked() = trackAction("start_trial")

    override fun trackDontTellMeAgainClicked() = trackAction("dont_tell_me_again")

    override fun trackCloseClicked() = trackAction("close")

    private fun trackAction(action: String) {
        analytics.trackEvent(BaseAnalyticsEvent("emergency_upsell_action").addProperty("action", action))
    }
}
