package com.seldezo.ui.channelmanagement.domain

import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse

/** Adds users to channels that already exist. */
interface AddUsersIntoExistingChannelUseCase {
    /** The outcome of adding [selectedUsers] to every one of [channels]. */
    suspend fun addUsersToChannels(selectedUsers: List<String>, channels: List<String>): ChannelManagementNetworkResponse
}
