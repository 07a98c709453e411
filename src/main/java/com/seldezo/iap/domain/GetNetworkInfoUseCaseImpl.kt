package com.seldezo.iap.domain

import com.seldezo.iap.NetworkInfoRepository
import com.seldezo.iap.model.NetworkInfoResponse
import javax.inject.Inject

class GetNetworkInfoUseCaseImpl @Inject constructor(
    private val repository: NetworkInfoRepository
) : GetNetworkInfoUseCase {
    override suspend fun invoke(network: String): NetworkInfoResponse = repository.getNetworkInfo(network)
}
