package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.config.Config
import javax.inject.Inject

/**
 * Fetches the account's schedule from the server after signing in, while schedules are enabled.
 */
class PrefetchAvailabilityScheduleIfEnabledOnSignInUseCase @Inject constructor(
    private val getRemoteAvailabilitySchedule: GetRemoteAvailabilityScheduleUseCase,
    private val config: Config
) {
    suspend fun prefetch(account: Account) {
        if (config.silenceSchedulingEnabled.value && account.mesh) {
            getRemoteAvailabilitySchedule(account)
        }
    }
}
