package com.seldezo.ui

/**
 * Carries the result of the image picker back to the profile screen, which may have been recreated
 * meanwhile: the last result waits here until a screen takes it, and [isBusy] tells that one is
 * waiting.
 */
object ProfileImageListener {
    private val listeners = ArrayList<ProfileImageListenerEvents>()
    private var pending: (ProfileImageListenerEvents) -> Unit = {}
    private var busy = false

    /** Adds the listener and hands it the result that is waiting, if any. */
    @JvmStatic
    @Synchronized
    fun addListener(listener: ProfileImageListenerEvents) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        if (busy) {
            deliver()
        }
    }

    @JvmStatic
    @Synchronized
    fun removeListener(listener: ProfileImageListenerEvents) {
        listeners.remove(listener)
    }

    @JvmStatic
    @Synchronized
    fun isBusy(): Boolean = busy

    /** Drops the result that is waiting. */
    @JvmStatic
    @Synchronized
    fun reset() {
        busy = false
        pending = {}
    }

    @JvmStatic
    @Synchronized
    fun imageSelected(largeImageBytes: ByteArray?, smallImageBytes: ByteArray?) {
        pending = { it.onProfileImagesChanged(largeImageBytes, smallImageBytes) }
        busy = true
        deliver()
    }

    @JvmStatic
    @Synchronized
    fun imageDeleted() {
        pending = { it.onProfileReset() }
        busy = true
        deliver()
    }

    private fun deliver() {
        if (listeners.isEmpty()) {
            return
        }
        val action = pending
        reset()
        ArrayList(listeners).forEach(action)
    }
}
