package com.seldezo.iap

/**
 * Whether the network admin is signed in to the admin console, as the console's check reports.
 */
enum class AdminLoggedIntoConsoleStatus {
    INITIAL,
    LOGGED_IN,
    NOT_LOGGED_IN,
    NETWORK_ERROR
}
