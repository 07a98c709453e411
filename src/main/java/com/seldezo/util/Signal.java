package com.seldezo.util;

/**
 * A flag that threads wait on. The *Sync methods lock the signal themselves; the *NoSync ones are
 * for callers that already hold it (synchronized (signal) {...}).
 */
public class Signal {
    private boolean set;

    public synchronized void setSync() {
        set = true;
        notifyAll();
    }

    public void setNoSync() {
        set = true;
    }

    public synchronized void resetSync() {
        set = false;
    }

    public synchronized boolean isSetSync() {
        return set;
    }

    public boolean isSetNoSync() {
        return set;
    }

    /**
     * Wakes the threads waiting on the signal without changing the flag.
     */
    public synchronized void eventNotifySync() {
        notifyAll();
    }

    public void eventNotifyNoSync() {
        notifyAll();
    }

    /**
     * Waits up to timeoutMs for a notification.
     */
    public synchronized void eventWait(long timeoutMs) {
        eventWaitNoSync(timeoutMs);
    }

    public void eventWaitNoSync(long timeoutMs) {
        if (timeoutMs <= 0) {
            return;
        }
        try {
            wait(timeoutMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
