/*
 * Holds the state shared by the concrete connections: separate send and read state codes, a busy
 * flag, start ticks, and a timeout that turns a stalled in-progress operation into a failure.
 * Subclasses write the states, and callers poll them through the isXFailed and isXFinished pairs.
 * notifySignal wakes whoever waits on the attached Signal.
 */
package com.seldezo.network;

import com.seldezo.util.Signal;
import com.seldezo.util.TimeHelper;

public abstract class ConnectionBase implements Connection {

    // States: -1 idle, 0 finished, 1 in progress, other values are errors.
    protected int sendState = -1;
    protected int readState = -1;
    protected boolean busy = false;
    protected boolean finished = false;
    protected long sendStartTime = 0;
    protected long readStartTime = 0;
    protected Signal signal;
    protected int timeoutMs = ServerImpl.getInstanceId();
    protected int connectTimeout;
    protected String lastError;

    public void notifySignal() {
        // Copied to a local so a concurrent setSignal(null) cannot take effect between the check
        // and the call.
        Signal signal = this.signal;
        if (signal != null) {
            signal.eventNotifySync();
        }
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    @Override
    public int getTimeout() {
        return timeoutMs;
    }

    @Override
    public boolean isReadFailed() {
        synchronized(this) {
            // Example: start tick 1,000 with a 5,000 ms timeout fails from tick 6,001 on. This
            // path sets lastError and signals but leaves readState at 1.
            if ((1 == readState) && (TimeHelper.getTickCount() > readStartTime + timeoutMs)) {
                lastError = "timed out after " + timeoutMs + " ms";
                notifySignal();
                return true;
            }
            // Outside the timeout case, anything other than finished (0) or in progress (1) counts
            // as failure, idle -1 included.
            return (0 != readState) && (1 != readState);
        }
    }

    @Override
    public boolean isReadFinished() {
        return 0 == readState;
    }

    @Override
    public boolean isSendFailed() {
        synchronized(this) {
            if ((1 == sendState) && (TimeHelper.getTickCount() > sendStartTime + timeoutMs)) {
                lastError = "timed out after " + timeoutMs + " ms";
                notifySignal();
                return true;
            }
            return (0 != sendState) && (1 != sendState);
        }
    }

    @Override
    public boolean isSendFinished() {
        return 0 == sendState;
    }

    @Override
    public void setConnectTimeout(int value) {
        connectTimeout = value;
    }

    @Override
    public void setSignal(Signal signal) {
        this.signal = signal;
    }

    @Override
    public void setTimeout(int ms) {
        timeoutMs = ms;
    }

    @Override
    public long dequeuePendingConfirmRoundTripMs() {
        // -1 means no measurement is pending; ConnectionUdp overrides both methods.
        return -1;
    }

    @Override
    public long dequeuePendingConfirmProcessingTimeMs() {
        return -1;
    }
}
