/*
 * Holds one inbox card's ready-to-render text and clickability flags, built from a Task so the UI
 * does no formatting of its own.
 */
package com.seldezo.history.tasks.ui

import com.seldezo.history.Task

data class TaskInboxCardState(
    val task: Task,
    val title: String,
    val statusLine: String,
    val channelName: String,
    val channelDisplayName: String,
    val isChannelClickable: Boolean,
    val username: String?,
    val userDisplayName: String,
    val isUserClickable: Boolean,
    val description: String?
)
