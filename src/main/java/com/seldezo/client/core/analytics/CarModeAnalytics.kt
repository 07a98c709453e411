/*
 * Tracks one car-mode session at a time. startSession stamps a start time from the server clock.
 * onMessageReceived and createActionEvent count activity only while a session is open, and
 * startBackground/stopBackground add up time spent in the background. endSession packs duration,
 * background time and both counts into one event and closes the session. A start time of 0 also
 * means "no session", and a background start of 0 means "not in background".
 */
package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.AnalyticsEventFactory
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.util.TimeHelper

object CarModeAnalytics {
    private var messageReceivedCount = 0L
    private var actionCount = 0L
    private var sessionStartTime = 0L
    private var backgroundStartTime = 0L
    private var backgroundTime = 0L

    private val isActive: Boolean
        get() = sessionStartTime != 0L

    fun startSession() {
        if (isActive) {
            return
        }

        sessionStartTime = TimeHelper.getServerSystemTime()
        messageReceivedCount = 0
        actionCount = 0
        backgroundTime = 0
        // If the app is already in the background when the session starts, the open interval is
        // moved to the session start, so time before the session is not counted.
        if (backgroundStartTime != 0L) backgroundStartTime = sessionStartTime
    }

    fun endSession(): AnalyticsEvent? {
        if (!isActive) {
            return null
        }

        val duration = TimeHelper.getServerSystemTime() - sessionStartTime
        val event = BaseAnalyticsEvent("car_mode_ended")
            .addProperty("duration", duration)
            .addProperty("background_time", backgroundTime)
            .addProperty("message_received_count", messageReceivedCount)
            .addProperty("action_count", actionCount)
        // Reset after the event is built, so a second endSession returns null.
        sessionStartTime = 0L

        return event
    }

    fun onMessageReceived() {
        if (!isActive) {
            return
        }

        ++messageReceivedCount
    }

    fun startBackground() {
        // A repeated call keeps the first start time, so a second start does not count the same
        // span twice.
        if (backgroundStartTime > 0) {
            return
        }

        backgroundStartTime = TimeHelper.getServerSystemTime()
    }

    fun stopBackground() {
        if (backgroundStartTime == 0L) {
            return
        }

        val now = TimeHelper.getServerSystemTime()
        val deltaTime = now - backgroundStartTime
        // Added even when no session is open. For example, background from 1000 to 4000 adds 3000.
        backgroundTime += deltaTime
        backgroundStartTime = 0L
    }

    fun createActionEvent(action: String): AnalyticsEvent? {
        if (!isActive) {
            return null
        }

        val event = AnalyticsEventFactory.create("car_mode_action", "action", action)
        ++actionCount

        return event
    }
}
