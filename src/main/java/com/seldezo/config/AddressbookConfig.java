package com.seldezo.config;

/**
 * Remote flags of the address book screens.
 */
public interface AddressbookConfig {
    boolean getDisableInviteFriends();
}
