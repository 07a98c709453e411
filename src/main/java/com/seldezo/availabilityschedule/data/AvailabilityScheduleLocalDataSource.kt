package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account
import javax.inject.Inject

/**
 * Keeps the availability schedule of an account, as JSON, in the account's settings.
 */
class AvailabilityScheduleLocalDataSource @Inject constructor() {
    fun get(account: Account): String? = account.settings.availabilitySchedule

    fun save(account: Account, json: String?) {
        account.settings.availabilitySchedule = json
    }
}
