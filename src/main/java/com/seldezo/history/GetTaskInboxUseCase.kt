package com.seldezo.history

import kotlinx.coroutines.flow.Flow

/**
 * The tasks of the signed-in user, grouped for the task inbox.
 */
interface GetTaskInboxUseCase {
    fun observe(): Flow<TaskInbox>
}
