package com.seldezo.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The account an MDM (device management) configuration gives, or a manual one set by intent.
 */
public interface MdmConfigManager {
    boolean getManualMdmAccountExists();

    /**
     * Stores the account given by an app config intent; without a network or SSO URL it removes
     * the stored one.
     */
    void setManualMdmAccount(String username, String password, String networkUrl, String ssoUrl, String sloUrl,
            boolean accountLockdown, String seldezoSso);

    /**
     * Loads the configuration and follows its changes; onComplete tells whether an account was
     * applied.
     */
    void start(Function1<Boolean, Unit> onComplete);

    void stop();
}
