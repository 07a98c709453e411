package com.seldezo.dispatch.analytics

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.core.Customization
import com.seldezo.core.Customizations
import com.seldezo.crypto.Crypto
import com.seldezo.plugins.dispatch.DispatchAnalytics
import com.seldezo.plugins.dispatch.DispatchCall
import dagger.Lazy
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

/**
 * The dispatch call events of one dispatch channel. User and channel names are reported only as
 * hashed ids.
 */
class DispatchAnalyticsImpl @AssistedInject constructor(
    private val analytics: AnalyticsController,
    private val crypto: Crypto,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val customizations: Lazy<Customizations>,
    @Assisted private val channelName: String?,
) : DispatchAnalytics {

    @AssistedFactory
    interface Factory {
        fun create(channelName: String?): DispatchAnalyticsImpl
    }

    override fun onCallInitiated(method: DispatchAnalytics.CallMethod, outcome: DispatchAnalytics.CallOutcome, targetUser: String) {
        analytics.trackEvent(
            createEvent("dispatch_call_initiated")
                .addProperty("method", method.text)
                .addProperty("outcome", outcome.text)
                .addProperty("target_user_id", hash(targetUser))
        )
    }

    override fun onCallTaken(call: DispatchCall) {
        analytics.trackEvent(
            createEvent("dispatch_call_taken")
                .addProperty("call_id", call.id)
                .addProperty("caller_id", hash(call.user))
                .addProperty("wait_time", elapsed(call.arrivedAtMs, call.acceptedAtMs))
                .addProperty("message_count", call.messageCount)
        )
    }

    override fun onCallEnded(call: DispatchCall, method: DispatchAnalytics.CallMethod?) {
        analytics.trackEvent(
            createEvent("dispatch_call_ended")
                .addProperty("call_id", call.id)
                .addProperty("caller_id", hash(call.user))
                .addProperty("method", method?.text)
                .addProperty("end_reason", call.endReason)
                .addProperty("duration", elapsed(call.acceptedAtMs, call.endedAtMs))
                .addProperty("message_count", call.messageCount)
        )
    }

    // Every event names the channel, the signed-in user and the network.
    private fun createEvent(name: String) = UniversalAnalyticsEvent(name)
        .addProperty("channel_id", hash(channelName))
        .addProperty("user_id", hash(getActiveAccountUseCase()?.username))
        .addProperty("network", AnalyticsUtils.getNetworkName(customization()))

    private fun customization(): Customization? =
        getActiveAccountUseCase()?.customization ?: customizations.get().provideCurrent()

    private fun hash(name: String?): String? =
        name?.takeIf { it.isNotEmpty() }?.let { AnalyticsUtils.generateUserId(it, customization(), crypto) }

    // Seconds between two times; a time that was never set gives null.
    private fun elapsed(fromMs: Long, toMs: Long): Long? =
        if (fromMs > 0 && toMs >= fromMs) (toMs - fromMs) / 1000 else null
}
