package com.seldezo.history

/**
 * Changes the title and description of a task on the server; returns whether it was saved.
 */
interface EditTaskUseCase {
    suspend operator fun invoke(taskId: String, title: String, description: String, source: TaskEditSource): Boolean
}
