/*
 * Holds either a ConnectionResult.Success or an error code and description.
 */
package com.seldezo.network

sealed class SupernodeSignInResult {
    data class Success(val success: ConnectionResult.Success) : SupernodeSignInResult()

    data class Error(val code: Int, val description: String) : SupernodeSignInResult()
}
