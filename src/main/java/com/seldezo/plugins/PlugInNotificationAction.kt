package com.seldezo.plugins

/**
 * A tap target of a plug-in notification: the notification itself or one of its buttons.
 *
 * @property localizeText Whether [text] and [body] are string keys to look up.
 * @property dismissOnTap Whether a tap also dismisses the notification.
 * @property opensUi Whether the tap opens an activity, which the system must allow.
 */
data class PlugInNotificationAction(
    val id: String,
    val text: String,
    val body: String? = null,
    val localizeText: Boolean = false,
    val dismissOnTap: Boolean = true,
    val opensUi: Boolean = false,
    val tapAction: () -> Unit,
) {
    companion object {
        /**
         * The form the new-conversation notifications call: [permission] is the body, enabled
         * localizes the texts, visible opens the UI and closeNotification dismisses on tap.
         */
        operator fun invoke(id: String, text: String, permission: String?, enabled: Boolean, visible: Boolean, closeNotification: Boolean, tapAction: () -> Unit) =
            PlugInNotificationAction(id, text, permission, enabled, closeNotification, visible, tapAction)
    }
}
