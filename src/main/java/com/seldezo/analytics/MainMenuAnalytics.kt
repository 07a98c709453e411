package com.seldezo.analytics

interface MainMenuAnalytics {
    fun trackAvailabilitySchedulingMenuOptionClicked()
}
