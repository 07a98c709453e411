package com.seldezo.analytics

import javax.inject.Inject

class OnboardingAnalyticsImpl @Inject constructor(
    private val analytics: AnalyticsController
) : OnboardingAnalytics {
    override fun onNavigateToAccountSetup(source: OnboardingAnalytics.OnboardingSource) {
        analytics.trackEvent(ChannelAnalyticsEvent.create("account_setup_opened", "source", source.analyticsText))
    }
}
