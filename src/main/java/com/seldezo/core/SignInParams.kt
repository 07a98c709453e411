package com.seldezo.core

import com.seldezo.accounts.Account
import com.seldezo.core.analytics.SignInContext

/**
 * A sign-in kept to be made later (after a sign-out that had to wait).
 */
data class SignInParams(
    val account: Account?,
    val context: SignInContext?,
    val workflow: SignInWorkflow?,
)
