package com.seldezo.core;

import java.util.List;

/**
 * The result of Logger.dump: the time of the newest line and the lines themselves.
 */
public class LogDump {
    private final long timestamp;
    private final List<String> logs;

    public LogDump(long timestamp, List<String> logs) {
        this.timestamp = timestamp;
        this.logs = logs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getLogs() {
        return logs;
    }
}
