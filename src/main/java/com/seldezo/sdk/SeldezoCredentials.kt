package com.seldezo.sdk

/**
 * Seldezo API credentials used to authenticate the user.
 */
data class SeldezoCredentials(

    /**
     * Seldezo Work network name when using a Seldezo Work account, or empty string
     * for consumer accounts.
     */
    val network: String,

    /**
     * Username.
     */
    val username: String,

    /**
     * Password.
     */
    val password: String
)
