package com.seldezo.ui.workDomainFlow.domain

import com.seldezo.ui.workDomainFlow.data.WorkEmailRepository
import com.seldezo.ui.workDomainFlow.model.NetworkCheckResponse
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/**
 * Whether an email may start a trial network. The full check also looks for a trial running on
 * the email's domain; the superficial one only for a network of the email itself.
 */
class CheckAssociatedNetworkUseCase @Inject constructor(
    private val repository: WorkEmailRepository,
) {
    fun checkNetwork(accountName: String, superficialCheckOnly: Boolean): Flow<NetworkCheckResponse>? =
        repository.hasNetworkAssociated(accountName.trim(), checkDomainTrial = !superficialCheckOnly)
}
