package com.seldezo.core.twofa

import com.seldezo.accounts.Account
import com.seldezo.client.core.events.EventImpl
import com.seldezo.core.SignInType
import com.seldezo.core.analytics.SignInContext

/**
 * The server wants a two-factor code to sign the account in; email tells where the code was sent.
 */
class TwoFactorEvent(
    val email: String?,
    val signInContext: SignInContext?,
    val signInType: SignInType?,
    val account: Account,
) : EventImpl(TYPE) {
    companion object {
        const val TYPE = 213
    }
}
