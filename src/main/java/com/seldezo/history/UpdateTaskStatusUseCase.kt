package com.seldezo.history

/**
 * Changes the status of a task on the server ("open", "assigned" or "done"). Returns whether the
 * server took the change; silent leaves out the failure toast.
 */
interface UpdateTaskStatusUseCase {
    suspend operator fun invoke(taskId: String, status: String, silent: Boolean, source: TaskEditSource): Boolean

    suspend fun claim(taskId: String): Boolean = invoke(taskId, "assigned", false, TaskEditSource.HISTORY)

    suspend fun unclaim(taskId: String): Boolean = invoke(taskId, "open", false, TaskEditSource.HISTORY)

    suspend fun complete(taskId: String): Boolean = invoke(taskId, "done", false, TaskEditSource.HISTORY)
}
