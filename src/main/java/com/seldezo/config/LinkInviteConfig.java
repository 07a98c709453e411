package com.seldezo.config;

/**
 * Remote flags of the sign-up link invites.
 */
public interface LinkInviteConfig {
    boolean getLinkInviteOnboarding();

    boolean getLinkInviteCoworkersScreen();
}
