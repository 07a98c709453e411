/*
 * Describes which kind of sign-in a workflow performs, each variant carrying the account or flag
 * data it needs plus an optional originalSignInType. AddAccount fixes that type to ADD_ACCOUNT,
 * while Standard and Emergency leave it null.
 */
package com.seldezo.core

import com.seldezo.accounts.Account
import com.seldezo.contacts.Contact

sealed class SignInWorkflowType(
    open val originalSignInType: SignInType? = null,
) {
    open class ExistingAccount
        @JvmOverloads
        constructor(
            val account: Account,
            val contactToActivate: Contact? = null,
            override val originalSignInType: SignInType? = null,
        ) : SignInWorkflowType(originalSignInType)

    class AddAccount(
        val account: Account,
    ) : SignInWorkflowType(SignInType.ADD_ACCOUNT)

    /**
     * Reuses ExistingAccount with no contact to activate and a null originalSignInType.
     */
    class AccountsList(
        account: Account,
    ) : ExistingAccount(account)

    /**
     * lastSignInType is passed on as originalSignInType; contactToActivate stays null.
     */
    class StartShift(
        val updateProfile: (() -> Unit)?,
        account: Account,
        lastSignInType: SignInType? = null,
    ) : ExistingAccount(account, originalSignInType = lastSignInType)

    data object Standard : SignInWorkflowType()

    data object Emergency : SignInWorkflowType()
}
