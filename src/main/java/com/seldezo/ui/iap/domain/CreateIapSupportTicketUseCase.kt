package com.seldezo.ui.iap.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.FirebaseConfig
import com.seldezo.ui.iap.data.IapSupportRepository
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportResponse
import com.seldezo.ui.workDomainFlow.analytics.IapSupportFormResult
import com.seldezo.util.Time
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import javax.inject.Inject

/** Sends a support request about the subscription and tells how it went. */
class CreateIapSupportTicketUseCase @Inject constructor(
    private val repository: IapSupportRepository,
    private val firebaseConfig: FirebaseConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val time: Time,
    private val throttling: IapSupportCheckThrottlingUseCase,
) {
    operator fun invoke(category: IapSupportCategory): Flow<IapSupportFormResult> {
        val account = getActiveAccountUseCase()
        if (!firebaseConfig.enableIapSupportForm || account == null) return flowOf(IapSupportFormResult.ERROR)
        return repository.createSupportTicket(category).map { response ->
            when (response) {
                is IapSupportResponse.Success -> {
                    throttling.markRequested(account)
                    IapSupportFormResult.SUBMITTED
                }
                is IapSupportResponse.Error.ThrottleError -> {
                    throttling.markRequested(account)
                    IapSupportFormResult.ERROR
                }
                else -> IapSupportFormResult.ERROR
            }
        }
    }
}
