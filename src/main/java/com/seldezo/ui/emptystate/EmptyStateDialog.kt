/*
 * Holds what an empty-state dialog shows: its kind, title, body and optional button labels.
 */
package com.seldezo.ui.emptystate

data class EmptyStateDialog(
    val type: Type,

    val title: String,
    val body: String,
    val dismissButton: String?,
    val confirmButton: String?
) {
    enum class Type {
        RESET_LINK, SHARE_LINK_ERROR
    }

    /**
     * Dismissing the dialog and pressing its dismiss button are separate values.
     */
    enum class Action {
        DISMISS_DIALOG, CONFIRM_BUTTON, DISMISS_BUTTON
    }
}
