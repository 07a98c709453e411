package com.seldezo.status

/**
 * Changes the user's own status.
 */
interface LocalStatusUpdater {
    /**
     * Status codes: 1 offline, 2 available, 3 busy; solo is the solo variant of the status.
     */
    fun setStatus(status: Int, solo: Boolean)
}
