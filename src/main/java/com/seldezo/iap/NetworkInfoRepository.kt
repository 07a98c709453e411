package com.seldezo.iap

import com.seldezo.iap.model.NetworkInfoResponse

/**
 * Reads the subscription information of a Seldezo Work network from the network's server.
 */
interface NetworkInfoRepository {
    suspend fun getNetworkInfo(network: String): NetworkInfoResponse
}
