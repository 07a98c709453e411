package com.seldezo.ui.singin

import com.seldezo.accounts.Account

/**
 * Turns a keyword typed on the sign-in screen (an organization's name) into a ready SSO account
 * for that organization's identity provider, or null when the keyword is not known.
 */
interface CreateCustomSsoAccountsUseCase {
    operator fun invoke(keyword: String?): Account?
}
