package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.model.AvailabilityScheduleResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class SilenceModeRemoteDataSourceImpl @Inject constructor(
    private val remoteDataSource: AvailabilityScheduleRemoteDataSource
) : SilenceModeRemoteDataSource {
    override suspend fun setSilenced(account: Account, silenced: Boolean): Boolean =
        remoteDataSource.toggleSilencedMessagesMode(account, silenced).first() is AvailabilityScheduleResponse.Success
}
