/*
 * Sends an "app_close" analytics event with the session length. This happens only if a message was
 * attempted during that session. init subscribes to foreground changes: entering the foreground
 * restarts the session, and either background mode calls appClose. The two fields are shared
 * between these callbacks and onMessageAttempt.
 */
package com.seldezo.analytics

import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.lifecycle.ForegroundBackgroundHandler
import com.seldezo.lifecycle.ForegroundMode
import javax.inject.Inject
import javax.inject.Provider

class AppClosedAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>,
    private val foregroundTrackerProvider: Provider<ForegroundActivityTracker>
) : AppClosedAnalytics {

    /**
     * 0 means no session has started; appClose then reports a duration of 0.
     */
    private var sessionStartTime: Long = 0
    private var messageAttempted = false

    override fun init() {
        foregroundTrackerProvider.get().subscribeToForegroundBackgroundEvents(createForegroundHandler())
    }

    override fun onMessageAttempt() {
        messageAttempted = true
    }

    private fun createForegroundHandler(): ForegroundBackgroundHandler {
        return object : ForegroundBackgroundHandler {
            override fun onForegroundModeChanged(foregroundMode: ForegroundMode) {
                when (foregroundMode) {
                    ForegroundMode.Foreground -> onSessionStarted()
                    ForegroundMode.Background -> appClose()
                    ForegroundMode.BackgroundWithUi -> appClose()
                }
            }
        }
    }

    override fun onSessionStarted() {
        sessionStartTime = System.currentTimeMillis()
        messageAttempted = false
    }

    override fun appClose() {
        // The flag is cleared only by onSessionStarted. So two background changes without a
        // foreground in between can both send an event.
        if (!messageAttempted) return
        val appDuration = if (sessionStartTime > 0) {
            System.currentTimeMillis() - sessionStartTime
        } else {
            0L
        }

        // For example, a session started at 1000 ms and closed at 61000 ms gives a duration of
        // 60000.
        val event = BaseAnalyticsEvent("app_close")
            .addProperty("duration", appDuration)

        analyticsProvider.get().trackEvent(event)
    }
}
