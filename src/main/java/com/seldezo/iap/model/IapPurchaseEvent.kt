package com.seldezo.iap.model

/**
 * Represents events related to IAP purchases.
 */
sealed class IapPurchaseEvent {

    /**
     * Represents the successful completion of an IAP purchase.
     */
    data object Success : IapPurchaseEvent()

    /**
     * Represents a failed IAP purchase.
     *
     * @param errorCode Error code of the failure.
     */
    data class Failure(
        val errorCode: Int
    ) : IapPurchaseEvent()

    /**
     * Represents a user-cancelled IAP purchase.
     */
    data object UserCancelled : IapPurchaseEvent()

    /**
     * Represents a canceled IAP purchase with a message.
     */
    data class Canceled(
        val message: String
    ) : IapPurchaseEvent()

}
