package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.UserPropertiesSupplier
import com.seldezo.core.Customization
import com.seldezo.crypto.Crypto

/**
 * The hashed user id ("user_id"), the same one events carry for the user. Nothing is supplied
 * without a user name.
 */
class UserIdPropertySupplier(
    private val username: String?,
    private val customization: Customization?,
    private val crypto: Crypto
) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> {
        val name = username
        if (name.isNullOrEmpty()) {
            return emptyMap()
        }
        return mapOf(KEY_USER_ID to AnalyticsUtils.generateUserId(name, customization, crypto))
    }

    companion object {
        const val KEY_USER_ID = "user_id"
    }
}
