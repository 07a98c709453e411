/*
 * Keeps tasks in memory keyed by id, for one-off reads or observation; mutations signal a shared
 * flow that observers turn into fresh snapshots.
 */
package com.seldezo.history

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class TaskRepositoryImpl @Inject constructor() : TaskRepository {
    private val tasks = ConcurrentHashMap<String, Task>()
    /**
     * The one-slot buffer lets tryEmit succeed without suspending, and a dropped signal still
     * leaves a pending one that reads the latest map.
     */
    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * A new collector gets the current tasks at once.
     */
    override fun observeAll(): Flow<List<Task>> = changes
        .onStart { emit(Unit) }
        .map { tasks.values.toList() }

    override fun getAll(): List<Task> = tasks.values.toList()

    override fun put(task: Task) {
        tasks[task.id] = task
        changes.tryEmit(Unit)
    }

    override fun remove(taskId: String) {
        if (tasks.remove(taskId) != null) {
            changes.tryEmit(Unit)
        }
    }

    override fun putReturningIsNew(task: Task): Boolean {
        // An existing id is then overwritten, so true means the id was new.
        val previous = tasks.putIfAbsent(task.id, task)
        if (previous != null) tasks[task.id] = task
        changes.tryEmit(Unit)
        return previous == null
    }

    override fun clear() {
        if (tasks.isNotEmpty()) {
            tasks.clear()
            changes.tryEmit(Unit)
        }
    }
}
