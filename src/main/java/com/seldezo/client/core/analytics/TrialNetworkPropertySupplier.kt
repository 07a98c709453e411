package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.MaskedAnalyticsParameter
import com.seldezo.analytics.UserPropertiesSupplier

/**
 * Whether the account is on a trial work network ("trial_network") and whether a trial has been
 * used on this device ("trial_used"), each "1" or "0".
 */
class TrialNetworkPropertySupplier(private val trialNetwork: Boolean, private val trialUsed: Boolean) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> = mapOf(
        KEY_TRIAL_NETWORK to MaskedAnalyticsParameter(2, AnalyticsUtils.booleanToOneZero(trialNetwork).toString()),
        KEY_TRIAL_USED to MaskedAnalyticsParameter(2, AnalyticsUtils.booleanToOneZero(trialUsed).toString())
    )

    companion object {
        const val KEY_TRIAL_NETWORK = "trial_network"
        const val KEY_TRIAL_USED = "trial_used"
    }
}
