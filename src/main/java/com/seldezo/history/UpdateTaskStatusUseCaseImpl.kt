package com.seldezo.history

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.NetworkUpdateTaskStatus
import com.seldezo.network.NetworkCoreEnvironment
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

class UpdateTaskStatusUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val networkUpdateTaskStatus: Provider<NetworkUpdateTaskStatus>,
    private val languageManager: LanguageManager,
    private val uiManager: Lazy<UiManager>,
    private val taskRepository: TaskRepository,
    private val taskAnalytics: TaskAnalytics
) : UpdateTaskStatusUseCase {

    override suspend fun invoke(taskId: String, status: String, silent: Boolean, source: TaskEditSource): Boolean {
        val task = taskRepository.getAll().firstOrNull { it.id == taskId }
        val action = when (status) {
            "assigned" -> TaskAnalytics.UpdateAction.CLAIM
            "done" -> TaskAnalytics.UpdateAction.COMPLETE
            else -> TaskAnalytics.UpdateAction.UNCLAIM
        }
        val command = networkUpdateTaskStatus.get()
        command.runWithArgs(taskId, status, task?.version ?: 0, source.analyticsValue)
        val json = command.task
        val updated = if (command.isSuccess && json != null) Task.fromJson(json, task?.channel) else null
        if (updated == null) {
            networkEnvironment.logger.writeError("Failed to update task $taskId to $status (${command.errorInfo})")
            taskAnalytics.trackTaskUpdateFailed(taskId, action, command.errorInfo)
            if (!silent && accounts.current.valid) {
                uiManager.get().showToast(languageManager.optString("task_update_failed"))
            }
            return false
        }
        taskRepository.put(updated)
        updateHistoryItem(networkEnvironment, updated)
        return true
    }
}
