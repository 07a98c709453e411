package com.seldezo.network;

/**
 * Receives the outcome of a read or send that the server runs for a connection.
 */
public interface Subscription {
    void onReadComplete(DataBuffer data);

    void onReadComplete(ProtocolParser parser);

    void onReadError(int code);

    void onSendComplete();

    void onSendComplete(int responseMs);

    /**
     * status 2 means the send was confirmed; processingDuration is the server's time, -1 when
     * unknown.
     */
    void onSendComplete(int status, long processingDuration);

    void onSendError(int code);
}
