package com.seldezo.analytics

import javax.inject.Inject
import javax.inject.Provider

class MainMenuAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>
) : MainMenuAnalytics {
    override fun trackAvailabilitySchedulingMenuOptionClicked() {
        analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create("button_click", "screen_name", "MainMenu", "action_type", "availability_scheduling")
        )
    }
}
