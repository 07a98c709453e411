package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.ProfilePictureUpdateSource
import com.seldezo.analytics.ProfileUpdateFrom

/**
 * A profile picture was submitted: "profile_picture_added" with where it came from (camera,
 * library or deleted; none when no picture changed), the screen it was set on and whether the
 * profile already had a picture (the profile screen passes that flag; the sign-on link screen
 * passes false, as a new profile has none).
 */
class ProfilePictureAddedEvent(
    source: ProfilePictureUpdateSource?,
    allowZwContactImages: Boolean,
    updateFrom: ProfileUpdateFrom
) : BaseAnalyticsEvent(EVENT) {

    init {
        addProperty("source", source?.text ?: "none")
        addProperty("had_picture", AnalyticsUtils.booleanToOneZero(allowZwContactImages).toString())
        addProperty("from", updateFrom.text)
    }

    companion object {
        private const val EVENT = "profile_picture_added"
    }
}
