package com.seldezo.availabilityschedule.domain

import com.seldezo.core.Logger
import javax.inject.Inject
import org.json.JSONObject

/**
 * Handles the server's "users_schedule_update" command: its "users" list carries the
 * silenced-messages status of the account itself and of other users.
 */
class ProcessUsersScheduleUpdateCommandUseCase @Inject constructor(
    private val handleCurrentAccountScheduleUsersUpdate: HandleCurrentAccountScheduleUsersUpdateUseCase,
    private val handleNetworkUsersScheduleUpdate: HandleNetworkUsersScheduleUpdateUseCase,
    private val logger: Logger
) {
    fun execute(command: JSONObject) {
        val users = command.optJSONArray("users")
        if (users == null) {
            logger.writeError("(SCHEDULE) Schedule update without users")
            return
        }
        handleCurrentAccountScheduleUsersUpdate(users)
        handleNetworkUsersScheduleUpdate(users)
    }
}
