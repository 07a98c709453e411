package com.seldezo.core;

/**
 * Told when an alert starts and ends playing.
 */
public interface AlerterEvents {
    void onAlertStart(Alerter alerter);

    void onAlertEnd(Alerter alerter);
}
