package com.seldezo.config;

/**
 * Remote flag of the locked emergency alerts upsell.
 */
public interface EmergencyUpsellConfig {
    boolean getLockedEmergencyAlerts();
}
