package com.seldezo.history

import com.seldezo.analytics.TaskAnalytics
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.NetworkDeleteTask
import com.seldezo.network.NetworkCoreEnvironment
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

class DeleteTaskUseCaseImpl @Inject constructor(
    private val networkEnvironment: NetworkCoreEnvironment,
    private val networkDeleteTask: Provider<NetworkDeleteTask>,
    private val languageManager: LanguageManager,
    private val uiManager: Lazy<UiManager>,
    private val taskRepository: TaskRepository,
    private val taskAnalytics: TaskAnalytics
) : DeleteTaskUseCase {

    override suspend fun invoke(taskId: String): Boolean {
        val task = taskRepository.getAll().firstOrNull { it.id == taskId }
        val command = networkDeleteTask.get()
        command.runWithArgs(taskId, task?.version ?: 0)
        if (!command.isSuccess) {
            taskAnalytics.trackTaskUpdateFailed(taskId, TaskAnalytics.UpdateAction.DELETE, command.errorInfo)
            uiManager.get().showToast(languageManager.optString("task_update_failed"))
            return false
        }
        taskRepository.remove(taskId)
        removeHistoryItem(networkEnvironment, taskId, task?.channel)
        uiManager.get().showToast(languageManager.optString("task_deleted"))
        return true
    }
}
