/*
 * Decides that the app has gone to the background when an activity-transition timer runs out, and
 * that it is back in the foreground when the timer is stopped. A shared instance arms a two-second
 * one-shot timer through PowerManager. timerLock holds the active timer id, 0 meaning none, and is
 * also the monitor that guards timer state. Expiry sets the flag and posts the background
 * notification through the runner, while the foreground notification runs on the thread that stops
 * the timer. setIgnoreNextStartTimerRequest makes the next start call do nothing.
 */
package com.seldezo.ui;

import com.seldezo.core.PowerManager;
import com.seldezo.util.Runner;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.util.ArrayList;

public final class BackgroundHelperImpl implements BackgroundHelper {
    public static BackgroundHelperImpl getInstance() { return instance; }

    // BackgroundHelper

    @Override
    public void addListener(BackgroundHelperEvents listener) {
        // Duplicates are ignored, so a listener is notified once per event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public boolean inBackground() {
        return inBackgroundFlag;
    }

    @Override
    public void removeListener(BackgroundHelperEvents listener) {
        listeners.remove(listener);
    }

    @Override
    public void setIgnoreNextStartTimerRequest() {
        ignoreNextStartRequest = true;
    }

    @Override
    public void startActivityTransitionTimer(final Lazy<Runner> runner, Lazy<PowerManager> pm) {
        // The skip flag is used up by exactly one start request.
        if (ignoreNextStartRequest) {
            ignoreNextStartRequest = false;
            return;
        }

        synchronized (timerLock) {
            // A timer is already armed; starting again does not push back its expiry.
            if (timerLock.get() > 0) {
                return;
            }

            timerLock.set(pm.get().startOneShotTimer(ACTIVITY_TIMER_DURATION, (timerId) -> {
                synchronized (timerLock) {
                    // A callback from a timer that was stopped or replaced carries a stale id and
                    // is ignored.
                    if (timerLock.get() != timerId) {
                        return;
                    }

                    timerLock.set(0L);
                    inBackgroundFlag = true;
                }

                runner.get().post(() -> {
                    // Checked again because a stop may run between expiry and this post.
                    if (inBackgroundFlag) {
                        notifyBackground();
                    }
                }, 0);
            }, "activity transition timer"));
        }
    }

    @Override
    public void stopActivityTransitionTimer(Lazy<PowerManager> pm) {
        synchronized (timerLock) {
            if (inBackgroundFlag) {
                inBackgroundFlag = false;
                notifyForeground();
            }

            // Stopping returns to the foreground first, even when no timer is armed.
            if (timerLock.get() == 0) {
                return;
            }

            pm.get().stopTimer(timerLock.get());
            timerLock.set(0L);
        }
    }

    // Internal

    private static final BackgroundHelperImpl instance = new BackgroundHelperImpl();
    private static final long ACTIVITY_TIMER_DURATION = 2000;

    private final ArrayList<BackgroundHelperEvents> listeners = new ArrayList<>();
    private final LongInt timerLock = new LongInt();
    private boolean ignoreNextStartRequest;
    private boolean inBackgroundFlag;

    private void notifyBackground() {
        for (BackgroundHelperEvents listener : listeners) {
            listener.onBackground(this);
        }
    }

    private void notifyForeground() {
        for (BackgroundHelperEvents listener : listeners) {
            listener.onForeground(this);
        }
    }
}
