/*
 * Names where a task edit came from, each with its analytics string.
 */
package com.seldezo.history

enum class TaskEditSource(val analyticsValue: String) {
    HISTORY("history"),
    TASK_INBOX("task_inbox"),
    PUSH_NOTIFICATION("push_notification"),
}
