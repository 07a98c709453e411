package com.seldezo.network;

import com.seldezo.core.NetworkAddress;

import java.util.List;

/**
 * The session with the supernode: commands, replies, pushes and audio over the TCP pipe or UDP.
 */
public interface Server {
    void registerReadFail();

    void registerSendFail();

    void refreshRlka();

    void onResetQos();

    void onSnChecksConnection();

    void onSnPushedKeepAlive();

    void sleep(boolean enable);

    void setRlAddr(NetworkAddress address);

    void reconfigAudioStream(AudioStream stream);

    AudioStream createAudioStream(NetworkAddress address, int port, int blockSize, boolean tcpOnly);

    int getNetworkDelay();

    boolean detach(String id);

    void setTcpOnly(boolean tcpOnly);

    boolean read(String name, Subscription callback, int priority);

    boolean cancel(String name);

    boolean send(String id, String alias, NetworkAddress[] recipients, byte[] data, Subscription callback, int priority, int transport);

    String generateUniqueId();

    void setSnkaTimeoutOverride(long value);

    void enableIPQoS(boolean enable);

    void start(String username, String version, ServerEvents events, QualityOfService qos, int port, boolean tcpOnly, String cookie, String session, boolean enableQos);

    boolean isRunning();

    void stop();

    boolean isTLS();

    void setTcpPipeConnection(SocketTcp socketTcp, int delay);

    List<NetworkAddress> getLocations();

    long getRoundTrip();

    long getNextSnkaTime();

    String getSession();

    boolean isTcpOnly();

    void restartSnkaTimer(boolean sendNow, String reason);

    void applyKeepAliveIntervals(boolean sendNow);

    boolean testFastReconnect();

    boolean testBrokenConnection();

    boolean testTokenUpdate(String tokenType, String token);
}
