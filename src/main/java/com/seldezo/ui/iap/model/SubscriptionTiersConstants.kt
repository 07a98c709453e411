package com.seldezo.ui.iap.model

/** Values shared by the subscription tier screens. */
object SubscriptionTiersConstants {
    /** The user counts offered before the store has told which plans exist. */
    val defaultUserCountOptions: List<Int> = listOf(3, 5, 10, 15, 20, 25, 30, 40, 50)
}
