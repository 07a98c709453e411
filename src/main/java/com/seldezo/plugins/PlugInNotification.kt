package com.seldezo.plugins

import com.seldezo.core.images.ReferencedImage

/**
 * A notification a plug-in shows, in the status bar or as a dialog. Changes show at once while it
 * is visible.
 */
interface PlugInNotification {
    enum class Dismissal {
        /**
         * Dismissed by the app, or by the user in the app.
         */
        VIA_SELDEZO,

        /**
         * Dismissed by the user in the system UI.
         */
        VIA_SYSTEM,
    }

    val uniqueId: String
        get() = Integer.toHexString(System.identityHashCode(this))

    /**
     * Whether the notification counts in the app's notification count.
     */
    val appliesToNotificationCount: Boolean
        get() = true

    var visible: Boolean
    var smallIcon: Int
    var color: Int
    var largeIcon: ReferencedImage?
    var multiLineItems: List<CharSequence>
    var primaryAction: PlugInNotificationAction?
    var additionalActions: List<PlugInNotificationAction>
    var dismissalAction: ((Dismissal) -> Unit)?

    fun refresh()

    fun dismiss(dismissal: Dismissal)
}
