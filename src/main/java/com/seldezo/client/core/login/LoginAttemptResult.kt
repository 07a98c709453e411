/*
 * Gathers what a login attempt produced: the account, server address and contact list event, plus
 * optional alternate servers, profile server and login response.
 */
package com.seldezo.client.core.login

import com.seldezo.accounts.Account
import com.seldezo.client.core.events.ContactListEvent
import com.seldezo.core.NetworkAddress
import com.seldezo.core.login.LoginResponse

data class LoginAttemptResult(
    val account: Account,
    val address: NetworkAddress,
    val contactListEvent: ContactListEvent,
    val alternateServers: Array<NetworkAddress>?,
    val profileServer: String?,
    val loginResponse: LoginResponse?
)
