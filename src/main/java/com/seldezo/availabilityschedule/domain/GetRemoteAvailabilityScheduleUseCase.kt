package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import javax.inject.Inject

/**
 * Fetches the account's schedule from the server and keeps it locally.
 */
class GetRemoteAvailabilityScheduleUseCase @Inject constructor(
    private val repository: AvailabilityScheduleRepository
) {
    suspend operator fun invoke(account: Account): AccountAvailabilitySchedule? = repository.fetchSchedule(account)
}
