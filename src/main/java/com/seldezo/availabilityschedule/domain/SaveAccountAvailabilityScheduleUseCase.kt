package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.silencemessages.AccountAvailabilitySchedule

interface SaveAccountAvailabilityScheduleUseCase {
    suspend fun save(accountAvailabilityScheduleToSave: AccountAvailabilitySchedule, account: Account)
}
