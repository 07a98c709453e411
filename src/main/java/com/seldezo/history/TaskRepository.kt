package com.seldezo.history

import kotlinx.coroutines.flow.Flow

/**
 * The tasks known for the signed-in account, by task id.
 */
interface TaskRepository {
    fun observeAll(): Flow<List<Task>>

    fun getAll(): List<Task>

    fun put(task: Task)

    /**
     * Returns true when no task with that id was known before.
     */
    fun putReturningIsNew(task: Task): Boolean

    fun remove(taskId: String)

    fun clear()
}
