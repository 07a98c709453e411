package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import javax.inject.Inject

/**
 * The main menu offers silencing messages to signed-in Seldezo Work accounts while schedules are
 * enabled.
 */
class ShouldShowSilenceMessagesMainMenuOptionsUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val config: Config
) {
    operator fun invoke(): Boolean {
        val account = getActiveAccountUseCase() ?: return false
        return account.valid && account.mesh && config.silenceSchedulingEnabled.value
    }
}
