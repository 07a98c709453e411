package com.seldezo.analytics

import javax.inject.Inject
import javax.inject.Provider

class TranscriptionsAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>
) : TranscriptionsAnalytics
