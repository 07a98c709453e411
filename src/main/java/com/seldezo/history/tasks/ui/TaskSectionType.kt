package com.seldezo.history.tasks.ui

/**
 * The sections of the open tasks page of the task inbox.
 */
enum class TaskSectionType {
    OPEN,
    CREATED,
    CLAIMED
}
