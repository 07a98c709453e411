package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountSettings
import com.seldezo.accounts.Accounts
import javax.inject.Inject
import org.json.JSONObject

/**
 * Stores an account with the settings, contacts and ad hoc conversations that came with it.
 */
class AddAccountUseCase @Inject constructor(
    private val accounts: Accounts,
) {
    operator fun invoke(account: Account, settings: AccountSettings, contacts: JSONObject?, adhocs: JSONObject?): Boolean {
        if (!accounts.add(account)) {
            return false
        }
        val stored = accounts.get(account) ?: return false
        stored.settings.loadFromJson(settings.toJson())
        stored.settings.saveNow()
        if (contacts != null) {
            stored.contacts = contacts
        }
        if (adhocs != null) {
            stored.adhocs = adhocs
        }
        return true
    }
}
