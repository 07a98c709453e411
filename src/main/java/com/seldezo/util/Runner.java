package com.seldezo.util;

/**
 * Runs posted commands on its own thread (the UI thread, a background thread...).
 */
public interface Runner {
    void post(Runnable command);

    void post(Runnable command, long delayMs);

    /**
     * Posts the command to the runner, or runs it here when there is no runner. A null command
     * does nothing.
     */
    static void run(Runnable command, Runner runner) {
        if (command == null) {
            return;
        }
        if (runner != null) {
            runner.post(command);
        } else {
            command.run();
        }
    }
}
