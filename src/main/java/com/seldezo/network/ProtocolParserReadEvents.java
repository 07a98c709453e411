package com.seldezo.network;

public interface ProtocolParserReadEvents {
    /**
     * Bytes of a packet have arrived.
     */
    void onReadEventsData();
}
