/*
 * Summarizes a connection attempt: parallel mode, the winning connection if any, and failures.
 */
package com.seldezo.network

data class ConnectionAttemptResult(
    val parallel: Boolean,
    val success: ConnectionResult.Success?,
    val failed: List<ConnectionResult.Error>?
)
