package com.seldezo.client.core.availabilityschedule

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import com.seldezo.silencemessages.AccountAvailabilityScheduleUseCase
import com.seldezo.util.Time
import javax.inject.Inject

/**
 * The availability schedule of an account: the copy kept on the device, or else the one on the
 * server (which the repository then keeps on the device). Without either, the server is asked
 * again at most once per [REFRESH_INTERVAL_MS], since each status change asks.
 */
class AccountAvailabilityScheduleUseCaseImpl @Inject constructor(
    private val availabilityScheduleRepository: AvailabilityScheduleRepository,
    private val languageManager: LanguageManager,
    private val time: Time,
    private val availabilityScheduleMapper: AvailabilityScheduleMapper,
    private val formatAvailabilityScheduleUseCase: FormatAvailabilityScheduleUseCase
) : AccountAvailabilityScheduleUseCase {

    private val lastFetch = HashMap<String, Long>()

    override suspend fun getSchedule(account: Account): AccountAvailabilitySchedule? {
        val local = availabilityScheduleRepository.getSchedule(account)
        if (local != null) {
            return local
        }
        val now = time.systemTime
        val last = synchronized(lastFetch) { lastFetch[account.id] }
        if (last != null && now - last < REFRESH_INTERVAL_MS) {
            return null
        }
        synchronized(lastFetch) { lastFetch[account.id] = now }
        // Fetching keeps the schedule on the device as well.
        return availabilityScheduleRepository.fetchSchedule(account)
    }

    /**
     * The schedule as shown to the user, or the "not set" text.
     */
    suspend fun describeSchedule(account: Account): String {
        val schedule = getSchedule(account) ?: return languageManager.optString("availability_schedule_not_set")
        return formatAvailabilityScheduleUseCase.format(schedule)
    }

    /**
     * The schedule in its stored JSON form, for diagnostics.
     */
    suspend fun dumpSchedule(account: Account): String? = getSchedule(account)?.let { availabilityScheduleMapper.toJson(it) }

    private companion object {
        const val REFRESH_INTERVAL_MS = 15 * 60 * 1000L
    }
}
