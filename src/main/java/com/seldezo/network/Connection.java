package com.seldezo.network;

import com.seldezo.core.NetworkAddress;
import com.seldezo.util.Signal;

import java.util.List;

/**
 * One command exchange with a server: connect, send a packet, read the reply. A TCP connection
 * opens its own socket; a UDP connection runs through the server's pipe.
 */
public interface Connection {
    /**
     * Starts connecting to the address, or to the first of the addresses that answers.
     */
    int connect(NetworkAddress address);

    int connect(List<NetworkAddress> addresses);

    void disconnect();

    /**
     * Lets go of the connection without closing what the server still uses.
     */
    void detach();

    boolean isOpened();

    boolean isTcp();

    NetworkAddress getHostAddress();

    ConnectionAttemptResult getConnectionResult();

    String getConnectionId();

    String getConfirmationId();

    String createConfirmationId();

    int send(byte[] data);

    int read(ProtocolParser parser);

    boolean isSendFinished();

    boolean isSendFailed();

    boolean isReadFinished();

    boolean isReadFailed();

    String getLastError();

    int getTimeout();

    void setTimeout(int ms);

    int getConnectTimeout();

    void setConnectTimeout(int value);

    /**
     * The signal is set whenever a send or read completes.
     */
    void setSignal(Signal signal);

    /**
     * The round trip of the last confirmed send, once; -1 when none is pending.
     */
    long dequeuePendingConfirmRoundTripMs();

    /**
     * The server's processing time of the last confirmed send, once; -1 when none is pending.
     */
    long dequeuePendingConfirmProcessingTimeMs();
}
