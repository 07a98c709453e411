package com.seldezo.call

/**
 * Why placeCall did not start a call.
 */
enum class RejectionReason {
    /** No account is signed in. */
    NO_ACCOUNT,
    /** Another call is in progress. */
    BUSY
}
