package com.seldezo.ui.channelmanagement.domain

import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse

/** Creates a channel with its first users. */
interface CreateChannelUseCase {
    suspend operator fun invoke(name: String, users: List<String>): ChannelManagementNetworkResponse
}
