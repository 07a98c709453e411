package com.seldezo.config;

/**
 * Remote flags of the priming (user categorization) screen.
 */
public interface PrimingScreenConfig {
    boolean getUserCategorizationEnabled();

    boolean getUserCategorizationExitButtonEnabled();
}
