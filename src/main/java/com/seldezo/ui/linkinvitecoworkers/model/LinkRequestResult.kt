package com.seldezo.ui.linkinvitecoworkers.model

/**
 * Sealed class for representing the result of a link request
 */
sealed class LinkRequestResult {

    /**
     * No request has been made yet
     */
    data object NoRequest : LinkRequestResult()

    /**
     * Success result containing the link and expiration
     *
     * @param link The generated link
     * @param expire The expiration timestamp
     */
    data class Success(val link: String, val expire: Long?) : LinkRequestResult()

    /**
     * Error result for only trial networks
     */
    data object OnlyTrialNetworks : LinkRequestResult()

    /**
     * Error result containing the error message
     */
    data class Error(val message: String) : LinkRequestResult()

    /**
     * Error result for network full
     */
    data object NetworkFull : LinkRequestResult()

    /**
     * Error result for invite code creation failure
     */
    data object InviteCodeCreationFailure : LinkRequestResult()

    /**
     * Error result for only being a network owner
     */
    data object OnlyNetworkOwner : LinkRequestResult()

    /**
     * Error result for unknown error
     */
    data object UnknownError : LinkRequestResult()
}
