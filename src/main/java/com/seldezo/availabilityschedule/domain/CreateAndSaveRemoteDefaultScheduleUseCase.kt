package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import javax.inject.Inject

/**
 * Gives an account without a schedule the default one, locally and on the server.
 */
class CreateAndSaveRemoteDefaultScheduleUseCase @Inject constructor(
    private val getDefaultSchedule: GetDefaultAccountAvailabilityScheduleUseCase,
    private val repository: AvailabilityScheduleRepository
) {
    suspend operator fun invoke(account: Account): CreateAndSaveRemoteDefaultScheduleResult {
        if (repository.getSchedule(account) != null) {
            return CreateAndSaveRemoteDefaultScheduleResult.AlreadyExists
        }
        return if (repository.saveSchedule(account, getDefaultSchedule().copy(savedOnServer = true))) {
            CreateAndSaveRemoteDefaultScheduleResult.CreatedAndSaved
        } else {
            CreateAndSaveRemoteDefaultScheduleResult.Error
        }
    }
}
