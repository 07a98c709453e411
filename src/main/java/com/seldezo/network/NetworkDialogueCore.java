package com.seldezo.network;

import com.seldezo.util.Signal;

/**
 * A network thread that ticks its queued dialogues until each is done.
 */
public interface NetworkDialogueCore {
    void addTask(NetworkDialogue task);

    /**
     * Cancels and closes every queued dialogue.
     */
    void killTasks();

    void start(boolean primary);

    void stop(boolean primary);

    /**
     * Set to wake the thread up before its tick ends.
     */
    Signal getSignal();

    int getTickDuration();
}
