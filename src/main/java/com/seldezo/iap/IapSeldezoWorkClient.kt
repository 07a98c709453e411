package com.seldezo.iap

/**
 * Registers the Google Play subscriptions bought for a Seldezo Work network with the network.
 */
interface IapSeldezoWorkClient {
    fun init()
}
