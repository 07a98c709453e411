package com.seldezo.network;

import com.seldezo.core.NetworkAddress;

/**
 * A UDP socket bound to a local port.
 */
public interface SocketUdp {
    void cancelRead();

    void close();

    void connect(NetworkAddress address);

    String getLastError();

    NetworkAddress getLocalAddress();

    int getLocalPort();

    NetworkAddress getRemoteAddress();

    boolean isValid();

    boolean listen(int port);

    SocketDataBuffer read();

    boolean send(byte[] buffer, int offset, int length);

    void setVoiceTrafficClass(boolean value);
}
