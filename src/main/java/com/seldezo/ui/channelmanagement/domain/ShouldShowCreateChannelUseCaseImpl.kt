package com.seldezo.ui.channelmanagement.domain

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import javax.inject.Inject

/** Channel management is for the admins of work networks, where the config allows it. */
class ShouldShowCreateChannelUseCaseImpl @Inject constructor(
    private val config: Config,
    private val accounts: Accounts,
) : ShouldShowCreateChannelUseCase {
    override fun invoke(): Boolean {
        val account = accounts.current
        return config.allowChannelManagement.value == true && account.mesh && account.contactList.isAdmin
    }
}
