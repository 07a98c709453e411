package com.seldezo.core;

import com.seldezo.util.Runner;

/**
 * Runs the client's commands one at a time on its own thread.
 */
public interface CommandRunner extends Runner {
    /**
     * Queues a command; commands queued before start() run once it is called.
     */
    void queueCommand(Runnable command);

    void start();
}
