package com.seldezo.consumer

/**
 * Where the user was offered the upsell screen.
 */
enum class ConsumerUpsellType {
    FROM_SELDEZO_WORK_SIGNIN,
    FROM_CONSUMER_SIGNIN,
    FROM_ADD_ACCOUNT,
}
