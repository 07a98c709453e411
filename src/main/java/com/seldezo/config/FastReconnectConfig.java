package com.seldezo.config;

/**
 * Remote flags of the fast reconnect from standby, for work and consumer accounts.
 */
public interface FastReconnectConfig {
    boolean getEnableStandbyFastReconnectWork();

    boolean getStandbyFastReconnectWorkDebugOverrideActive();

    void toggleStandbyFastReconnectWork();

    boolean getEnableStandbyFastReconnectConsumer();

    boolean getStandbyFastReconnectConsumerDebugOverrideActive();

    void toggleStandbyFastReconnectConsumer();
}
