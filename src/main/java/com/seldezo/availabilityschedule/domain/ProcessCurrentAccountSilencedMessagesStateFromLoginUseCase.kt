package com.seldezo.availabilityschedule.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import javax.inject.Inject
import org.json.JSONObject

/**
 * Applies the account's own silenced-messages mode from the sign-in response ("schedule_status",
 * "silenced" or "available").
 */
class ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val setAccountSilencedMessagesModeFromRemote: SetAccountSilencedMessagesModeFromRemoteUseCase
) {
    operator fun invoke(login: JSONObject) {
        if (!login.has(STATUS)) {
            return
        }
        val account = getActiveAccountUseCase() ?: return
        setAccountSilencedMessagesModeFromRemote(account, login.optString(STATUS) == "silenced")
    }

    private companion object {
        const val STATUS = "schedule_status"
    }
}
