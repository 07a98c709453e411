package com.seldezo.ui.iap.domain

import com.seldezo.accounts.Account
import com.seldezo.util.Time
import javax.inject.Inject

/** What the work tab offers an account: nothing, the trial, or the subscription. */
class GetSeldezoWorkTabStateUseCase @Inject constructor(
    private val time: Time,
) {
    enum class State { HIDDEN, TRIAL_ACTIVE, TRIAL_EXPIRED, SUBSCRIBE }

    operator fun invoke(account: Account?): State {
        if (account == null || !account.mesh) return State.HIDDEN
        if (!account.trialNetwork) return State.SUBSCRIBE
        val elapsedDays = ((time.systemTime - account.trialNetworkDaysLeftStartTime) / DAY_MS).toInt()
        return if (account.trialNetworkDaysLeftAsOfStartTime - elapsedDays > 0) State.TRIAL_ACTIVE else State.TRIAL_EXPIRED
    }

    private companion object {
        const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
