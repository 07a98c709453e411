package com.seldezo.lifecycle

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

/**
 * Counts the app's activities in each state to tell whether the app is in the foreground.
 */
interface ForegroundActivityTracker {
    /**
     * An app shown in multi-window counts as in the foreground.
     */
    var multiWindow: Boolean
    val alwaysShowNotification: Boolean
    val foregroundMode: ForegroundMode
    val inForeground: Boolean
    val created: Int

    /**
     * Number of resumed activities.
     */
    val resumed: StateFlow<Int>
    val forceResumed: Int
    val started: Int
    val lastResumedActivity: Activity?

    fun activityCreated(activity: Activity)
    fun activityDestroyed(activity: Activity)
    fun activityStarted(activity: Activity)
    fun activityStopped(activity: Activity)
    fun activityResumed(activity: Activity)
    fun activityPaused(activity: Activity)

    /**
     * An activity that counts as resumed while it is only started (e.g. shown over the lock
     * screen).
     */
    fun activityForceResumed(activity: Activity)
    fun activityNoLongerForceResumed(activity: Activity)

    fun subscribeToForegroundBackgroundEvents(events: ForegroundBackgroundHandler)
    fun unsubscribeFromForegroundBackgroundEvents(events: ForegroundBackgroundHandler)
    fun subscribeToSeldezoForegroundEvents(events: SeldezoForegroundService)
    fun unsubscribeFromSeldezoForegroundEvents(events: SeldezoForegroundService)

    /**
     * Works out the foreground mode from the counters and tells the subscribers when it changes.
     */
    fun checkActive()
    fun resetCounters()
}
