package com.seldezo.ui

import android.content.Intent

/**
 * Intents of screens that the host app supplies; handed in through
 * SingletonDependencies.appIntentManager.
 */
interface AppIntentManager {
    /**
     * The screen that explains anonymous channel listeners, or null when the host has none.
     */
    fun getAllowAnonymousChannelListenersInfoIntent(): Intent?
}
