package com.seldezo.analytics

import javax.inject.Inject
import javax.inject.Provider

class UserCategorizationAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>
) : UserCategorizationAnalytics {

    override fun userView(newUser: Boolean, cancelVisible: Boolean) {
        analyticsProvider.get().trackEvent(
            UniversalAnalyticsEvent("screen_view")
                .addProperty("screen_name", UserCategorizationAnalytics.ScreenType.Primary.text)
                .addProperty("new_user", AnalyticsUtils.booleanToOneZero(newUser))
                .addProperty("cancel_visible", AnalyticsUtils.booleanToOneZero(cancelVisible))
        )
    }

    override fun appClose(screenType: UserCategorizationAnalytics.ScreenType) {
        analyticsProvider.get().trackEvent(ChannelAnalyticsEvent.create("app_close", "screen_name", screenType.text))
    }

    override fun userFinishes(
        views: Int,
        method: UserCategorizationAnalytics.MethodType,
        primary: String?,
        secondary: String?,
        newUser: Boolean,
        cancelVisible: Boolean
    ) {
        analyticsProvider.get().trackEvent(
            UniversalAnalyticsEvent("user_survey_finished")
                .addProperty("views", views)
                .addProperty("method", method.text)
                .addProperty("primary", primary)
                .addProperty("secondary", secondary)
                .addProperty("new_user", AnalyticsUtils.booleanToOneZero(newUser))
                .addProperty("cancel_visible", AnalyticsUtils.booleanToOneZero(cancelVisible))
        )
    }
}
