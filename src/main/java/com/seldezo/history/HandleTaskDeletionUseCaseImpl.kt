package com.seldezo.history

import com.seldezo.accounts.Accounts
import com.seldezo.network.NetworkCoreEnvironment
import javax.inject.Inject
import org.json.JSONObject

/**
 * Forgets the task of a "task_deleted" command and removes its history item.
 */
class HandleTaskDeletionUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val taskRepository: TaskRepository
) : HandleTaskDeletionUseCase {

    override fun invoke(command: JSONObject) {
        val taskId = command.optString("id").ifEmpty { command.optJSONObject("task")?.optString("id").orEmpty() }
        if (taskId.isEmpty() || !accounts.current.valid) {
            return
        }
        val channel = taskRepository.getAll().firstOrNull { it.id == taskId }?.channel
            ?: command.optString("channel").ifEmpty { null }
        taskRepository.remove(taskId)
        removeHistoryItem(networkEnvironment, taskId, channel)
    }
}
