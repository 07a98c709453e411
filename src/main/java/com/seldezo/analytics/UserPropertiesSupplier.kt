package com.seldezo.analytics

/**
 * Gives a set of user properties for [AnalyticsController.setUserProperties]; values may be
 * [MaskedAnalyticsParameter]s.
 */
interface UserPropertiesSupplier {
    fun supply(): Map<String, Any>
}
