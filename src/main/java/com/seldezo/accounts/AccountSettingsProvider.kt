package com.seldezo.accounts

/**
 * Keeps the settings of each account, loaded from storage on first use.
 */
interface AccountSettingsProvider {
    val count: Int

    /**
     * New settings that belong to no account yet.
     */
    fun make(): AccountSettings

    fun find(account: Account?): AccountSettings

    fun delete(username: String?, networkUrl: String?)
}
