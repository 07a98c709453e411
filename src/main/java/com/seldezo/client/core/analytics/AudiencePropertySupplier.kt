package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.MaskedAnalyticsParameter
import com.seldezo.analytics.UserPropertiesSupplier
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.profiles.Profile

/**
 * Describes the user for audience building: whether the profile has a picture and a display
 * name of its own, and whether the user owns channels. The flags are "1" or "0" and, like the
 * other account flags, only go to the analytics services of mask 2.
 */
class AudiencePropertySupplier(
    private val username: String?,
    private val profile: Profile?,
    private val contactList: ContactList?
) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> {
        val fullName = profile?.fullName
        val hasDisplayName = !fullName.isNullOrBlank() && !fullName.equals(username, ignoreCase = true)
        val hasPicture = profile?.hasImage() == true
        var ownsChannels = false
        val name = username
        if (contactList != null && !name.isNullOrEmpty()) {
            contactList.forEachContact { contact ->
                if (!ownsChannels && contact is Channel && name.equals(contact.owner, ignoreCase = true)) {
                    ownsChannels = true
                }
            }
        }
        return mapOf(
            KEY_DISPLAY_NAME to flag(hasDisplayName),
            KEY_PICTURE to flag(hasPicture),
            KEY_CHANNEL_OWNER to flag(ownsChannels)
        )
    }

    private fun flag(value: Boolean) = MaskedAnalyticsParameter(2, AnalyticsUtils.booleanToOneZero(value).toString())

    companion object {
        const val KEY_DISPLAY_NAME = "has_display_name"
        const val KEY_PICTURE = "has_profile_picture"
        const val KEY_CHANNEL_OWNER = "channel_owner"
    }
}
