package com.seldezo.ui;

/**
 * A popup on screen.
 */
public interface Popup {
    /**
     * Shows the popup again with the current text and icon of its events.
     */
    void refresh();
}
