package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import javax.inject.Inject

class GetLocalAccountAvailabilityScheduleUseCase @Inject constructor(
    private val repository: AvailabilityScheduleRepository
) {
    suspend fun getSchedule(account: Account): AccountAvailabilitySchedule? = repository.getSchedule(account)
}
