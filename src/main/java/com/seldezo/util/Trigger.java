package com.seldezo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-way switch, e.g. to cancel a sign-in: set() turns it on and runs the callbacks added
 * before; a callback added afterwards runs at once.
 */
public class Trigger {
    private boolean set;
    private final List<Runnable> callbacks = new ArrayList<>();

    public synchronized boolean get() {
        return set;
    }

    public void set() {
        List<Runnable> toRun;
        synchronized (this) {
            if (set) {
                return;
            }
            set = true;
            toRun = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : toRun) {
            callback.run();
        }
    }

    public void add(Runnable callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (!set) {
                callbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    public synchronized void remove(Runnable callback) {
        callbacks.remove(callback);
    }
}
