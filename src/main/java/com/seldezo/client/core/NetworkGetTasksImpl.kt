/*
 * Fetches the task list for a channel over a UDP connection. runWithArgs stores the channel name,
 * clears any earlier tasks, adds a context and starts the dialogue. createPacket reads the stored
 * name, so the name must be set before run. A successful JSON reply fills tasks through setTasks,
 * while read and send failures set errorInfo, log the channel and defer to the base handlers.
 */
package com.seldezo.client.core

import com.seldezo.messages.NetworkGetTasks
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.utils.StringHelper

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject

internal class NetworkGetTasksImpl @Inject constructor(c: NetworkCoreEnvironment) : NetworkDialogueImpl(c),
    NetworkGetTasks {
    override fun getMaxDuration(): Int {
        return 5000
    }

    override fun createConnection(context: Context): Connection? {
        return createUdpConnection(3)
    }

    override fun onResponse(context: Context) {
        // A parser is assumed to be present; a null parser throws here instead of being reported.
        val body = context.parser!!.bodyString
        if (!body.isNullOrBlank()) {
            try {
                val p = JSONObject(body)
                // Only a status of "success" together with a tasks key updates the list, and
                // optJSONArray gives null if tasks is not an array. Any other reply sets no error
                // and leaves the null that runWithArgs stored.
                if (p.optString("status") == "success" && p.has("tasks")) {
                    setTasks(p.optJSONArray("tasks"))
                    return
                }
            } catch (ex: Throwable) {
                // an unparsable response leaves the tasks unset
            }
        }
    }

    override fun onReadFailed(context: Context) {
        errorInfo = "read error"
        environment.logger.write(
            "(NETWORK) Failed to get tasks for channel " +
                    channelName + " (" + context.getAddress() + ", read error)"
        )
        super.onReadFailed(context)
    }

    override fun getTasks(): JSONArray? {
        return tasks
    }

    override fun onSendFailed(context: Context) {
        errorInfo = "send error"
        environment.logger.write(
            "(NETWORK) Failed to get tasks for channel " +
                    channelName + " (" + context.getAddress() + ", send error)"
        )
        super.onSendFailed(context)
    }

    override fun runWithArgs(channelName: String) {
        this.channelName = channelName
        // Clearing first means a rejected or unreadable reply shows as null tasks, not as the list
        // from an earlier channel.
        setTasks(null)
        // A fresh context is added on every call, before run starts the exchange.
        contexts.add(Context())
        run()
    }

    override fun setTasks(tasks: JSONArray?) {
        this.tasks = tasks
    }

    private var tasks: JSONArray? = null
    private var channelName: String = ""

    override fun createPacket(context: Context): ByteArray? {
        val conn = context.connection ?: return null
        val payload = JSONObject()
        // Built with JSONObject, so quotes or backslashes in the channel name are escaped.
        payload.put("command", "get_tasks")
        payload.put("channel", channelName)
        return Protocol.getPacketWithMessageType(
            false,
            StringHelper.toBytes(payload.toString()),
            username,
            conn.connectionId,
            conn.confirmationId,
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
}
