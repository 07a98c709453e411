package com.seldezo.network

/**
 * The outcome of reconnecting to the current supernode without a full sign-in.
 */
enum class SupernodeFastSignInResult {
    Success,
    Error,

    /**
     * The supernode could not be reached at all.
     */
    CantConnect
}
