package com.seldezo.core;

/**
 * CHRONOMETER timers run on an alarm too, so they fire while the device sleeps; UI timers only
 * run while the app does.
 */
public enum TimerType {
    CHRONOMETER,
    UI
}
