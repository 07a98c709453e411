package com.seldezo.call.control

import com.seldezo.accounts.Account
import com.seldezo.accounts.GetActiveAccountUseCase

/**
 * Reports that no account is active, so held contacts are used as they are.
 */
internal object NoActiveAccount : GetActiveAccountUseCase {
    override fun invoke(): Account? = null
}
