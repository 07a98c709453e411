package com.seldezo.analytics

import javax.inject.Inject
import javax.inject.Provider

class QuickJoinAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>
) : QuickJoinAnalytics {

    override fun trackScreenView(source: String?) {
        analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create("screen_view", "screen_name", SCREEN_NAME, "source", source)
        )
    }

    override fun trackButtonNext(source: String?) = trackButton(source, "next")

    override fun trackButtonReset(source: String?) = trackButton(source, "reset")

    override fun trackButtonAddEmailOrSms(source: String?) = trackButton(source, "add_email_or_sms")

    override fun trackSignupLinkCopied(source: String?, linkReceived: Boolean) {
        analyticsProvider.get().trackEvent(
            ChannelAnalyticsEvent.create("signup_link_copied", "source", source)
                .addProperty("result", if (linkReceived) "opened" else "failed_load")
                .addProperty("status", if (linkReceived) "1" else "0")
        )
    }

    private fun trackButton(source: String?, action: String) {
        analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create("button_click", "screen_name", SCREEN_NAME, "action_type", action)
                .addProperty("source", source)
        )
    }

    private companion object {
        const val SCREEN_NAME = "QuickJoin"
    }
}
