package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.MaskedAnalyticsParameter
import com.seldezo.analytics.UserPropertiesSupplier

/**
 * Whether the user administers the work network ("network_admin", "1" or "0"); supplied only for
 * work (mesh) accounts.
 */
class AdminPropertySupplier(private val mesh: Boolean, private val admin: Boolean) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> {
        if (!mesh) {
            return emptyMap()
        }
        return mapOf(KEY_ADMIN to MaskedAnalyticsParameter(2, AnalyticsUtils.booleanToOneZero(admin).toString()))
    }

    companion object {
        const val KEY_ADMIN = "network_admin"
    }
}
