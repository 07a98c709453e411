package com.seldezo.plugins

/**
 * A plug-in of the app. The registry starts it with the app and tells it of app-wide changes.
 */
interface PlugIn {
    /**
     * Starts the plug-in; [onComplete] must be called once it has started.
     */
    fun start(onComplete: () -> Unit) {
        onComplete()
    }

    fun stop() {}

    fun onAppResume() {}

    fun onSelectedContactChanged() {}
}
