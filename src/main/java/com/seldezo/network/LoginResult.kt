/*
 * Pairs an account and network address with an optional login response.
 */
package com.seldezo.network

import com.seldezo.accounts.Account
import com.seldezo.core.NetworkAddress
import com.seldezo.core.login.LoginResponse

data class LoginResult(val account: Account, val address: NetworkAddress, val loginResponse: LoginResponse?)
