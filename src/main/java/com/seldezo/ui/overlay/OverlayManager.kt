package com.seldezo.ui.overlay

import com.seldezo.lifecycle.ServiceLifecycleObserver

/**
 * The floating talk buttons drawn over other apps: one per contact the user pinned, plus the one
 * that follows the most recent conversation. They live with the service.
 */
interface OverlayManager : ServiceLifecycleObserver {
    /** True when the app may draw over other apps. */
    val hasPermission: Boolean

    val overlaysCount: Int

    fun onTaskResumed()

    /** Stores where the overlays are, so they come back after a restart. */
    fun saveOverlayState()

    fun removeAllOverlays(analyticsMethod: String)

    fun addOverlay(contactId: String)

    fun hasOverlay(contactId: String): Boolean

    fun removeOverlay(contactId: String)

    /** An overlay is being dragged. */
    fun onOverlayMoving(overlay: Overlay)

    /** An overlay was dropped; over the remove target it goes away. */
    fun onOverlayDoneMoving(overlay: Overlay)

    fun areContactOverlaysEnabled(): Boolean

    fun isRecentOverlayEnabled(): Boolean
}
