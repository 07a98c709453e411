package com.seldezo.history

import org.json.JSONObject

/**
 * Handles the server's "task_deleted" command.
 */
interface HandleTaskDeletionUseCase {
    operator fun invoke(command: JSONObject)
}
