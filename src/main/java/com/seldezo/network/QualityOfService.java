package com.seldezo.network;

/**
 * Rates the connection from the response times of commands and keep-alives.
 */
public interface QualityOfService {
    void forgetHistory();

    int getLastResponseTime();

    int getNetworkDelay();

    QualityOfServiceState getState();

    void onCommand(int networkDelay);

    void onReconnect();

    void onRlka(int networkDelay);

    void onSignedIn();

    void onSignedOut();

    void onSnka(int networkDelay);
}
