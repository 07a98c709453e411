package com.seldezo.history

/**
 * Deletes a task on the server; returns whether it was deleted.
 */
interface DeleteTaskUseCase {
    suspend operator fun invoke(taskId: String): Boolean
}
