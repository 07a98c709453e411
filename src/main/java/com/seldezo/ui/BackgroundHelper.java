package com.seldezo.ui;

import com.seldezo.core.PowerManager;
import com.seldezo.util.Runner;

import dagger.Lazy;

/**
 * Tells whether the app's activities are all gone to the background, and reports the changes.
 */
public interface BackgroundHelper {
    void addListener(BackgroundHelperEvents listener);

    void removeListener(BackgroundHelperEvents listener);

    boolean inBackground();

    /**
     * The next startActivityTransitionTimer call is ignored (an activity of the app is about to start).
     */
    void setIgnoreNextStartTimerRequest();

    void startActivityTransitionTimer(Lazy<Runner> runner, Lazy<PowerManager> pm);

    void stopActivityTransitionTimer(Lazy<PowerManager> pm);
}
