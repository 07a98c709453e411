package com.seldezo.ui.workDomainFlow.analytics

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.crypto.Crypto
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin
import javax.inject.Inject

/**
 * Analytics of the work sign-up screens and of the subscription support form. Each event names
 * the screen and where the flow was started from; names of networks go out hashed.
 */
class WorkDomainAnalyticsHelper @Inject constructor(
    private val analytics: AnalyticsController,
    private val accounts: Accounts,
    private val crypto: Crypto,
) {
    fun logScreenView(screen: WorkDomainScreenName, origin: NativeFlowOrigin?) {
        analytics.trackEvent(
            UniversalAnalyticsEvent(SCREEN_VIEW)
                .addProperty(SCREEN_NAME, screen.value)
                .addProperty(SOURCE, sourceOf(origin))
        )
    }

    fun trackScreenView(screen: WorkDomainScreenName, origin: NativeFlowOrigin?) = logScreenView(screen, origin)

    fun trackAction(
        screen: WorkDomainScreenName,
        origin: NativeFlowOrigin?,
        action: String,
        target: String?,
        durationMs: Long,
    ) = logScreenAction(screen, origin, action, target, durationMs)

    fun logScreenAction(
        screen: WorkDomainScreenName,
        origin: NativeFlowOrigin?,
        actionName: String,
        hyperlinkText: String?,
        timeSpent: Long,
    ) {
        analytics.trackEvent(
            UniversalAnalyticsEvent(BUTTON_CLICK)
                .addProperty(SCREEN_NAME, screen.value)
                .addProperty(SOURCE, sourceOf(origin))
                .addProperty(ACTION_TYPE, actionName)
                .addProperty(CLICK_TEXT, hyperlinkText)
                .addProperty(SCREEN_TIME, timeSpent)
        )
    }

    /** Like [logScreenAction], for actions that are not taps on a button. */
    fun logScreenActionEvent(
        screen: WorkDomainScreenName,
        origin: NativeFlowOrigin,
        actionName: String,
        hyperlinkText: String?,
        timeSpentMs: Long,
    ) {
        analytics.trackEvent(
            UniversalAnalyticsEvent(SCREEN_ACTION)
                .addProperty(SCREEN_NAME, screen.value)
                .addProperty(SOURCE, sourceOf(origin))
                .addProperty(ACTION_TYPE, actionName)
                .addProperty(CLICK_TEXT, hyperlinkText)
                .addProperty(SCREEN_TIME, timeSpentMs)
        )
    }

    /** The network name the user chose, and whether it is the one suggested. */
    fun logNetworkChosen(origin: NativeFlowOrigin, chosenNetworkName: String, suggestedNetworkName: String) {
        analytics.trackEvent(
            UniversalAnalyticsEvent("network_name_chosen")
                .addProperty(SOURCE, sourceOf(origin))
                .addProperty("network_id", crypto.md5hex(chosenNetworkName.lowercase()))
                .addProperty("suggested", chosenNetworkName.equals(suggestedNetworkName, ignoreCase = true))
        )
    }

    /** A consumer account was created in the sign-up. */
    fun trackAccountCreated() {
        analytics.trackEvent(
            UniversalAnalyticsEvent("account_created")
                .addProperty(SOURCE, AnalyticsSource.SignUp.value)
                .addProperty("account_status", accounts.current.accountStatusAnalyticName)
        )
    }

    fun trackIapSupportFormOpened(source: IapSupportAnalyticsSource) {
        analytics.trackEvent(
            UniversalAnalyticsEvent("iap_support_form_view").addProperty(SOURCE, source.value)
        )
    }

    fun trackIapSupportFormResult(
        category: IapSupportCategory?,
        source: IapSupportAnalyticsSource,
        timeElapsedMillis: Long,
        result: IapSupportFormResult,
    ) {
        analytics.trackEvent(
            UniversalAnalyticsEvent("iap_support_form_result")
                .addProperty(SOURCE, source.value)
                .addProperty("category", category?.value)
                .addProperty("result", result.value)
                .addProperty(SCREEN_TIME, timeElapsedMillis)
        )
    }

    private fun sourceOf(origin: NativeFlowOrigin?): String? = when (origin) {
        null -> null
        NativeFlowOrigin.SeldezoWorkTab -> AnalyticsSource.SeldezoWorkTab.value
        NativeFlowOrigin.EmergencyUpsell -> AnalyticsSource.EmergencyUpsell.value
        NativeFlowOrigin.SignUp -> AnalyticsSource.SignUp.value
    }

    private companion object {
        const val SCREEN_VIEW = "screen_view"
        const val SCREEN_ACTION = "screen_action"
        const val BUTTON_CLICK = "button_click"
        const val SCREEN_NAME = "screen_name"
        const val SOURCE = "source"
        const val ACTION_TYPE = "action_type"
        const val CLICK_TEXT = "click_text"
        const val SCREEN_TIME = "screen_time"
    }
}
