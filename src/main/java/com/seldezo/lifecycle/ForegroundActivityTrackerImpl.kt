/*
 * Turns activity lifecycle callbacks into a foreground mode and a notification flag for the
 * foreground service. Each callback moves one of four ActiveCounters, and a counter calls back
 * into checkActive when it goes from zero to one, from one to zero, or is reset from a positive
 * value. checkActive derives both values from all the counters. The private setters notify
 * subscribers only when a value actually changes.
 */
package com.seldezo.lifecycle

import android.app.Activity
import com.seldezo.core.Diagnostics
import dagger.Lazy
import java.lang.ref.WeakReference
import java.util.HashSet
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Checks if SeldezoForegroundService should run in the foreground or background.
 */
internal class ForegroundActivityTrackerImpl @Inject constructor(
    private val diagnostics: Lazy<Diagnostics>
) : ForegroundActivityTracker {

    /**
     * Has no setter logic, so a change only takes effect the next time checkActive runs.
     */
    override var multiWindow = false

    override var alwaysShowNotification = false
        private set

    override var foregroundMode = ForegroundMode.Background
        private set

    override val inForeground: Boolean
        get() = foregroundMode == ForegroundMode.Foreground

    override val created: Int
        get() = createdCounter.count
    /**
     * resumedCounter writes its count here on each increment, decrement and reset, so collectors
     * can observe the resumed count.
     */
    override val resumed = MutableStateFlow(0)
    private val resumedCounter: ActiveCounter = ActiveCounter(this, resumed) // Foreground mode
    override val forceResumed: Int
        get() = forceResumedCounter.count
    private val forceResumedCounter = ActiveCounter(this)
    override val started: Int
        get() = startedCounter.count
    private val startedCounter: ActiveCounter = ActiveCounter(this) // Foreground Service
    private val createdCounter: ActiveCounter = ActiveCounter(this) // Foreground UI
    /**
     * Weak, so the tracker does not keep a finished activity from being garbage collected.
     */
    private var lastResumedActivityRef: WeakReference<Activity>? = null
    override val lastResumedActivity: Activity?
        get() = lastResumedActivityRef?.get()

    override fun activityCreated(activity: Activity) {
        createdCounter.increment()
    }

    override fun activityDestroyed(activity: Activity) {
        // Once the last resumed activity is destroyed, lastResumedActivity returns null.
        if (activity == lastResumedActivity) lastResumedActivityRef?.clear()
        createdCounter.decrement()
    }

    override fun activityForceResumed(activity: Activity) {
        forceResumedCounter.increment()
    }

    override fun activityNoLongerForceResumed(activity: Activity) {
        forceResumedCounter.decrement()
    }

    override fun activityPaused(activity: Activity) {
        resumedCounter.decrement()
    }

    override fun activityResumed(activity: Activity) {
        lastResumedActivityRef = WeakReference(activity)
        resumedCounter.increment()
    }

    override fun activityStarted(activity: Activity) {
        startedCounter.increment()
    }

    override fun activityStopped(activity: Activity) {
        startedCounter.decrement()
    }

    private val foregroundHandlers = HashSet<ForegroundBackgroundHandler>()
    override fun subscribeToForegroundBackgroundEvents(events: ForegroundBackgroundHandler) {
        // Adding a handler that is already present has no effect, because the set keeps one copy.
        synchronized(foregroundHandlers) {
            foregroundHandlers.add(events)
        }
    }

    override fun unsubscribeFromForegroundBackgroundEvents(events: ForegroundBackgroundHandler) {
        synchronized(foregroundHandlers) {
            foregroundHandlers.remove(events)
        }
    }

    private val seldezoServices = HashSet<SeldezoForegroundService>()
    override fun subscribeToSeldezoForegroundEvents(events: SeldezoForegroundService) {
        synchronized(seldezoServices) {
            seldezoServices.add(events)
        }
    }

    override fun unsubscribeFromSeldezoForegroundEvents(events: SeldezoForegroundService) {
        synchronized(seldezoServices) {
            seldezoServices.remove(events)
        }
    }

    /**
     * && binds tighter than ||. For example, one activity that is created and started but not
     * resumed, with nothing force-resumed and multiWindow false, gives resumed 0, started 1,
     * forceResumed 0 and created 1, so the mode is BackgroundWithUi.
     */
    override fun checkActive() {
        setForegroundMode(
            if (
                resumedCounter.count > 0 || multiWindow ||
                startedCounter.count > 0 && forceResumedCounter.count > 0
            )
                ForegroundMode.Foreground
            else if (createdCounter.count > 0)
                ForegroundMode.BackgroundWithUi
             else ForegroundMode.Background)

        // True while any activity is created or started and diagnostics reports no system error;
        // this is the only place in this class that resolves the Lazy.
        setAlwaysShowNotification(
            (createdCounter.count > 0 || startedCounter.count > 0) &&
            diagnostics.get().systemError == null
        )
    }

    /**
     * Each reset runs checkActive if its counter was positive, so handlers may see intermediate
     * modes; after all four resets the mode is Foreground only if multiWindow is set, and
     * Background otherwise.
     */
    override fun resetCounters() {
        createdCounter.reset()
        resumedCounter.reset()
        startedCounter.reset()
        forceResumedCounter.reset()
    }

    private fun setAlwaysShowNotification(value: Boolean) {
        if (alwaysShowNotification == value) {
            return
        }

        alwaysShowNotification = value
        // Listeners are called while the set's lock is held, so subscribe and unsubscribe calls
        // from other threads wait until notification finishes.
        synchronized(seldezoServices) {
            seldezoServices.forEach { it.onAlwaysShowNotificationChanged(value) }
        }
    }

    private fun setForegroundMode(value: ForegroundMode) {
        if (foregroundMode == value) {
            return
        }

        foregroundMode = value
        synchronized(foregroundHandlers) {
            foregroundHandlers.forEach { it.onForegroundModeChanged(value) }
        }
    }
}
