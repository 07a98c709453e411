/*
 * Turns the task inbox stream into localized card states for the UI and forwards user actions to
 * use cases and analytics. viewState maps each inbox emission into a TaskInboxViewState, building
 * every card through buildCardState, and shares the result while collectors are subscribed. Status
 * changes, deletes and edits run on the IO dispatcher in viewModelScope and never write to
 * viewState; it changes only through the observed inbox stream. selectedTask holds the task
 * currently being edited and is cleared either explicitly or after a successful save.
 */
package com.seldezo.history.tasks.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayNames
import com.seldezo.history.DeleteTaskUseCase
import com.seldezo.history.EditTaskUseCase
import com.seldezo.history.GetTaskInboxUseCase
import com.seldezo.history.Task
import com.seldezo.history.TaskEditSource
import com.seldezo.history.UpdateTaskStatusUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.util.TimeHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TaskInboxViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    getTaskInboxUseCase: GetTaskInboxUseCase,
    private val updateTaskStatusUseCase: UpdateTaskStatusUseCase,
    private val deleteTaskUseCase: DeleteTaskUseCase,
    private val editTaskUseCase: EditTaskUseCase,
    private val languageManager: LanguageManager,
    private val displayNames: DisplayNames,
    private val accounts: Accounts,
    private val taskAnalytics: TaskAnalytics
) : ViewModel() {

    /**
     * These labels are getters rather than stored values, so each read asks languageManager again
     * instead of keeping the first result.
     */
    val cancelLabel: String
        get() = languageManager.optString("button_cancel")
    val editDescriptionLabel: String
        get() = languageManager.optString("task_edit_description")
    val saveChangesLabel: String
        get() = languageManager.optString("task_save_changes")
    val editTitleLabel: String
        get() = languageManager.optString("task_edit_title")

    /**
     * Task open for editing, or null when none is. It is set by setSelectedTask and cleared by
     * clearSelectedTask or by a successful saveTaskEdit.
     */
    private val _selectedTask = MutableStateFlow<Task?>(null)
    val selectedTask: StateFlow<Task?> = _selectedTask

    /**
     * Starts as null until the first inbox emission. WhileSubscribed(5000) keeps the upstream
     * collection running for 5 seconds after the last subscriber leaves, so a short gap does not
     * restart it. Section and tab titles are read again on every emission.
     */
    val viewState: StateFlow<TaskInboxViewState?> =
        getTaskInboxUseCase.observe()
            .map { inbox ->
                TaskInboxViewState(
                    claimedByMeList = inbox.claimedByMe.map { buildCardState(it) },
                    claimedByOthers = inbox.claimedByOthers.map { buildCardState(it) },
                    createdByMe = inbox.createdByMe.map { buildCardState(it) },
                    unclaimed = inbox.unclaimed.map { buildCardState(it) },
                    completed = inbox.completed.map { buildCardState(it) },
                    sectionClaimedTitle = languageManager.optString("task_inbox_section_claimed"),
                    sectionCreatedTitle = languageManager.optString("task_inbox_section_created"),
                    sectionOpenTitle = languageManager.optString("task_inbox_section_open"),
                    sectionClaimedByOthersTitle = languageManager.optString("task_inbox_section_claimed_by_others"),
                    tabOpenTitle = languageManager.optString("task_inbox_tab_open"),
                    tabCompletedTitle = languageManager.optString("task_inbox_tab_completed"),
                    inChannelByUserFormat = languageManager.optString("task_inbox_in_channel_by_user")
                )
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Sets the status back to "open". All three status actions pass the same false flag and the
     * TASK_INBOX source, and differ only in the status string.
     */
    fun unclaimTask(task: Task) {
        viewModelScope.launch(Dispatchers.IO) {
            updateTaskStatusUseCase(task.id, "open", false, TaskEditSource.TASK_INBOX)
        }
    }

    /**
     * Marks the task "done", which makes buildCardState show the assignee and a completed-at time
     * for it.
     */
    fun completeTask(task: Task) {
        viewModelScope.launch(Dispatchers.IO) {
            updateTaskStatusUseCase(task.id, "done", false, TaskEditSource.TASK_INBOX)
        }
    }

    /**
     * Deletes by id only, and the rest of the passed task is not used.
     */
    fun deleteTask(task: Task) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteTaskUseCase(task.id)
        }
    }

    fun setSelectedTask(task: Task) {
        _selectedTask.value = task
    }

    /**
     * Sets the status to "assigned". No assignee argument is passed here, only the id and the
     * status.
     */
    fun claimTask(task: Task) {
        viewModelScope.launch(Dispatchers.IO) {
            updateTaskStatusUseCase(task.id, "assigned", false, TaskEditSource.TASK_INBOX)
        }
    }

    fun clearSelectedTask() {
        _selectedTask.value = null
    }

    /**
     * The selection is cleared only when the edit use case returns true, so a failed save leaves
     * the task selected. The write to _selectedTask happens on the IO thread, which
     * MutableStateFlow allows.
     */
    fun saveTaskEdit(taskId: String, title: String, description: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (editTaskUseCase(taskId, title, description, TaskEditSource.TASK_INBOX)) {
                _selectedTask.value = null
            }
        }
    }

    /**
     * Maps UI section types to analytics sections, for example OPEN becomes UNASSIGNED. The when
     * is used as a value and covers every TaskSectionType, so adding a type requires a mapping
     * here.
     */
    fun trackSectionButtonClick(expanded: Boolean, type: TaskSectionType) {
        val section = when (type) {
            TaskSectionType.OPEN -> TaskAnalytics.OpenTaskSection.UNASSIGNED
            TaskSectionType.CREATED -> TaskAnalytics.OpenTaskSection.CREATED_BY_ME
            TaskSectionType.CLAIMED -> TaskAnalytics.OpenTaskSection.ASSIGNED_TO_ME
        }
        taskAnalytics.trackButtonClick(expanded, section)
    }

    fun trackInboxOpened(source: TaskAnalytics.OpenSource) {
        taskAnalytics.trackTaskInboxOpened(source)
    }

    /**
     * Channel and user name taps share trackTaskClick and differ only in the item source they
     * report.
     */
    fun onChannelNameClicked(task: Task) =
        trackTaskClick(task, TaskAnalytics.TaskItemSource.CHANNEL_NAME)

    fun onUserNameClicked(task: Task) =
        trackTaskClick(task, TaskAnalytics.TaskItemSource.USER_NAME)

    /**
     * Returns an empty string for zero or negative timestamps. Otherwise it converts seconds to
     * milliseconds before local-time conversion and formatting, so 1,700,000,000 becomes
     * 1,700,000,000,000.
     */
    private fun formatTimestamp(epochSeconds: Long): String {
        if (epochSeconds <= 0L) return ""
        return TimeHelper.formatTime(
            appContext,
            TimeHelper.systemTimeToLocalTime(appContext, epochSeconds * 1000L)
        )
    }

    /**
     * The status line picks a template by status and substitutes the time for the literal "%1$s"
     * placeholder with a plain string replace, not String.format.
     */
    private fun buildCardState(task: Task): TaskInboxCardState {
        val statusLine = when (task.status) {
            "assigned" -> {
                // Claimed tasks prefer updatedTs and fall back to createdTs when updatedTs is zero
                // or less. If both are non-positive, the time text is empty.
                val timeString = formatTimestamp(if (task.updatedTs > 0L) task.updatedTs else task.createdTs)
                languageManager.optString("task_claimed_at").replace("%1\$s", timeString)
            }
            "done" -> {
                val timeString =
                    formatTimestamp(if (task.updatedTs > 0L) task.updatedTs else task.createdTs)
                languageManager.optString("task_completed_at").replace("%1\$s", timeString)
            }
            else -> {
                // Any status other than assigned or done, including open or an unknown value,
                // shows the creation time.
                val timeString = formatTimestamp(task.createdTs)
                languageManager.optString("task_created_at").replace("%1\$s", timeString)
            }
        }

        // Claimed and completed tasks show the assignee, others show the creator
        val userIsAssignee = task.status == "assigned" || task.status == "done"
        val userName = if (userIsAssignee) task.assignee else task.createdBy
        // Falls back to the raw user name when no display name exists, and to an empty string when
        // there is no user at all.
        val userDisplayName = userName?.let { displayNames.getUserDisplayName(it) ?: it } ?: ""
        // The channel display name is the raw channel value, the same as channelName.
        val channelDisplayName = task.channel
        val contactList = accounts.current.contactList
        // The channel is clickable only when the current account finds a matching contact. The
        // user is clickable only when the contact list has that user, and never when userName is
        // null.
        val isChannelClickable = accounts.current.findContact(task.channel, true) != null
        val isUserClickable = userName?.let { contactList.getUser(it) != null } ?: false

        return TaskInboxCardState(
            task = task,
            title = task.title ?: "",
            statusLine = statusLine,
            channelName = task.channel,
            channelDisplayName = channelDisplayName,
            isChannelClickable = isChannelClickable,
            username = userName,
            userDisplayName = userDisplayName,
            isUserClickable = isUserClickable,
            description = task.description
        )
    }

    /**
     * Only open and assigned tasks are reported, because any other status yields null and nothing
     * is tracked. Ownership is decided by Contact.isSameName against the current account's
     * username, so an open task created by the current user is reported as CREATED_BY_ME.
     */
    private fun trackTaskClick(task: Task, itemSource: TaskAnalytics.TaskItemSource) {
        val currentUsername = accounts.current.username
        val state = when (task.status) {
            "open" -> if (Contact.isSameName(task.createdBy, currentUsername)) {
                TaskAnalytics.TaskState.CREATED_BY_ME
            } else TaskAnalytics.TaskState.UNASSIGNED
            "assigned" -> if (Contact.isSameName(task.assignee, currentUsername)) {
                TaskAnalytics.TaskState.ASSIGNED_TO_ME
            } else TaskAnalytics.TaskState.ASSIGNED_TO_OTHERS
            else -> null
        }
        state?.let { taskAnalytics.trackTaskClickedInbox(task.id, it, itemSource) }
    }
}
