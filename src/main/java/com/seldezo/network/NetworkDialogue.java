package com.seldezo.network;

import com.seldezo.util.Runner;

/**
 * One network command: its connections are driven by the network core's ticks until it is done.
 */
public interface NetworkDialogue {
    /**
     * Runs on the calling thread until done.
     */
    void run();

    /**
     * Queues the dialogue on its network core; callback runs when it is done.
     */
    void runAsync(Runnable callback);

    /**
     * As runAsync(callback), with the callback posted to caller.
     */
    void runAsync(Runner caller, Runnable callback);

    /**
     * Advances the connections by one step.
     */
    void tick();

    boolean done();

    void cancel();

    void close();

    boolean isSuccess();

    boolean getCancelled();

    boolean getErrorOccurred();

    String getErrorInfo();

    int getSupernodeConnectTimeout();
}
