package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.UserPropertiesSupplier
import com.seldezo.core.Customization

/**
 * The network the account belongs to ("network"), empty for the public network, and whether it
 * is a work network ("work_network", "1" or "0").
 */
class NetworkPropertySupplier(private val customization: Customization?) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> {
        val network = AnalyticsUtils.getNetworkName(customization)
        return mapOf(
            KEY_NETWORK to network,
            KEY_WORK_NETWORK to AnalyticsUtils.booleanToOneZero(network.isNotEmpty()).toString()
        )
    }

    companion object {
        const val KEY_NETWORK = "network"
        const val KEY_WORK_NETWORK = "work_network"
    }
}
