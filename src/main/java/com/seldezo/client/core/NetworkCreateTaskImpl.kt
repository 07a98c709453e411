/*
 * Sends one create_task JSON command to the server and keeps either the returned task object or an
 * error code. runWithArgs stores the arguments, clears the previous result, queues a single
 * Context and calls the inherited run(). The overrides then supply the connection, the time limit
 * and the packet for that context, and they interpret the reply. errorInfo starts as CLIENT_TYPE,
 * and in this class only a successful response sets it to null, so a caller can treat a non-null
 * value as the failure reason.
 */
package com.seldezo.client.core

import com.seldezo.analytics.TaskAnalytics
import com.seldezo.messages.NetworkCreateTask
import com.seldezo.network.Connection
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.utils.StringHelper
import javax.inject.Inject
import org.json.JSONObject

class NetworkCreateTaskImpl
@Inject constructor(environment: NetworkCoreEnvironment) :
    NetworkDialogueImpl(environment),
    NetworkCreateTask {

    // CLIENT_TYPE is the default error code held until a success reply arrives. SERVER_OTHER_ERROR
    // covers blank bodies, unparsable bodies and failed replies that carry no error key.
    companion object {
        private const val CLIENT_TYPE = "client"
        private const val SERVER_OTHER_ERROR = "server_other"
    }

    init {
        errorInfo = CLIENT_TYPE
    }

    // Stays null until a reply with status "success" and a "task" key arrives. It can still be
    // null on success if "task" is not a JSON object, because optJSONObject returns null in that
    // case.
    override var task: JSONObject? = null

    private var channel: String = ""
    private var title: String = ""
    private var description: String = ""
    // A null uumid is sent as an empty string, so the request always carries the key.
    private var uumid: String? = null

    private var method: TaskAnalytics.Method? = null
    private var regexPhrase: TaskAnalytics.RegexPhrase? = null

    override fun createConnection(context: Context): Connection? =
        createUdpConnection(3)

    override fun getMaxDuration(): Int = 5000

    override fun onSendFailed(context: Context) {
        environment.logger.write("(NETWORK) Failed to create task (${context.address}, send error)")
        super.onSendFailed(context)
    }

    override fun onReadFailed(context: Context) {
        environment.logger.write("(NETWORK) Failed to create task (${context.address}, read error)")
        super.onReadFailed(context)
    }

    override fun onResponse(context: Context) {
        val jsonData = context.parser.bodyString
        // An empty or blank body counts as a server failure, since there is nothing to parse.
        if (jsonData.isNullOrBlank()) {
            errorOccurred = true
            errorInfo = SERVER_OTHER_ERROR
            return
        }
        try {
            val jsonResponse = JSONObject(jsonData)
            val status = jsonResponse.optString("status")
            // Both conditions are required: {"status":"success"} without a "task" key takes the
            // error branch, and gets SERVER_OTHER_ERROR because it has no "error" key.
            if (status == "success" && jsonResponse.has("task")) {
                task = jsonResponse.optJSONObject("task")
                errorInfo = null
            } else {
                errorOccurred = true
                errorInfo = jsonResponse.optString("error", SERVER_OTHER_ERROR)
            }
        } catch (ignore: Throwable) {
            errorOccurred = true
            errorInfo = SERVER_OTHER_ERROR
        }
    }

    override fun createPacket(context: Context): ByteArray? {
        // Without a connection on the context, no packet is built.
        val connection = context.connection ?: return null

        val json = JSONObject()
        json.put("command", "create_task")
        json.put("title", title)
        json.put("description", description)
        json.put("channel", channel)
        json.put("uumid", uumid ?: "")
        // method and regex_phrase are left out of the request entirely when they or their
        // analyticsValue are null.
        method?.analyticsValue?.let { json.put("method", it) }
        regexPhrase?.analyticsValue?.let { json.put("regex_phrase", it) }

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
        channelName: String,
        title: String,
        description: String,
        uumid: String?,
        method: TaskAnalytics.Method?,
        regexPhrase: TaskAnalytics.RegexPhrase?
    ) {
        this.channel = channelName
        this.title = title
        this.description = description
        this.uumid = uumid
        this.method = method
        this.regexPhrase = regexPhrase
        // Resetting task and errorInfo before each run keeps a reused instance from reporting the
        // previous call's result.
        task = null
        errorInfo = CLIENT_TYPE
        // Exactly one Context is queued per call, so each call sends one request.
        contexts.add(Context())
        run()
    }
}
