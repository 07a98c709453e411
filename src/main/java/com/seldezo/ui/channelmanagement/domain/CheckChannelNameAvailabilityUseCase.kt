package com.seldezo.ui.channelmanagement.domain

import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse

/** Asks whether a channel can be created under a name. */
interface CheckChannelNameAvailabilityUseCase {
    /** [ChannelManagementNetworkResponse.ChannelNameAvailability], or an error. */
    suspend operator fun invoke(name: String): ChannelManagementNetworkResponse
}
