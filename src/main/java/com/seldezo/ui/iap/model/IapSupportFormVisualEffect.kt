/*
 * Lists the support form's UI outcomes: the form sheet for a source, a toast showing an email,
 * throttled or unknown-error sheets, or nothing.
 */
package com.seldezo.ui.iap.model

import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource

sealed class IapSupportFormVisualEffect {
    data class SupportFormBottomSheet(val source: IapSupportAnalyticsSource) : IapSupportFormVisualEffect()
    data class ConfirmationToast(val email: String) : IapSupportFormVisualEffect()
    data object ThrottledBottomSheet : IapSupportFormVisualEffect()
    data object UnknownErrorBottomSheet : IapSupportFormVisualEffect()
    data object None : IapSupportFormVisualEffect()
}
