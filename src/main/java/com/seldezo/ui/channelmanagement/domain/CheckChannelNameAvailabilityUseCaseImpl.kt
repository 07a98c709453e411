package com.seldezo.ui.channelmanagement.domain

import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import com.seldezo.ui.channelmanagement.model.ResponseCode
import kotlinx.coroutines.flow.firstOrNull
import javax.inject.Inject

class CheckChannelNameAvailabilityUseCaseImpl @Inject constructor(
    private val repository: ChannelManagementRepository,
) : CheckChannelNameAvailabilityUseCase {
    override suspend fun invoke(name: String): ChannelManagementNetworkResponse =
        repository.checkChannelNameAvailability(name.trim()).firstOrNull()
            ?: ChannelManagementNetworkResponse.Error(ResponseCode.GENERIC_ERROR)
}
