package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.Logger
import javax.inject.Inject
import org.json.JSONObject

/**
 * Applies the other users' silenced-messages status from the sign-in response ("users_schedule").
 */
class ProcessContactsSilencedMessagesStatusFromLoginUseCase @Inject constructor(
    private val logger: Logger,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val handleNetworkUsersScheduleUpdate: HandleNetworkUsersScheduleUpdateUseCase
) {
    operator fun invoke(login: JSONObject) {
        val users = login.optJSONArray("users_schedule") ?: return
        if (getActiveAccountUseCase() == null) {
            logger.writeError("(SCHEDULE) Users schedule received without an active account")
            return
        }
        handleNetworkUsersScheduleUpdate(users)
    }
}
