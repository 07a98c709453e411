package com.seldezo.utils;

/**
 * The state of the device's network connection.
 */
public interface NetworkInfo {
    boolean isConnected();

    void setWifiConnection(boolean connect);

    void setWifiEnabled(boolean enabled);

    String getNetworkName();

    boolean isWifiOn();

    int getQualityLevel();

    String getNetworkTypeName();
}
