/*
 * Applies a schedule edit for an account by first reading the stored schedule, then choosing among
 * four outcomes: a first full save, a local save, a silence-mode update, or nothing. The branch is
 * picked by two separate checks: isDifferent on the two schedules, and a direct compare of the
 * enabled flags.
 */
package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import com.seldezo.silencemessages.isDifferent
import javax.inject.Inject

class SaveAccountAvailabilityScheduleUseCaseImpl @Inject constructor(
    private val availabilityScheduleRepository: AvailabilityScheduleRepository,
) : SaveAccountAvailabilityScheduleUseCase {

    override suspend fun save(accountAvailabilityScheduleToSave: AccountAvailabilitySchedule, account: Account) {
        val current = availabilityScheduleRepository.getSchedule(account)

        // Only this first-save branch sets savedOnServer to true, and later edits are saved
        // without touching that flag.
        if (current == null) {
            // No saved schedule yet — save and mark as saved on server
            availabilityScheduleRepository.saveSchedule(account, accountAvailabilityScheduleToSave.copy(savedOnServer = true))
            return
        }

        val schedulesDiffer = isDifferent(current, accountAvailabilityScheduleToSave)
        val enabledDiffers = current.enabled != accountAvailabilityScheduleToSave.enabled

        when {
            schedulesDiffer -> {
                // Save new schedule locally; if enable flag also changed — update silence mode
                availabilityScheduleRepository.saveScheduleLocally(account, accountAvailabilityScheduleToSave)
                if (enabledDiffers) {
                    // When both checks are true, both calls run, local save first. For example,
                    // stored enabled=false and a new schedule with other hours and enabled=true
                    // gives saveScheduleLocally and then updateSilenceMode(account, schedule,
                    // true).
                    availabilityScheduleRepository.updateSilenceMode(account, accountAvailabilityScheduleToSave, accountAvailabilityScheduleToSave.enabled)
                }
            }
            // This branch runs only when isDifferent returned false, so the schedule itself is
            // never saved here.
            enabledDiffers -> {
                // Schedule same, only enable flag toggled — update silence mode
                availabilityScheduleRepository.updateSilenceMode(account, accountAvailabilityScheduleToSave, accountAvailabilityScheduleToSave.enabled)
            }
            else -> {
                // Nothing changed
            }
        }
    }
}
