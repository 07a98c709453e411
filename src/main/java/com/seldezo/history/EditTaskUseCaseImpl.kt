package com.seldezo.history

import com.seldezo.analytics.TaskAnalytics
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.NetworkUpdateTaskStatus
import com.seldezo.network.NetworkCoreEnvironment
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

class EditTaskUseCaseImpl @Inject constructor(
    private val networkEnvironment: NetworkCoreEnvironment,
    private val networkUpdateTaskStatus: Provider<NetworkUpdateTaskStatus>,
    private val languageManager: LanguageManager,
    private val uiManager: Lazy<UiManager>,
    private val taskRepository: TaskRepository,
    private val taskAnalytics: TaskAnalytics
) : EditTaskUseCase {

    override suspend fun invoke(taskId: String, title: String, description: String, source: TaskEditSource): Boolean {
        val task = taskRepository.getAll().firstOrNull { it.id == taskId } ?: return false
        val command = networkUpdateTaskStatus.get()
        // The status stays as it is; only the texts change.
        command.runWithArgs(taskId, task.status, task.version, title, description, source.analyticsValue)
        val json = command.task
        val updated = if (command.isSuccess && json != null) Task.fromJson(json, task.channel) else null
        if (updated == null) {
            taskAnalytics.trackTaskUpdateFailed(taskId, TaskAnalytics.UpdateAction.EDIT, command.errorInfo)
            uiManager.get().showToast(languageManager.optString("task_update_failed"))
            return false
        }
        taskRepository.put(updated)
        updateHistoryItem(networkEnvironment, updated)
        uiManager.get().showToast(languageManager.optString("task_updated"))
        return true
    }
}
