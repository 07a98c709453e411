package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account
import com.seldezo.silencemessages.AccountAvailabilitySchedule

/**
 * The availability schedules of the accounts: kept locally and on the network's server.
 */
interface AvailabilityScheduleRepository {
    suspend fun getSchedule(account: Account): AccountAvailabilitySchedule?

    /**
     * Fetches the schedule from the server and keeps it locally; null when there is none.
     */
    suspend fun fetchSchedule(account: Account): AccountAvailabilitySchedule?

    /**
     * Saves a new schedule locally and creates it on the server; returns whether the server took it.
     */
    suspend fun saveSchedule(account: Account, schedule: AccountAvailabilitySchedule): Boolean

    /**
     * Saves a changed schedule locally and updates it on the server.
     */
    suspend fun saveScheduleLocally(account: Account, schedule: AccountAvailabilitySchedule)

    /**
     * Turns the schedule on or off, locally and on the server.
     */
    suspend fun updateSilenceMode(account: Account, schedule: AccountAvailabilitySchedule, enabled: Boolean)

    suspend fun deleteAvailabilitySchedule(account: Account)
}
