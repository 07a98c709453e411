package com.seldezo.ui.iap

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.SubscriptionManagementAnalytics
import javax.inject.Inject
import javax.inject.Provider

/**
 * Reports what the network owner does on the subscription screens: which screens are shown, the
 * plans and seat counts picked, and the buttons pressed. The current number of users goes with
 * each event when it is known.
 */
class SubscriptionManagementAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>,
) : SubscriptionManagementAnalytics {

    override fun trackScreenViewSubscriptionOptions(source: String?, numberOfUsers: Int?) =
        track(screenView(SCREEN_SUBSCRIPTION_OPTIONS).addProperty("source", source), numberOfUsers)

    override fun trackScreenViewManageSubscription(source: String?, numberOfUsers: Int?) =
        track(screenView(SCREEN_MANAGE_SUBSCRIPTION).addProperty("source", source), numberOfUsers)

    override fun trackSubscriptionOptionsManageSubscriptionButtonClick(numberOfUsers: Int?) =
        track(buttonClick(SCREEN_SUBSCRIPTION_OPTIONS, "manage_subscription"), numberOfUsers)

    override fun trackSubscriptionOptionsCancelSubscriptionButtonClick(numberOfUsers: Int?) =
        track(buttonClick(SCREEN_SUBSCRIPTION_OPTIONS, "cancel_subscription"), numberOfUsers)

    override fun trackSubscriptionCancelPrimaryCtaButtonClick() =
        track(buttonClick(SCREEN_CANCEL_SUBSCRIPTION, "primary_cta"), null)

    override fun trackSubscriptionCancelSecondaryCtaButtonClick() =
        track(buttonClick(SCREEN_CANCEL_SUBSCRIPTION, "secondary_cta"), null)

    override fun trackManageSubscriptionSelectPricingPlanCoreButtonClick(currentNumberOfUsers: Int) =
        track(buttonClick(SCREEN_MANAGE_SUBSCRIPTION, "select_plan").addProperty("plan", "core"), currentNumberOfUsers)

    override fun trackManageSubscriptionSelectPricingPlanPlusButtonClick(currentNumberOfUsers: Int) =
        track(buttonClick(SCREEN_MANAGE_SUBSCRIPTION, "select_plan").addProperty("plan", "plus"), currentNumberOfUsers)

    override fun trackManageSubscriptionSelectUserCountButtonClick(userSelectedCount: Int, currentPlanUserCount: Int) =
        track(
            buttonClick(SCREEN_MANAGE_SUBSCRIPTION, "select_user_count")
                .addProperty("selected_user_count", userSelectedCount),
            currentPlanUserCount
        )

    override fun trackManageSubscriptionDisplaySubscriptionUserOptionsButtonClick(currentNumberOfUsers: Int) =
        track(buttonClick(SCREEN_MANAGE_SUBSCRIPTION, "display_user_options"), currentNumberOfUsers)

    override fun trackManageSubscriptionSubmitChangesButtonClick(numberOfUsers: Int?) =
        track(buttonClick(SCREEN_MANAGE_SUBSCRIPTION, "submit_changes"), numberOfUsers)

    private fun screenView(screen: String): BaseAnalyticsEvent =
        BaseAnalyticsEvent("screen_view").addProperty("screen_name", screen)

    private fun buttonClick(screen: String, action: String): BaseAnalyticsEvent =
        BaseAnalyticsEvent("button_click")
            .addProperty("screen_name", screen)
            .addProperty("action_type", action)

    private fun track(event: BaseAnalyticsEvent, numberOfUsers: Int?) {
        if (numberOfUsers != null) {
            event.addProperty("number_of_users", numberOfUsers)
        }
        analyticsProvider.get().trackEvent(event)
    }

    private companion object {
        const val SCREEN_SUBSCRIPTION_OPTIONS = "subscription_options"
        const val SCREEN_MANAGE_SUBSCRIPTION = "manage_subscription"
        const val SCREEN_CANCEL_SUBSCRIPTION = "cancel_subscription"
    }
}
