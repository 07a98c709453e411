/*
 * Builds analytics events for the message summary feature and passes each one to the analytics
 * controller. Most events label the contact with a from or source value and attach a request id
 * and a screen name. The only state is the start tick count. markStart records it, and trackClosed
 * reads it to report how long the summary stayed open and then resets it. So markStart must come
 * before trackClosed for a duration to be sent.
 */
package com.seldezo.history.summaries

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEventFactory
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.client.core.NetworkAiSummary
import com.seldezo.contacts.Adhoc
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.util.Time
import javax.inject.Inject

class SummaryAnalytics @Inject constructor(
    private val analyticsController: AnalyticsController,
    private val time: Time
) {

    /**
     * Each value is the screen_name string sent with events.
     */
    enum class SourceScreen(val value: String) {
        History("history"),
        Talk("talk_screen")
    }

    /**
     * Zero means no start is pending; trackClosed treats any value above zero as a recorded start.
     */
    private var summaryStartTicks = 0L
    fun markStart() {
        summaryStartTicks = time.getTickCount()
    }

    fun trackCompleted(params: GetSummaryUseCase.Params,
                       command: NetworkAiSummary,
                       id: String,
                       timestamp: Long,
                       contact: Contact,
                       totalMessages: Int) {
        // A null summary counts as length 0, which also sends success as false.
        val length = command.summary?.length ?: 0
        val optionName = params.optionType.analyticsKey
        val locationId = params.analyticsLocationId
        // When manuallySelectedOption is true, the type property is OPTION_SELECTED; otherwise it
        // is AUTOMATIC.
        val isAutomatic = params.manuallySelectedOption
        val screen = params.sourceScreen
        val errorSource = command.errorSource
        val sourceTime = params.sourceTimestamp

        // Adhoc contacts map to adhoc and channels flagged as dispatch to dispatch_channel; every
        // other contact, including ones that are not channels, maps to channel.
        val from = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is Channel && contact.dispatchChannel) {
            "dispatch_channel"
        } else {
            "channel"
        }

        // This local event takes the name params and hides the method parameter from here on;
        // later uses of params refer to the event.
        val params = UniversalAnalyticsEvent(MESSAGE_SUMMARY_COMPLETED_EVENT)
            .addProperty("request_id", id)
            .addProperty("from", from)
            .addProperty("from_value", contact.analyticsId)
            .addProperty(TIME_COMPLETE, timestamp)
            .addProperty(SUCCESS, length > 0)
            .addProperty(SUMMARY_OPTION, optionName)
            .addProperty(LOCATION, locationId)
            .addProperty(TYPE, if (isAutomatic) OPTION_SELECTED else AUTOMATIC)
            .addProperty("screen_name", screen.value)
            .addProperty(TOTAL_MESSAGES, totalMessages)
            .addProperty(SUMMARY_LENGTH, length)

        // The secondary option is sent only for a positive source timestamp, formatted as a date;
        // zero or a negative value leaves it off.
        if (sourceTime > 0) {
            params.addProperty(SUMMARY_SECONDARY_OPTION, time.formatSystemDate(sourceTime))
        }

        // Fail reason is added only for a non-empty error source.
        if (!errorSource.isNullOrEmpty()) {
            params.addProperty(FAIL_REASON, errorSource)
        }

        analyticsController.trackEvent(params)
    }

    fun trackClosed(id: String, contact: Contact) {
        // An empty id returns before the start ticks are read or reset, so a later close can still
        // use the pending start.
        if (id.isEmpty()) return

        // Example: markStart at 1000 ticks and a close at 4500 give 3500. With no pending start
        // the duration is 0 and TIME_CLOSE is left off. The reset to zero stops a second close
        // from reusing the same start.
        val ticks = if (summaryStartTicks > 0) (time.getTickCount() - summaryStartTicks) else 0L
        summaryStartTicks = 0

        val from = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is Channel && contact.dispatchChannel) {
            "dispatch_channel"
        } else {
            "channel"
        }

        val params = UniversalAnalyticsEvent(MESSAGE_SUMMARY_CLOSED_EVENT)
            .addProperty("request_id", id)
            .addProperty("from", from)
            .addProperty("from_value", contact.analyticsId)

        if (ticks > 0) {
            params.addProperty(TIME_CLOSE, ticks)
        }
        analyticsController.trackEvent(params)
    }

    fun trackMarkedRead(id: String, contact: Contact, sourceScreen: SourceScreen) {
        val from = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is Channel && contact.dispatchChannel) {
            "dispatch_channel"
        } else {
            "channel"
        }

        val params = UniversalAnalyticsEvent(MESSAGE_SUMMARY_MARKED_READ_EVENT)
            .addProperty("request_id", id)
            .addProperty("from", from)
            .addProperty("screen_name", sourceScreen.value)
            .addProperty("from_value", contact.analyticsId)

        analyticsController.trackEvent(params)
    }

    fun trackExpanded(id: String, contact: Contact) {
        val from = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is Channel && contact.dispatchChannel) {
            "dispatch_channel"
        } else {
            "channel"
        }

        // Expanded events always report the History screen, whichever screen the summary was shown
        // on.
        val params = UniversalAnalyticsEvent(MESSAGE_SUMMARY_EXPANDED_EVENT)
            .addProperty("request_id", id)
            .addProperty("from", from)
            .addProperty("screen_name", SourceScreen.History.value)
            .addProperty("from_value", contact.analyticsId)

        analyticsController.trackEvent(params)

    }


    fun trackRated(id: String, rating: Int, source: SourceScreen) {
        // Rated events carry no contact data, only the screen, the id and the rating's int value.
        val params = UniversalAnalyticsEvent(MESSAGE_SUMMARY_RATED_EVENT)
            .addProperty("screen_name", source.value)
            .addProperty("request_id", id)
            .addProperty(RATING, rating)

        analyticsController.trackEvent(params)
    }

    fun trackOpenSummaryOptions(contact: Contact) {
        // Button events split contacts differently from summary events: User contacts get user,
        // and channels are not split by dispatch.
        val source = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is User) {
            "user"
        } else {
            "channel"
        }
        // Unlike the other button events, this one is built by the factory with source as its
        // first property.
        val params = AnalyticsEventFactory.create("button_click", "source", source)
                .addProperty("screen_name", SourceScreen.Talk.value)
                .addProperty("action_type", OPEN_SUMMARY_OPTIONS)

        analyticsController.trackEvent(params)
    }

    fun trackHistoryOpenOptions(contact: Contact) {
        val source = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is User) {
            "user"
        } else {
            "channel"
        }

        // click_text is the fixed Summarize label here, while trackOpenOptionsWithDate sends a
        // date taken from the button text.
        val params = UniversalAnalyticsEvent("button_click")
                .addProperty("screen_name", SourceScreen.History.value)
                .addProperty("source", source)
                .addProperty("action_type", OPEN_SUMMARY_OPTIONS)
                .addProperty("click_text", SUMMARIZE_LABEL)

        analyticsController.trackEvent(params)
    }
    fun trackOpenOptionsWithDate(contact: Contact, text: String) {
        val source = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is User) {
            "user"
        } else {
            "channel"
        }

        // Takes the first match of one or two digits, a slash, one or two digits, a slash, then
        // two to four digits. When the text holds no such match, date is null and is passed on as
        // the click_text value.
        val match = "\\d{1,2}/\\d{1,2}/\\d{2,4}"
            .toRegex()
            .find(text)
        val date = match?.value

        val params = UniversalAnalyticsEvent("button_click")
            .addProperty("screen_name", SourceScreen.History.value)
            .addProperty("source", source)
            .addProperty("action_type", OPEN_SUMMARY_OPTIONS)
            .addProperty("click_text", date)

        analyticsController.trackEvent(params)
    }

    fun trackDisplayOptions(contact: Contact?) {
        // A null contact sends no event.
        if (contact == null) return
        val source = if (contact is Adhoc) {
            "adhoc"
        } else if (contact is User) {
            "user"
        } else {
            "channel"
        }

        val params = UniversalAnalyticsEvent("button_click")
            .addProperty("screen_name", SourceScreen.Talk.value)
            .addProperty("source", source)
            .addProperty("action_type", DISPLAY_OPTIONS)

        analyticsController.trackEvent(params)
    }

    companion object {

        private const val SUCCESS = "success"
        private const val RATING = "rating"
        private const val SUMMARY_OPTION = "summary_option"
        private const val SUMMARY_SECONDARY_OPTION = "summary_secondary_option"
        private const val OPEN_SUMMARY_OPTIONS = "open_summary_options"
        private const val DISPLAY_OPTIONS = "display_options"
        private const val TYPE = "type"
        private const val AUTOMATIC = "automatic"
        private const val OPTION_SELECTED = "option_selected"
        private const val LOCATION = "location"
        private const val FAIL_REASON = "fail_reason"

        /**
         * Several of these public keys serve as SummaryOptionType's analyticsKey values;
         * SCREEN_DISPLAY_OPTIONS holds the same string as the private DISPLAY_OPTIONS.
         */
        const val LAST_HOUR = "last_hour"
        const val LAST_3_HOUR = "last_3_hour"

        const val LAST_6_HOUR = "last_6_hour"
        const val LAST_12_HOUR = "last_12_hour"
        const val SINCE_MONDAY = "since_monday"
        const val MISSED_MESSAGES = "missed_messages"
        const val ALL_MESSAGES = "all_messages"
        const val TALK_BUTTON = "talk_button"
        const val SCREEN_DISPLAY_OPTIONS = "display_options"
        const val HISTORY_RECENT = "history_recent"
        const val HISTORY_OLD = "history_old"

        private const val SUMMARIZE_LABEL = "Summarize"

        private const val MESSAGE_SUMMARY_COMPLETED_EVENT = "message_summary_completed"
        private const val MESSAGE_SUMMARY_CLOSED_EVENT = "message_summary_closed"
        private const val MESSAGE_SUMMARY_MARKED_READ_EVENT = "message_summary_marked_read"
        private const val MESSAGE_SUMMARY_EXPANDED_EVENT = "message_summary_expanded"
        private const val MESSAGE_SUMMARY_RATED_EVENT = "message_summary_rated"

        private const val TOTAL_MESSAGES = "total_messages"
        private const val SUMMARY_LENGTH = "summary_length"

        private const val TIME_COMPLETE = "time_complete"
        private const val TIME_CLOSE = "time_close"
    }
}
