package com.seldezo.network;

import com.seldezo.core.NetworkAddress;

import org.json.JSONObject;

/**
 * What the server asks of and reports to its client.
 */
public interface ServerEvents {
    boolean checkUsername(ProtocolParser parser, JSONObject response);

    NetworkAddress getBestConfirmAddress(ProtocolParser parser, JSONObject response);

    NetworkAddress getRelayAddress();

    boolean isDisconnecting();

    boolean isSleeping();

    boolean isSnName(String name);

    void onCheckServer();

    void onDisableUdp();

    void onFastReconnectRequired();

    void onIncomingAudio(int messageId, int someInt, byte[] audioData);

    boolean onIncomingConnection(boolean isSupernode, Connection connection, ProtocolParser parser, JSONObject response);

    void onRelayUnavailable();

    void onServerContactListChanged();

    void onSnKeepAlive();

    void onSnKeepAliveDelayed();

    void onSnKeepAliveFailed();

    void onSnKeepAliveSucceeded();

    void onTcpConnectionFailed();
}
