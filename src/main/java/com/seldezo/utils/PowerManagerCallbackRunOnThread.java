package com.seldezo.utils;

import com.seldezo.core.PowerManager;
import com.seldezo.util.Runner;

/**
 * A timer callback whose tick runs on the given runner's thread. The CPU stays awake from the
 * timer firing until the tick has run.
 */
public abstract class PowerManagerCallbackRunOnThread implements PowerManager.PowerManagerTimerCallback {
    private static final String CPU_LOCK_TAG = "timer tick";

    private final Runner runner;
    private final PowerManager powerManager;

    public PowerManagerCallbackRunOnThread(Runner runner, PowerManager powerManager) {
        this.runner = runner;
        this.powerManager = powerManager;
    }

    public abstract void onTimerTick(long timerId);

    @Override
    public void onTimer(long id) {
        powerManager.acquireCpuLock(CPU_LOCK_TAG);
        runner.post(() -> {
            try {
                onTimerTick(id);
            } finally {
                powerManager.releaseCpuLock(CPU_LOCK_TAG);
            }
        });
    }
}
