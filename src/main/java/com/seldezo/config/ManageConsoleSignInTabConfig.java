package com.seldezo.config;

/**
 * Remote flag of the manage tab for console sign-in.
 */
public interface ManageConsoleSignInTabConfig {
    boolean getEnableManageTabForConsoleSignIn();
}
