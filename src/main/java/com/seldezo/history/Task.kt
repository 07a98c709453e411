/*
 * Models a task record and builds it from a JSON object, mapping snake_case keys to fields.
 */
package com.seldezo.history

import org.json.JSONObject

data class Task(
    val id: String,
    val channel: String,
    val title: String?,
    val description: String?,
    val createdBy: String?,
    val assignee: String?,
    val status: String,
    val version: Int,
    val uumid: String?,
    val createdTs: Long,
    val updatedTs: Long,
) {
    companion object {
        fun fromJson(json: JSONObject, fallbackChannel: String? = null): Task? {
            // A missing or empty id returns null instead of a task with a blank key.
            val id = json.optString("id").ifEmpty { return null }
            // Empty optional strings become null, channel falls back to fallbackChannel and then
            // to an empty string, status defaults to open, and numbers default to 0.
            return Task(
                id = id,
                channel = json.optString("channel").ifEmpty { fallbackChannel ?: "" },
                title = json.optString("title").ifEmpty { null },
                description = json.optString("description").ifEmpty { null },
                createdBy = json.optString("created_by").ifEmpty { null },
                assignee = json.optString("assignee").ifEmpty { null },
                status = json.optString("status").ifEmpty { "open" },
                version = json.optInt("version", 0),
                uumid = json.optString("uumid").ifEmpty { null },
                createdTs = json.optLong("created_ts", 0),
                updatedTs = json.optLong("updated_ts", 0)
            )
        }
    }
}
