package com.seldezo.platform.timers;

import com.seldezo.core.PowerManager;
import com.seldezo.utils.Timer;

/**
 * A timer on the power manager's alarms: the task runs on a background thread that holds the CPU.
 * One task is held at a time; starting or scheduling again replaces it.
 */
public class BackgroundTimerImpl implements Timer, PowerManager.PowerManagerTimerCallback {
    private final PowerManager powerManager;
    private Runnable task;
    private boolean repeating;
    private long timerId = -1;

    public BackgroundTimerImpl(PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    /**
     * Runs the task every ms milliseconds until stopped.
     */
    @Override
    public void start(long ms, Runnable task, String name) {
        startPeriodic(ms, task, name);
    }

    public void startPeriodic(long ms, Runnable task, String name) {
        synchronized (this) {
            stop();
            this.task = task;
            this.repeating = true;
            timerId = powerManager.startRepeatingTimer(ms, this, name);
        }
    }

    /**
     * Runs the task once after ms milliseconds.
     */
    @Override
    public void schedule(long ms, Runnable task, String name) {
        synchronized (this) {
            stop();
            this.task = task;
            this.repeating = false;
            timerId = powerManager.startOneShotTimer(ms, this, name);
        }
    }

    public void schedule(long ms, Runnable task) {
        schedule(ms, task, "background timer");
    }

    @Override
    public void stop() {
        long id;
        synchronized (this) {
            id = timerId;
            timerId = -1;
            task = null;
        }
        if (id >= 0) {
            powerManager.stopTimer(id);
        }
    }

    public boolean isRunning() {
        synchronized (this) {
            return timerId >= 0;
        }
    }

    @Override
    public void onTimer(long id) {
        Runnable run;
        synchronized (this) {
            if (id != timerId) {
                return;
            }
            run = task;
            if (!repeating) {
                timerId = -1;
                task = null;
            }
        }
        if (run != null) {
            run.run();
        }
    }
}
