package com.seldezo.ui.workDomainFlow.domain

import com.seldezo.ui.workDomainFlow.SuggestedNetworkNameResult
import com.seldezo.ui.workDomainFlow.data.WorkEmailRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

/** A free network name for a company; null when there is no name to look one up for. */
class GetSuggestedNetworkNameUseCase @Inject constructor(
    private val repository: WorkEmailRepository,
) {
    operator fun invoke(companyName: String): Flow<SuggestedNetworkNameResult>? {
        if (companyName.isBlank()) return null
        return repository.getSuggestedNetworkName(companyName.trim())?.map { name ->
            if (name.isNotBlank()) SuggestedNetworkNameResult.Success(name) else SuggestedNetworkNameResult.Error
        }
    }
}
