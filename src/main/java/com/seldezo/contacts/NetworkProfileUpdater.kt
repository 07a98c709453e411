package com.seldezo.contacts

import com.seldezo.contacts.profiles.Profile

/**
 * Sends the account's profile, with its pictures, to the profile service.
 */
interface NetworkProfileUpdater {
    fun updateProfile(
        profile: Profile,
        largeImage: ByteArray?,
        smallImage: ByteArray?,
        imageRemoved: Boolean,
        events: NetworkProfileUpdateEvents?,
    )
}
