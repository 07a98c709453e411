package com.seldezo.core;

import com.seldezo.util.Runner;

/**
 * Keeps the device awake while work runs (CPU and Wi-Fi locks), runs work off and on the UI
 * thread and runs timers that fire even while the device sleeps.
 */
public interface PowerManager {
    interface PowerManagerTimerCallback {
        void onTimer(long id);
    }

    void initialize();

    void acquireCpuLock(String tag);

    void releaseCpuLock(String tag);

    void releaseCpuLockNow(String tag);

    void acquireWifiLock();

    void releaseWifiLock();

    void allowDebugCpuLocks(boolean allow);

    void allowDelayedCpuRelease(boolean allow);

    long getCpuLockCount();

    String getCpuLockInfo();

    void reportCpuLockBugs();

    boolean waitForCpuLocksToReset(long timeout);

    long getThreadCount();

    Runner getBackgroundRunner();

    /**
     * True while the system's battery saver is on.
     */
    boolean getBatterySaverMode();

    void runAsync(Runnable runnable, String tag);

    void runOnUiThread(Runnable runnable);

    void runOnUiThread(Runnable runnable, long timeoutMs);

    /**
     * Returns the id of the new timer, 0 when timeout is not positive.
     */
    long startOneShotTimer(long timeout, PowerManagerTimerCallback callback, String description);

    long startOneShotTimer(long timeout, PowerManagerTimerCallback callback, String description, TimerType type);

    long startRepeatingTimer(long timeout, PowerManagerTimerCallback callback, String description);

    long startRepeatingTimer(long timeout, PowerManagerTimerCallback callback, String description, TimerType type);

    boolean stopTimer(long id);

    void stopAllTimers();
}
