/*
 * Sends a delete_task command with a task id and version and records whether the server accepted
 * it. runWithArgs stores both values, queues one Context and calls the inherited run().
 * createPacket turns the stored values into a JSON packet, and onResponse reads the reply. Success
 * is judged only by status "success" and sets errorInfo to null, while every other outcome sets
 * errorOccurred and an error code.
 */
package com.seldezo.client.core

import com.seldezo.messages.NetworkDeleteTask
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.utils.StringHelper
import javax.inject.Inject
import org.json.JSONObject

class NetworkDeleteTaskImpl
@Inject constructor(environment: NetworkCoreEnvironment) :
    NetworkDialogueImpl(environment),
    NetworkDeleteTask {

    companion object {
        private const val CLIENT_TYPE = "client"
        private const val SERVER_OTHER_ERROR = "server_other"
    }

    // errorInfo starts as CLIENT_TYPE and, in this class, is cleared only by a successful reply.
    init {
        errorInfo = CLIENT_TYPE
    }

    private var taskId: String = ""
    // Sent with the request as given; it stays 0 until runWithArgs sets it.
    private var version: Int = 0

    override fun createConnection(context: Context): Connection? =
        createUdpConnection(3)

    override fun getMaxDuration(): Int = 5000

    override fun onSendFailed(context: Context) {
        // The log line includes taskId, so failed deletions can be told apart.
        environment.logger.write("(NETWORK) Failed to delete task ($taskId, ${context.address}, send error)")
        super.onSendFailed(context)
    }

    override fun onReadFailed(context: Context) {
        environment.logger.write("(NETWORK) Failed to delete task ($taskId, ${context.address}, read error)")
        super.onReadFailed(context)
    }

    override fun onResponse(context: Context) {
        val jsonData = context.parser.bodyString
        // A blank body is treated as a server failure, without attempting to parse it.
        if (jsonData.isNullOrBlank()) {
            errorOccurred = true
            errorInfo = SERVER_OTHER_ERROR
            return
        }
        try {
            val jsonResponse = JSONObject(jsonData)
            val status = jsonResponse.optString("status")
            // Unlike the create request, success needs no payload key; status "success" alone is
            // enough.
            if (status == "success") {
                errorInfo = null
            } else {
                errorOccurred = true
                // When the reply has no "error" key, the code falls back to SERVER_OTHER_ERROR.
                errorInfo = jsonResponse.optString("error", SERVER_OTHER_ERROR)
            }
        } catch (ignore: Throwable) {
            errorOccurred = true
            errorInfo = SERVER_OTHER_ERROR
        }
    }

    override fun createPacket(context: Context): ByteArray? {
        val connection = context.connection ?: return null

        val json = JSONObject()
        json.put("command", "delete_task")
        json.put("id", taskId)
        json.put("version", version)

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

    // errorInfo is not reset here, so it keeps CLIENT_TYPE, or any earlier value, until a reply
    // arrives.
    override fun runWithArgs(taskId: String, version: Int) {
        this.taskId = taskId
        this.version = version
        contexts.add(Context())
        run()
    }
}
