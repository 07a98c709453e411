/*
 * Holds one task's display text, its status line split into parts, and its flags; the inline
 * getters combine those flags into the conditions the UI checks.
 */
package com.seldezo.history.tasks.ui

data class TaskViewState(
    val title: String?,
    val formattedTime: String,
    val statusPrefix: String?,
    val statusAssigneeName: String?,
    val statusSuffix: String?,
    val isAssigneeClickable: Boolean,
    val description: String?,
    val isCreatedByCurrentUser: Boolean,
    val isCurrentUserAssignee: Boolean,
    val isOpen: Boolean,
    val isAssigned: Boolean,
    val isDone: Boolean
) {
    /**
     * False both when the prefix is null and when it is empty.
     */
    inline val hasStatusPrefix: Boolean get() = !statusPrefix.isNullOrEmpty()

    /**
     * An open task counts as claimable only when someone other than the current user created it.
     */
    inline val isClaimable: Boolean get() = isOpen && !isCreatedByCurrentUser

    /** The task is assigned and the current user is the assignee. */
    inline val isAssignedToCurrentUser: Boolean get() = isAssigned && isCurrentUserAssignee

    inline val isCreatedByMeActive: Boolean get() = isCreatedByCurrentUser && !isDone

    /**
     * Evaluates the same condition as isCreatedByMeActive.
     */
    inline val isCreatedByMeOpen: Boolean get() = isCreatedByCurrentUser && !isDone

    inline val isMineAssigned: Boolean get() = isAssigned && isCurrentUserAssignee
}
