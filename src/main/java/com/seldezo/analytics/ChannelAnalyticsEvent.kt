package com.seldezo.analytics

/**
 * An event built from its id and a first property.
 */
class ChannelAnalyticsEvent private constructor(analyticsId: String) : BaseAnalyticsEvent(analyticsId) {

    override fun addProperty(key: String, value: Any?): ChannelAnalyticsEvent {
        super.addProperty(key, value)
        return this
    }

    companion object {
        @JvmStatic
        fun create(analyticsId: String, key: String, value: Any?): ChannelAnalyticsEvent =
            ChannelAnalyticsEvent(analyticsId).addProperty(key, value)
    }
}
