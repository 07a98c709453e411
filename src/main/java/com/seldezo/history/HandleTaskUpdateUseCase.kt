package com.seldezo.history

import org.json.JSONObject

/**
 * Handles the server's "task_updated" command.
 */
interface HandleTaskUpdateUseCase {
    operator fun invoke(command: JSONObject)
}
