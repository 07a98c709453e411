package com.seldezo.network;

import com.seldezo.core.NetworkAddress;

import java.io.InputStream;
import java.util.List;

/**
 * A TCP (or TLS) socket to a server.
 */
public interface SocketTcp {
    boolean connect(NetworkAddress remoteAddress);

    void close();

    int getConnectTimeout();

    ConnectionAttemptResult getConnectionResult();

    NetworkAddress getHostAddress();

    InputStream getInputStream();

    String getLastError();

    int getLocalPort();

    NetworkAddress getNetworkAddress();

    boolean isTls();

    boolean isValid();

    int read(byte[] buffer, int offset, int length);

    boolean send(byte[] buffer, int offset, int length);

    void setConnectTimeout(int ms);

    void setLastError(String value);

    void setReadTimeOut(int ms);

    void setVoiceTrafficClass(boolean value);

    void testBadConnection();

    boolean connect(List<NetworkAddress> addresses);
}
