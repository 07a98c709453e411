package com.seldezo.call

/**
 * Outcome of placeCall: started with a call id, or rejected with a reason.
 */
sealed class PlaceResult {
    data class Started(
        val callId: String
    ) : PlaceResult()

    data class Rejected(
        val reason: RejectionReason
    ) : PlaceResult()
}
