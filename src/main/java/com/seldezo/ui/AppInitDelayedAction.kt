package com.seldezo.ui

/**
 * Runs work that needs the app to be initialized: at once when it is, otherwise as soon as it
 * becomes so.
 */
interface AppInitDelayedAction {
    /**
     * Runs [action] on the main thread after app initialization; [tag] names the wait (CPU lock,
     * logs).
     */
    fun afterInit(tag: String, action: () -> Unit)
}
