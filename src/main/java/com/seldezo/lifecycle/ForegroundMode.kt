package com.seldezo.lifecycle

/**
 * Whether the user is looking at the app.
 */
enum class ForegroundMode {
    /**
     * An activity is resumed (or shown in multi-window).
     */
    Foreground,

    /**
     * Activities exist, but none is visible.
     */
    BackgroundWithUi,

    /**
     * No activity exists.
     */
    Background,
}
