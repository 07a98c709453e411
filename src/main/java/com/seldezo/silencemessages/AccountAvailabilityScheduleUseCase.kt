package com.seldezo.silencemessages

import com.seldezo.accounts.Account

/**
 * The availability schedule of an account, as stored for it.
 */
interface AccountAvailabilityScheduleUseCase {
    suspend fun getSchedule(account: Account): AccountAvailabilitySchedule?
}
