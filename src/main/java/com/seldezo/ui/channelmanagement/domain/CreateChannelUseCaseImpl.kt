package com.seldezo.ui.channelmanagement.domain

import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import com.seldezo.ui.channelmanagement.model.ResponseCode
import kotlinx.coroutines.flow.firstOrNull
import javax.inject.Inject

class CreateChannelUseCaseImpl @Inject constructor(
    private val repository: ChannelManagementRepository,
) : CreateChannelUseCase {
    override suspend fun invoke(name: String, users: List<String>): ChannelManagementNetworkResponse =
        repository.createChannel(name.trim(), users).firstOrNull()
            ?: ChannelManagementNetworkResponse.Error(ResponseCode.GENERIC_ERROR)
}
