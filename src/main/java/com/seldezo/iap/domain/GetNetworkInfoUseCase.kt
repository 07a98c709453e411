package com.seldezo.iap.domain

import com.seldezo.iap.model.NetworkInfoResponse

/**
 * Fetches the subscription information of a Seldezo Work network.
 */
interface GetNetworkInfoUseCase {
    suspend operator fun invoke(network: String): NetworkInfoResponse
}
