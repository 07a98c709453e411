package com.seldezo.analytics

/**
 * An event with plain properties, built by chaining addProperty calls.
 */
open class UniversalAnalyticsEvent(analyticsId: String) : BaseAnalyticsEvent(analyticsId) {

    override fun addProperty(propertyName: String, value: Any?): UniversalAnalyticsEvent {
        super.addProperty(propertyName, value)
        return this
    }

    override fun addFlag(flag: Int): UniversalAnalyticsEvent {
        super.addFlag(flag)
        return this
    }

    /**
     * Number of users taking part, e.g. in an adhoc.
     */
    fun addParticipantCount(count: Int): UniversalAnalyticsEvent = addProperty(KEY_PARTICIPANTS, count)

    private companion object {
        const val KEY_PARTICIPANTS = "number_participants"
    }
}
