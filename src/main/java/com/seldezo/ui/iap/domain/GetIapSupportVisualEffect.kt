package com.seldezo.ui.iap.domain

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.ui.iap.model.IapSupportFormVisualEffect
import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource
import javax.inject.Inject

/** What asking for subscription support shows: the form, or why it can't be sent now. */
class GetIapSupportVisualEffect @Inject constructor(
    private val throttling: IapSupportCheckThrottlingUseCase,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
) {
    operator fun invoke(purchaseAttemptedProductSku: String?, source: IapSupportAnalyticsSource): IapSupportFormVisualEffect {
        val account = getActiveAccountUseCase() ?: return IapSupportFormVisualEffect.UnknownErrorBottomSheet
        return if (throttling.isThrottled(account)) {
            IapSupportFormVisualEffect.ThrottledBottomSheet
        } else {
            IapSupportFormVisualEffect.SupportFormBottomSheet(source)
        }
    }
}
