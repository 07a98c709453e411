package com.seldezo.core;

/**
 * The status others see for the user, after automatic changes (busy during calls, emergencies)
 * are applied to the status the user chose.
 */
public interface OnlineStatusManager {
    /**
     * 0 offline, 2 available, 3 busy (other values as the account keeps them).
     */
    int getEffectiveOnlineStatus();

    /**
     * The same, optionally without the emergency override or without the automatic busy status.
     */
    int getEffectiveOnlineStatus(boolean ignoreEmergency, boolean includeAutoBusy);

    boolean getEffectiveBusyStatusActive();

    boolean getEffectiveSoloModeActive();
}
