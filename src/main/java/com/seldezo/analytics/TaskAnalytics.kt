/*
 * Declares the task analytics events the app reports. Each enum ties a choice to the fixed string
 * written into the event. TaskAnalyticsImpl reads analyticsValue rather than the enum name, so
 * renaming a constant leaves the reported value unchanged.
 */
package com.seldezo.analytics

interface TaskAnalytics {

    enum class Method(val analyticsValue: String) {
        HISTORY("message_history"),
        REGEX("regex")
    }

    enum class RegexPhrase(val analyticsValue: String) {
        CREATE_A_TASK("create_a_task"),
        CREATE_TASK("create_task")
    }

    enum class TaskState(val analyticsValue: String) {
        UNASSIGNED("unassigned"),
        ASSIGNED_TO_ME("assigned_to_me"),
        CREATED_BY_ME("created_by_me"),
        ASSIGNED_TO_OTHERS("assigned_to_others")
    }

    enum class PushAction(val analyticsValue: String) {
        CLAIM("claim"),
        DISMISS("dismiss")
    }

    enum class UpdateAction(val analyticsValue: String) {
        CLAIM("claim"),
        UNCLAIM("unclaim"),
        EDIT("edit"),
        COMPLETE("complete"),
        DELETE("delete")
    }

    enum class OpenSource(val analyticsValue: String) {
        PUSH_NOTIFICATION("push_notification"),
        /**
         * The reported value does not follow the constant name, so any matching on the string must
         * use task_inbox_clicked.
         */
        INBOX("task_inbox_clicked")
    }

    enum class TaskItemSource(val analyticsValue: String) {
        CHANNEL_NAME("channel_name"),
        USER_NAME("user_name")
    }

    enum class OpenTaskSection(val analyticsValue: String) {
        /**
         * These values are camel case, unlike the snake case of the other enums, and are sent as
         * click_text.
         */
        UNASSIGNED("Unassigned"),
        ASSIGNED_TO_ME("AssignedToMe"),
        CREATED_BY_ME("CreatedByMe")
    }

    fun trackTaskClickedInbox(taskId: String, state: TaskState, itemSource: TaskItemSource)
    /**
     * messageUumid, regexPhrase and reason may be null, and the implementation passes those nulls
     * straight into the event.
     */
    fun trackTaskCreationFailed(
        messageUumid: String?, channelId: String, method: Method,
        regexPhrase: RegexPhrase?, reason: String?
    )

    fun trackTaskInboxOpened(source: OpenSource)
    fun trackPushNotificationReceived(taskId: String)
    fun trackPushNotificationClicked(taskId: String, action: PushAction)
    fun trackTaskUpdateFailed(taskId: String, action: UpdateAction, reason: String?)
    fun trackButtonClick(expanded: Boolean, section: OpenTaskSection)
}
