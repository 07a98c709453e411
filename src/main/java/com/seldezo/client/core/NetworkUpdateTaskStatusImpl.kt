/*
 * Sends an update_task command for one task over UDP and keeps the task object the server returns.
 * A caller passes task id, status, version and optional fields to runWithArgs, which stores them,
 * clears the previous result, queues a context and starts the dialogue; createPacket later reads
 * those stored fields. onResponse decides success or failure from the JSON body, and getTask
 * exposes the returned task. errorInfo doubles as a source label: client until a reply is handled,
 * then null on success, or the server error text or server_other on failure.
 */
package com.seldezo.client.core

import com.seldezo.messages.NetworkUpdateTaskStatus
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.utils.StringHelper
import javax.inject.Inject
import org.json.JSONObject

class NetworkUpdateTaskStatusImpl
@Inject
constructor (
    environment: NetworkCoreEnvironment
) : NetworkDialogueImpl(environment), NetworkUpdateTaskStatus {
    companion object {
        private const val sourceClient = "client"
        private const val sourceServerOther = "server_other"
    }

    // These fields only hold real values after runWithArgs; createPacket builds the payload from
    // them and the failure logs print taskId and status.
    private var taskId = ""
    private var status = ""
    private var taskVersion = 0
    private var title: String? = null
    private var description: String? = null
    private var source: String? = null

    // The task returned by the server with the new status
    private var currentTask: JSONObject? = null

    init {
        // Starts as the client label, so a dialogue whose reply is never handled here reports
        // client unless something later overwrites it.
        errorInfo = sourceClient
    }

    fun setTask(task: JSONObject?) {
        currentTask = task
    }

    override fun createConnection(context: Context): Connection? {
        return createUdpConnection(3)
    }

    override fun getMaxDuration(): Int {
        return 5 * 1000
    }

    override fun onResponse(context: Context) {
        val body = context.parser.bodyString

        // An empty or whitespace-only body is a server-side failure rather than a parse error.
        if (body == null || body.isBlank()) {
            errorOccurred = true
            errorInfo = sourceServerOther
            return
        }

        try {
            val json = JSONObject(body)
            // Status must equal success exactly, case included, and the reply must have a task
            // key; if task is not an object, optJSONObject gives null and currentTask stays null
            // even though errorInfo is cleared.
            if (json.optString("status") == "success" && json.has("task")) {
                // Success! Get the task status result from the server
                setTask(json.optJSONObject("task"))
                errorInfo = null
            } else {
                // Unexpected result from the server
                errorOccurred = true
                // The server error text is used when present, otherwise server_other.
                errorInfo = json.optString("error", sourceServerOther)
            }
        } catch (e: Throwable) {
            errorOccurred = true
            errorInfo = sourceServerOther
        }
    }

    override fun onReadFailed(context: Context) {
        environment.logger.write("(NETWORK) Failed to update task status ($taskId -> $status, ${context.address}, read error)")
        super.onReadFailed(context)
    }

    override fun getTask(): JSONObject? {
        return currentTask
    }

    override fun onSendFailed(context: Context) {
        environment.logger.write("(NETWORK) Failed to update task status ($taskId -> $status, ${context.address}, send error)")
        super.onSendFailed(context)
    }

    override fun runWithArgs(taskId: String, status: String, version: Int, source: String?) {
        // Short form without title and description, which are then left out of the payload.
        runWithArgs(taskId, status, version, null, null, source)
    }

    override fun createPacket(context: Context): ByteArray? {
        // Get the current connection info from the NC network dialog.
        val connection = context.connection
        if (connection == null) {
            return null
        }

        val json = JSONObject()
        json.put("command", "update_task")
        json.put("id", taskId)
        json.put("status", status)
        // Example: runWithArgs("42", "done", 3, "client") sends command update_task, id 42, status
        // done, version 3 and source client, with no title or description keys.
        json.put("version", taskVersion)
        if (title != null) {
            json.put("title", title)
        }
        if (description != null) {
            json.put("description", description)
        }
        if (source != null) {
            json.put("source", source)
        }

        return Protocol.getPacketWithMessageType(
            false,
            StringHelper.toBytes(json.toString()),
            username,
            connection.connectionId,
            connection.confirmationId,
            true,
            network,
            environment.replyToAddress,
            null,
            "json",
            null,
            null,
            null,
            false,
            "t",
            environment.rsaKeyPair,
            false,
            environment.crypto
        )
    }

    override fun runWithArgs(
        taskId: String,
        status: String,
        version: Int,
        title: String?,
        description: String?,
        source: String?
    ) {
        this.taskId = taskId
        this.status = status
        taskVersion = version
        this.title = title
        this.description = description
        this.source = source

        // The arguments must be stored before run(), since createPacket reads them; the old task
        // is cleared so getTask cannot return an earlier call's result, and each call appends one
        // more Context to contexts.
        setTask(null)
        contexts.add(Context())
        run()
    }
}
