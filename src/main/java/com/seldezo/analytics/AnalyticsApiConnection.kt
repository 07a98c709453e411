package com.seldezo.analytics

import com.seldezo.accounts.Account
import com.seldezo.core.Customization

/**
 * One analytics service that the controller sends events and user properties to.
 */
interface AnalyticsApiConnection {
    /**
     * A connection that can't be switched off stays enabled.
     */
    var enabled: Boolean
        get() = true
        set(value) {}

    fun getUserScreen(): String? = null

    fun onAccountChanged(account: Account, customization: Customization) {}

    fun onAppInitialized() {}

    fun setUserProperties(maskedProperties: Map<String, Any>)

    fun setUserScreen(name: String) {}

    fun trackEvent(event: AnalyticsEvent)

    /**
     * The properties as text for the service that [flag] stands for. Masked values are unmasked
     * for it, and those that have no value for it are left out.
     */
    fun unmaskUserProperties(maskedProperties: Map<String, Any>, flag: Int): Map<String, String> {
        val properties = HashMap<String, String>()
        for ((key, value) in maskedProperties) {
            val plain = if (value is MaskedAnalyticsParameter<*>) value.unmask(flag) ?: continue else value
            properties[key] = plain.toString()
        }
        return properties
    }
}
