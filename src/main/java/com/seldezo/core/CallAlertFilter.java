package com.seldezo.core;

import com.seldezo.messages.TextMessage;

/**
 * Remembers recent call alerts and the answers to commands, so that repeats are recognized.
 */
public interface CallAlertFilter {
    void addCommandResponse(String contactName, String text, String response, String serverId);

    /**
     * The response stored for the same command, null when there is none.
     */
    String findCommandResponse(String contactName, String text, String serverId);

    /**
     * True when the alert wasn't seen lately; add stores it, remove forgets a repeat.
     */
    boolean isAlertNew(TextMessage message, boolean add, boolean remove);

    void reset();

    void unload();
}
