package com.seldezo.ui.profile

import com.seldezo.client.core.NetworkProfileUpdate
import com.seldezo.contacts.profiles.Profile

/**
 * Makes the request that uploads a profile, with its picture and thumbnail, to the profile
 * service.
 */
interface NetworkProfileUpdateFactory {
    fun create(
        profile: Profile,
        picture: ByteArray?,
        thumbnail: ByteArray?,
        deletePicture: Boolean,
    ): NetworkProfileUpdate
}
