package com.seldezo.ui.profile

import com.seldezo.client.core.NetworkProfileUpdate
import com.seldezo.contacts.profiles.Profile
import com.seldezo.network.NetworkCoreEnvironment
import javax.inject.Inject

class NetworkProfileUpdateFactoryImpl @Inject constructor(
    private val environment: NetworkCoreEnvironment,
) : NetworkProfileUpdateFactory {
    override fun create(
        profile: Profile,
        picture: ByteArray?,
        thumbnail: ByteArray?,
        deletePicture: Boolean,
    ): NetworkProfileUpdate = NetworkProfileUpdate(environment, profile, picture, thumbnail, deletePicture)
}
