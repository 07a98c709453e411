package com.seldezo.analytics

import com.seldezo.core.Customization

/**
 * Adds the name of the current network to events that don't name one.
 */
class NetworkEventDecorator(
    private val currentCustomizationProvider: () -> Customization?
) : EventDecorator {
    override fun apply(event: AnalyticsEvent) {
        if (event.hasProperty(KEY_NETWORK)) return
        val network = AnalyticsUtils.getNetworkName(currentCustomizationProvider())
        if (network.isNotEmpty()) {
            event.addProperty(KEY_NETWORK, network)
        }
    }

    private companion object {
        const val KEY_NETWORK = "network"
    }
}
