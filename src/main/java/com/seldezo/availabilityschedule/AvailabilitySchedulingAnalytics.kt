/*
 * Builds analytics events for an availability-schedule feature and hands each one to an
 * AnalyticsController fetched from an injected Provider on every call. Screen views and prompt
 * button clicks use factory-created events. The silence-switch, schedule-switch and
 * preference-modified methods build a BaseAnalyticsEvent one property at a time before sending it.
 * The nested enums supply the strings written to the "method" and "source" properties, and nothing
 * is kept between calls.
 */
package com.seldezo.availabilityschedule

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.ChannelAnalyticsEvent
import com.seldezo.analytics.AnalyticsEvent2
import javax.inject.Inject
import javax.inject.Provider

/**
 * The controller is resolved through the Provider inside each tracking call, not once at
 * construction, so each event goes to the instance the Provider returns at that moment.
 */
class AvailabilitySchedulingAnalytics @Inject constructor(private val analyticsProvider: Provider<AnalyticsController>) {
    fun trackScheduleScreenView() {
        analyticsProvider.get().trackEvent(ChannelAnalyticsEvent.create("screen_view", "screen_name", scheduleScreenName))
    }

    /**
     * Both prompt buttons send the same button_click event with the prompt screen name and the
     * set_schedule action; only the click_text property tells "KeepThisSchedule" apart from
     * "SetUpLater".
     */
    fun trackKeepScheduleClick() {
        analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create(
                "button_click",
                "screen_name",
                promptScreenName,
                "action_type",
                setScheduleAction
            ).addProperty("click_text", keepThisScheduleText)
        )
    }

    fun trackSetUpLaterClick() {
        analyticsProvider.get().trackEvent(
            AnalyticsEvent2.create(
                "button_click",
                "screen_name",
                promptScreenName,
                "action_type",
                setScheduleAction
            ).addProperty("click_text", setUpLaterText)
        )
    }

    fun trackPromptScreenView() {
        analyticsProvider.get().trackEvent(ChannelAnalyticsEvent.create("screen_view", "screen_name", promptScreenName))
    }

    /**
     * A silence switch caused by sending a message always reports result false; only the method
     * value separates it from the status-click event.
     */
    fun trackSilenceSwitchedByMessageSend(currentOnlineStatus: String, withinWorkHours: Boolean?) {
        val event = BaseAnalyticsEvent(silenceMessageSwitchedEvent).addProperty("status", currentOnlineStatus)
            .addProperty("result", false)
        // When withinWorkHours is null, the available_hours key is left out of the event entirely;
        // true or false is sent as given.
        withinWorkHours?.let {
            event.addProperty("available_hours", it)
        }
        event.addProperty("method", SilencedMessagesModeChangeMethod.MESSAGE_SEND.text)
        analyticsProvider.get().trackEvent(event)
    }

    /**
     * Unlike the message-send and status-click variants, this path reports the toggle result the
     * caller passes in, so the event can carry true or false.
     */
    fun trackSilenceSwitchedByMainMenu(
        currentOnlineStatus: String,
        silencedMessagesToggleSwitchResult: Boolean,
        withinWorkHours: Boolean?
    ) {
        val event = BaseAnalyticsEvent(silenceMessageSwitchedEvent).addProperty("status", currentOnlineStatus)
            .addProperty("result", silencedMessagesToggleSwitchResult)
        withinWorkHours?.let {
            event.addProperty("available_hours", it)
        }
        event.addProperty("method", SilencedMessagesModeChangeMethod.MAIN_MENU.text)
        analyticsProvider.get().trackEvent(event)
    }

    /**
     * Has the same shape as the message-send event, with result fixed to false and the method set
     * to "status_click".
     */
    fun trackSilenceSwitchedByStatusClick(currentOnlineStatus: String, withinWorkHours: Boolean?) {
        val event = BaseAnalyticsEvent(silenceMessageSwitchedEvent).addProperty("status", currentOnlineStatus)
            .addProperty("result", false)
        withinWorkHours?.let {
            event.addProperty("available_hours", it)
        }
        event.addProperty("method", SilencedMessagesModeChangeMethod.STATUS_CLICK.text)
        analyticsProvider.get().trackEvent(event)
    }

    /**
     * For example, enabling the schedule from settings sends result true with source "settings",
     * and the prompt sends source "prompt".
     */
    fun trackScheduleSwitched(scheduleEnableToggleSwitchResult: Boolean, source: AvailabilityScheduleSwitchedSource) {
        val event = BaseAnalyticsEvent(scheduleSwitchedEvent)
            .addProperty("result", scheduleEnableToggleSwitchResult)
            .addProperty("source", source.text)
        analyticsProvider.get().trackEvent(event)
    }

    /**
     * screenTime is passed through unchanged, so its unit is whatever the caller measures.
     */
    fun trackSchedulePreferenceModified(screenTime: Long, modificationCount: Int) {
        val event = BaseAnalyticsEvent(schedulePreferenceModifiedEvent)
            .addProperty("screen_time", screenTime)
            .addProperty(modificationCountKey, modificationCount)
        analyticsProvider.get().trackEvent(event)
    }

    /**
     * The text values, not the entry names, reach analytics; for example, MAIN_MENU is reported as
     * "manual_settings" and MESSAGE_SEND as "message_activity".
     */
    enum class SilencedMessagesModeChangeMethod(val text: String) {
        MAIN_MENU("manual_settings"),
        STATUS_CLICK("status_click"),
        MESSAGE_SEND("message_activity"),
        AVAILABLE_START("available_start"),
        AVAILABLE_END("available_end")
    }

    enum class AvailabilityScheduleSwitchedSource(val text: String) {
        SETTINGS("settings"),
        PROMPT("prompt")
    }

    /**
     * Holds the event names, screen names and property values shared by the methods above; editing
     * any of them changes the data the analytics backend receives.
     */
    companion object {
        private const val promptScreenName = "AvailabilitySchedulePrompt"
        private const val scheduleScreenName = "availabilitySchedule"
        private const val silenceMessageSwitchedEvent = "silence_message_switched"
        private const val scheduleSwitchedEvent = "availability_schedule_switched"
        private const val schedulePreferenceModifiedEvent = "availability_schedule_preference_modified"
        private const val setScheduleAction = "set_schedule"
        private const val modificationCountKey = "modification_count"
        private const val manualSettingsMethod = "manual_settings"
        private const val statusClickMethod = "status_click"
        private const val messageActivityMethod = "message_activity"
        private const val availableStartMethod = "available_start"
        private const val availableEndMethod = "available_end"
        private const val settingsSource = "settings"
        private const val promptSource = "prompt"
        private const val setUpLaterText = "SetUpLater"
        private const val keepThisScheduleText = "KeepThisSchedule"
    }
}
