package com.seldezo.analytics

import com.seldezo.zac.ExternalConfigSetup

/**
 * Builds the analytics controller when the app starts.
 */
interface AnalyticsStarter {
    /**
     * Whether the connections created report anything.
     */
    var enabled: Boolean

    fun createAnalytics(externalConfigSetup: ExternalConfigSetup?): AnalyticsController
}
