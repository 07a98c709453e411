package com.seldezo.utils;

/**
 * A timer that runs one task, periodically or once; starting or scheduling again replaces it.
 */
public interface Timer {
    /**
     * Runs the task every ms milliseconds until stopped.
     */
    void start(long ms, Runnable task, String name);

    /**
     * Runs the task once after ms milliseconds.
     */
    void schedule(long ms, Runnable task, String name);

    void stop();
}
