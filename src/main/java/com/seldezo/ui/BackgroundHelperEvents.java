package com.seldezo.ui;

/**
 * Listener of BackgroundHelper.
 */
public interface BackgroundHelperEvents {
    void onBackground(BackgroundHelper helper);

    void onForeground(BackgroundHelper helper);
}
