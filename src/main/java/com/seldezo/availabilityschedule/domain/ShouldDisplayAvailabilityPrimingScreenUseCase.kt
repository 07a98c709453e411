package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.Account
import com.seldezo.config.Config
import com.seldezo.core.PersistingStorage
import javax.inject.Inject

/**
 * The availability priming screen is shown once per account: on the first return to the app after
 * the account sent its first message, while schedules are enabled.
 */
class ShouldDisplayAvailabilityPrimingScreenUseCase @Inject constructor(
    private val config: Config,
    private val persistingStorage: PersistingStorage
) {
    fun check(account: Account, type: AvailabilityPrimingScreenCheckType, resumed: Boolean): Boolean {
        if (!config.silenceSchedulingEnabled.value || !account.valid || !account.mesh) {
            return false
        }
        val key = KEY_PREFIX + account.networkUrl + "/" + account.username
        val state = persistingStorage.getInt(key, STATE_NONE)
        return when (type) {
            AvailabilityPrimingScreenCheckType.FIRST_MESSAGE -> {
                if (state == STATE_NONE) {
                    persistingStorage.put(key, STATE_PENDING)
                }
                false
            }
            AvailabilityPrimingScreenCheckType.RESUME -> {
                if (resumed && state == STATE_PENDING) {
                    persistingStorage.put(key, STATE_SHOWN)
                    true
                } else {
                    false
                }
            }
        }
    }

    private companion object {
        const val KEY_PREFIX = "availabilityPrimingScreen:"
        const val STATE_NONE = 0
        const val STATE_PENDING = 1
        const val STATE_SHOWN = 2
    }
}
