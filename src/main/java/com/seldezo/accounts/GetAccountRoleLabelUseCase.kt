package com.seldezo.accounts

/**
 * The role label shown for the account's user, or null when the role gets none.
 */
interface GetAccountRoleLabelUseCase {
    operator fun invoke(account: Account): AccountUserRoleLabel?
}
