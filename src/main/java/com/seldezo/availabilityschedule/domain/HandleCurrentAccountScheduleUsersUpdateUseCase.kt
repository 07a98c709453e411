package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.Contact
import javax.inject.Inject
import org.json.JSONArray

/**
 * Picks the entry of the active account out of a list of users' schedule statuses and applies it.
 * Returns whether the list held one.
 */
class HandleCurrentAccountScheduleUsersUpdateUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val setAccountSilencedMessagesModeFromRemote: SetAccountSilencedMessagesModeFromRemoteUseCase
) {
    operator fun invoke(users: JSONArray): Boolean {
        val account = getActiveAccountUseCase() ?: return false
        for (i in 0 until users.length()) {
            val entry = users.optJSONObject(i) ?: continue
            if (Contact.isSameName(entry.optString("name"), account.username)) {
                setAccountSilencedMessagesModeFromRemote(account, entry.optString("status") == "silenced")
                return true
            }
        }
        return false
    }
}
