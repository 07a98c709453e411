package com.seldezo.history

import com.seldezo.accounts.Accounts
import com.seldezo.contacts.Contact
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Open tasks go to "created by me" or "unclaimed", assigned ones to "claimed by me" or "claimed by
 * others", done ones to "completed"; each list newest first.
 */
class GetTaskInboxUseCaseImpl @Inject constructor(
    private val taskRepository: TaskRepository,
    private val accounts: Accounts
) : GetTaskInboxUseCase {

    override fun observe(): Flow<TaskInbox> = taskRepository.observeAll().map { tasks ->
        val me = accounts.current.username
        val sorted = tasks.sortedByDescending { if (it.updatedTs > 0L) it.updatedTs else it.createdTs }
        val open = sorted.filter { it.status == "open" }
        val assigned = sorted.filter { it.status == "assigned" }
        TaskInbox(
            claimedByMe = assigned.filter { Contact.isSameName(it.assignee, me) },
            claimedByOthers = assigned.filter { !Contact.isSameName(it.assignee, me) },
            createdByMe = open.filter { Contact.isSameName(it.createdBy, me) },
            unclaimed = open.filter { !Contact.isSameName(it.createdBy, me) },
            completed = sorted.filter { it.status == "done" }
        )
    }
}
