package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.core.events.ContactListChangedEventImpl
import com.seldezo.core.CommandRunner
import com.seldezo.core.Logger
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import org.json.JSONArray

/**
 * Applies the silenced-messages status of other users, given as a list of {"name", "status"} with
 * status "silenced" or "available", to the contact list of the active account.
 */
class HandleNetworkUsersScheduleUpdateUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val pttBus: PttBus,
    private val commandRunner: CommandRunner,
    private val applySilencedMessagesStatusForContact: ApplySilencedMessagesStatusForContactUseCase,
    private val logger: Logger
) {
    operator fun invoke(users: JSONArray) {
        commandRunner.queueCommand {
            val account = getActiveAccountUseCase() ?: return@queueCommand
            var changed = false
            for (i in 0 until users.length()) {
                val entry = users.optJSONObject(i) ?: continue
                val name = entry.optString("name")
                val user = account.contactList.getUser(name)
                if (user == null) {
                    logger.write("(SCHEDULE) Skipping schedule status of $name (not a contact)")
                    continue
                }
                changed = applySilencedMessagesStatusForContact(user, entry.optString("status") == SILENCED) || changed
            }
            if (changed) {
                pttBus.post(ContactListChangedEventImpl(false, true, false, false))
            }
        }
    }

    private companion object {
        const val SILENCED = "silenced"
    }
}
