/*
 * Groups tasks into five lists by claim, creator and completion state.
 */
package com.seldezo.history

data class TaskInbox(
    val claimedByMe: List<Task>,
    val claimedByOthers: List<Task>,
    val createdByMe: List<Task>,
    val unclaimed: List<Task>,
    val completed: List<Task>,
)
