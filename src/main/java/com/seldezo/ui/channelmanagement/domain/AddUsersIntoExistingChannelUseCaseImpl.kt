package com.seldezo.ui.channelmanagement.domain

import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import com.seldezo.ui.channelmanagement.model.ResponseCode
import kotlinx.coroutines.flow.firstOrNull
import javax.inject.Inject

class AddUsersIntoExistingChannelUseCaseImpl @Inject constructor(
    private val repository: ChannelManagementRepository,
) : AddUsersIntoExistingChannelUseCase {
    override suspend fun addUsersToChannels(selectedUsers: List<String>, channels: List<String>): ChannelManagementNetworkResponse =
        repository.addUsersToChannels(selectedUsers, channels).firstOrNull()
            ?: ChannelManagementNetworkResponse.Error(ResponseCode.GENERIC_ERROR)
}
