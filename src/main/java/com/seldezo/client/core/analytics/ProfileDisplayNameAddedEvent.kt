package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.MaskedAnalyticsParameter
import com.seldezo.analytics.ProfileAction
import com.seldezo.analytics.ProfileUpdateFrom
import com.seldezo.core.Customizations
import com.seldezo.crypto.Crypto

/**
 * A display name was set on the profile: "profile_display_name_added" with the screen, the
 * action and whether a name was given. The name itself is sent only hashed, as user ids are, and
 * only to the services of mask 2.
 */
class ProfileDisplayNameAddedEvent(
    fullName: String,
    from: ProfileUpdateFrom,
    action: ProfileAction,
    customizations: Customizations,
    crypto: Crypto
) : BaseAnalyticsEvent(EVENT) {

    init {
        addProperty("from", from.text)
        addProperty("action", action.text)
        addProperty("has_display_name", AnalyticsUtils.booleanToOneZero(fullName.isNotBlank()).toString())
        if (fullName.isNotBlank()) {
            val hash = AnalyticsUtils.generateUserId(fullName.trim(), customizations.provideCurrent(), crypto)
            addProperty("display_name_id", MaskedAnalyticsParameter(2, hash))
        }
    }

    companion object {
        private const val EVENT = "profile_display_name_added"
    }
}
