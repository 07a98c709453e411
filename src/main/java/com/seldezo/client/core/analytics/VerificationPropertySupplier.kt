/*
 * Reports whether the user's email and phone are verified as analytics user properties. Both flags
 * start as false. loadUserInfo fetches them asynchronously and calls onReady only after a
 * successful response, so supply returns zeros until then.
 */
package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.MaskedAnalyticsParameter
import com.seldezo.analytics.UserPropertiesSupplier
import com.seldezo.client.core.NetworkGetUserInfo
import com.seldezo.network.NetworkCoreEnvironment

class VerificationPropertySupplier(val session: String, private val onReady: (VerificationPropertySupplier) -> Unit): UserPropertiesSupplier {

    private var emailVerified = false
    private var phoneVerified = false

    override fun supply(): Map<String, Any> {
        val userProperties = HashMap<String, Any>()
        // Each flag becomes "1" or "0" through booleanToOneZero and is wrapped as a masked
        // parameter.
        userProperties[emailKey] = MaskedAnalyticsParameter(2, AnalyticsUtils.booleanToOneZero(emailVerified).toString())
        userProperties[phoneKey] = MaskedAnalyticsParameter(2, AnalyticsUtils.booleanToOneZero(phoneVerified).toString())
        return userProperties
    }

    fun loadUserInfo(environment: NetworkCoreEnvironment, username: String) {
        val request = NetworkGetUserInfo(environment, username)
        request.runAsync(null) {
            // On failure the flags keep their previous values and onReady is not called.
            if (request.isSuccess) {
                phoneVerified = request.isPhoneVerified
                emailVerified = request.isEmailVerified
                onReady(this)
            }
        }
    }

    companion object {
        private const val emailKey = "verified_email"
        private const val phoneKey = "verified_phone"
    }
}
