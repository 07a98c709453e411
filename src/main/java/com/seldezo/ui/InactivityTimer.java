package com.seldezo.ui;

/**
 * Signs the user out or changes the status after a period without user activity. The host app
 * may hand one in through SingletonDependencies.inactivityTimer; without one nothing times out.
 */
public interface InactivityTimer {
    /**
     * Restarts the countdown (the user did something).
     */
    void startInactivityTimer();

    /**
     * Re-evaluates whether the countdown should run in the current state.
     */
    void checkInactivityTimer();

    /**
     * Lets the countdown run (true) or holds it (false) while a screen needs the user's attention.
     */
    void allowInactivityTimer(boolean allowed);
}
