package com.seldezo.config;

/**
 * Remote flag of the subscription tiers screen.
 */
public interface SubscriptionTiersConfig {
    boolean getSubscriptionTiersSwapPanels();
}
