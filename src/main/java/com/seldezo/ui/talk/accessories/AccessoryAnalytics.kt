/*
 * Turns accessory state changes, indicator taps and shown alerts into analytics events. Each
 * public method builds a BaseAnalyticsEvent with a fixed event name and string properties read
 * from AudioOutputUiState, then passes it to track(). track() gets the AnalyticsController from
 * its Provider on every call rather than holding it. The Reason and AccessoryState enums supply
 * the string values written for those properties.
 */
package com.seldezo.ui.talk.accessories

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.BaseAnalyticsEvent
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Tracks analytics events for accessory (Bluetooth audio / PTT button) state changes.
 */
@Singleton
class AccessoryAnalytics @Inject constructor(
    private val analyticsControllerProvider: Provider<AnalyticsController>,
) {
    /**
     * When previousState is null the previous_state property is written as "[none]", so every
     * state-change event carries that key.
     */
    fun trackStateChanged(
        previousState: AudioOutputUiState?,
        newState: AudioOutputUiState,
        reason: Reason,
    ) {
        track(
            BaseAnalyticsEvent(EVENT_STATE_CHANGED)
                .addProperty(PROP_AUDIO_ACCESSORY, newState.audioAccessoryName)
                .addProperty(PROP_BUTTON_ACCESSORY, newState.buttonAccessoryName)
                .addProperty(PROP_ACCESSORY_TYPE, newState.accessoryTypeValue)
                .addProperty(
                    PROP_PREVIOUS_STATE,
                    previousState?.stateValue ?: "[none]"
                )
                .addProperty(PROP_NEW_STATE, newState.stateValue)
                .addProperty(PROP_REASON, reason.value)
        )
    }

    /**
     * Uses the shorter type and state keys, not accessory_type, and omits the accessory names.
     */
    fun trackIndicatorClicked(
        uiState: AudioOutputUiState,
        clickTarget: AudioOutputClickTarget,
    ) {
        track(
            BaseAnalyticsEvent(EVENT_INDICATOR_CLICKED)
                .addProperty(PROP_TYPE, uiState.accessoryTypeValue)
                .addProperty(PROP_STATE, uiState.stateValue)
                .addProperty(PROP_CLICK_TARGET, clickTarget.analyticsValue)
        )
    }

    /**
     * The state property comes from the accessoryState argument, not from uiState, so it can
     * differ from uiState.stateValue.
     */
    fun trackAlertShown(uiState: AudioOutputUiState, accessoryState: AccessoryState) {
        track(
            BaseAnalyticsEvent(EVENT_ALERT_SHOWN)
                .addProperty(PROP_AUDIO_ACCESSORY, uiState.audioAccessoryName)
                .addProperty(PROP_BUTTON_ACCESSORY, uiState.buttonAccessoryName)
                .addProperty(PROP_ACCESSORY_TYPE, uiState.accessoryTypeValue)
                .addProperty(PROP_STATE, accessoryState.value)
        )
    }

    /**
     * Provider.get() runs per event, so the controller is obtained at tracking time rather than
     * when this singleton is constructed.
     */
    private fun track(event: AnalyticsEvent) {
        analyticsControllerProvider.get().trackEvent(event)
    }

    enum class AccessoryType(val value: String) {
        MULTI_FUNCTIONAL("multi_functional"),
        AUDIO_ONLY("audio_only"),
        BUTTON_ONLY("button_only"),
        MULTI_ACCESSORY("multi_accessory"),
    }

    enum class AccessoryState(val value: String) {
        CONNECTED("connected"),
        DISCONNECTED("disconnected"),
        LOW_BATTERY("low_battery"),
        PTT_BUTTON_MISSING("ptt_button_missing"),
        AUDIO_ROUTE_MISSING("audio_route_missing"),
        BUTTON_DISCONNECTED("button_disconnected"),
    }

    enum class Reason(val value: String) {
        USER_INITIATED("user_initiated"),
        SYSTEM_DISCONNECTED("system_disconnected"),
    }

    /**
     * The state key is shared by indicator clicks and alerts, while state changes use
     * previous_state and new_state instead.
     */
    private companion object {
        private const val EVENT_STATE_CHANGED = "accessory_state_changed"
        private const val EVENT_INDICATOR_CLICKED = "accessory_indicator_clicked"
        private const val EVENT_ALERT_SHOWN = "accessory_alert_shown"

        private const val PROP_AUDIO_ACCESSORY = "audio_accessory"
        private const val PROP_BUTTON_ACCESSORY = "button_accessory"
        private const val PROP_ACCESSORY_TYPE = "accessory_type"
        private const val PROP_STATE = "state"
        private const val PROP_TYPE = "type"
        private const val PROP_PREVIOUS_STATE = "previous_state"
        private const val PROP_NEW_STATE = "new_state"
        private const val PROP_REASON = "reason"
        private const val PROP_CLICK_TARGET = "click_target"
    }
}
