/*
 * Renders a task entry in the history list through Compose. Content builds a fresh TaskViewState
 * from the task item on each composition and hands it to TaskViewHistory, together with the claim,
 * unclaim, complete and delete callbacks. Editing opens a bottom sheet with the task converted
 * from the item, and tapping the assignee selects that user's contact for the talk screen. The
 * status line is split around the assignee name so the name can be shown, and made clickable, on
 * its own. It is clickable only when the assignee is found in the current account's contact list.
 */
package com.seldezo.ui.history

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.history.HistoryItemTask
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.history.tasks.ui.EditTaskBottomSheet
import com.seldezo.history.tasks.ui.TaskViewState
import com.seldezo.history.tasks.ui.TaskViewHistory
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemBase
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.TimeHelper

/**
 * A task item displayed in the history user interface.
 */
class HistoryListItemTask(
    private val dependencies: ContactListItemDependencies,
    val item: HistoryItemTask,
    private val currentUsername: String?,
    private val onClaim: () -> Unit,
    private val onUnclaim: () -> Unit,
    private val onComplete: () -> Unit,
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
) : HistoryListItemComposable(dependencies) {

    override fun getId(): String? = item.id

    override val timestamp: Long get() = item.timestamp

    /**
     * Rows are matched by task id rather than by timestamp.
     */
    override fun isSameItem(item: HistoryListItemBase): Boolean =
        (item is HistoryListItemTask) && (item.item.isSameId(this.item.id))

    @Composable
    override fun Content() {
        // The context is read here, inside composition, because editTask runs later from a click,
        // where LocalContext cannot be read.
        val context = LocalContext.current
        AppTheme {
            val state = buildViewState()
            TaskViewHistory(
                state = state,
                onClaim = onClaim,
                onUnclaim = onUnclaim,
                onComplete = onComplete,
                onEdit = { editTask(context) },
                onDelete = onDelete,
                onAssigneeClick = ::selectContact,
                onLaunch = {}
            )
        }
    }

    /** Returns the display name associated with a specific username. */
    private fun getDisplayName(username: String?): String? {
        if (username.isNullOrEmpty()) return null
        // Falls back to the raw username when no display name is known. Null or empty usernames
        // give null, which sends buildViewState to its else branch.
        return dependencies.displayNames.getUserDisplayName(username) ?: username
    }

    /** Returns `true` if we have a contact for the specified user. */
    private fun hasContact(): Boolean {
        val username = item.getAssignee() ?: return false
        val session = dependencies.accountProvider() ?: return false
        // Any failed lookup (no assignee, no session or an unknown user) counts as having no
        // contact.
        val contact = session.contactList.getUser(username) ?: return false
        return true
    }

    /** Selects the user's contact. */
    private fun selectContact() {
        val username = item.getAssignee() ?: return
        val session = dependencies.accountProvider() ?: return
        // Does nothing if the assignee, session or contact is missing, using the same lookups as
        // hasContact.
        val contact = session.contactList.getUser(username) ?: return
        dependencies.contactSelector.setSelectedContact(
            contact = contact,
            source = ContactSelectionSource.History,
            target = ContactSelectionTarget.TalkScreen
        )
    }

    /** Builds an explicit view state. */
    private fun buildViewState(): TaskViewState {
        val locale = dependencies.languageManager
        val context = dependencies.context
        val assignee = item.getAssignee()
        val createdBy = item.getCreatedBy()
        val state = item.getState()
        val updatedTs = item.getUpdatedTs()
        // Names are compared with ContactImpl.isSameName rather than ==. A null current user,
        // assignee or creator leaves the matching flag false.
        val isAssignedToMe = currentUsername != null && assignee != null &&
                ContactImpl.isSameName(currentUsername, assignee)
        val isCreatedByMe = currentUsername != null && createdBy != null &&
                ContactImpl.isSameName(currentUsername, createdBy)
        val timeStr = TimeHelper.formatTime(context,
            TimeHelper.systemTimeToLocalTime(context, item.timestamp))!!
        val assigneeName = getDisplayName(assignee)
        val beforeAssignee: String?
        val afterAssignee: String?
        val assigneeNameActual: String?
        val assigneeClickable: Boolean
        when {
            // Claimed: the assignee name is placed between the parts of the localized format.
            (state == 1) && !assigneeName.isNullOrEmpty() -> {
                // Uses the update time when it is positive and otherwise reuses the formatted
                // creation time; for example, an updatedTs of 0 yields timeStr.
                val claimTimeStr = if (updatedTs > 0L) TimeHelper.formatTime(context,
                    TimeHelper.systemTimeToLocalTime(context, updatedTs)) else timeStr
                val format = locale.optString("task_claimed_by_at")
                // Splits the template at the first %1$s: the text before it becomes the prefix,
                // and the text after it has %2$s replaced by the time. A template without %1$s
                // yields the whole template as both prefix and suffix.
                beforeAssignee = format.substringBefore("%1\$s")
                assigneeNameActual = assigneeName
                afterAssignee = format.substringAfter("%1\$s").replace("%2\$s", claimTimeStr!!)
                assigneeClickable = hasContact()
            }
            // Completed: the assignee name is placed between the parts of the localized format.
            (state == 2) && !assigneeName.isNullOrEmpty() -> {
                // Same time choice as the claimed branch: a positive updatedTs is formatted,
                // otherwise timeStr is used.
                val completeTimeStr = if (updatedTs > 0L) TimeHelper.formatTime(context,
                    TimeHelper.systemTimeToLocalTime(context, updatedTs)) else timeStr
                val format = locale.optString("task_completed_by_at")
                beforeAssignee = format.substringBefore("%1\$s")
                assigneeNameActual = assigneeName
                afterAssignee = format.substringAfter("%1\$s").replace("%2\$s", completeTimeStr!!)
                assigneeClickable = hasContact()
            }
            // Other states.
            else -> {
                // Open tasks, unknown states, and claimed or completed tasks without an assignee
                // name get no status parts and a non-clickable assignee.
                beforeAssignee = null
                afterAssignee = null
                assigneeNameActual = null
                assigneeClickable = false
            }
        }
        // For states 0, 1 and 2, exactly one of isOpen, isAssigned and isDone is true; any other
        // state sets all three to false.
        return TaskViewState(
            title = item.getTitle(),
            formattedTime = timeStr,
            statusPrefix = beforeAssignee,
            statusAssigneeName = assigneeNameActual,
            statusSuffix = afterAssignee,
            isAssigneeClickable = assigneeClickable,
            description = item.getDescription(),
            isCreatedByCurrentUser = isCreatedByMe,
            isCurrentUserAssignee = isAssignedToMe,
            isOpen = state == 0,
            isAssigned = state == 1,
            isDone = state == 2
        )
    }

    /** Opens a dialog to edit the task. */
    private fun editTask(context: Context) {
        // Does nothing when the item cannot be converted to a task.
        val task = item.toTask() ?: return
        EditTaskBottomSheet.show(context, task)
    }

    override fun getItemViewType(): Int = 10
}
