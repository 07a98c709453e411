package com.seldezo.analytics

/**
 * The screens that show and change the work subscription. User counts are those of the
 * subscription plan, null when no plan is known.
 */
interface SubscriptionManagementAnalytics {
    fun trackScreenViewSubscriptionOptions(source: String?, numberOfUsers: Int?)

    fun trackScreenViewManageSubscription(source: String?, numberOfUsers: Int?)

    fun trackSubscriptionOptionsManageSubscriptionButtonClick(numberOfUsers: Int?)

    fun trackSubscriptionOptionsCancelSubscriptionButtonClick(numberOfUsers: Int?)

    fun trackSubscriptionCancelPrimaryCtaButtonClick()

    fun trackSubscriptionCancelSecondaryCtaButtonClick()

    fun trackManageSubscriptionSelectPricingPlanCoreButtonClick(currentNumberOfUsers: Int)

    fun trackManageSubscriptionSelectPricingPlanPlusButtonClick(currentNumberOfUsers: Int)

    fun trackManageSubscriptionSelectUserCountButtonClick(userSelectedCount: Int, currentPlanUserCount: Int)

    fun trackManageSubscriptionDisplaySubscriptionUserOptionsButtonClick(currentNumberOfUsers: Int)

    fun trackManageSubscriptionSubmitChangesButtonClick(numberOfUsers: Int?)
}
