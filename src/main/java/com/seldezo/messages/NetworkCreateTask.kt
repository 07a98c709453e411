package com.seldezo.messages

import com.seldezo.analytics.TaskAnalytics
import com.seldezo.network.NetworkDialogue
import org.json.JSONObject

/**
 * Creates a task in a channel; task holds the server's answer.
 */
interface NetworkCreateTask : NetworkDialogue {
    var task: JSONObject?

    fun runWithArgs(
        channelName: String,
        title: String,
        description: String,
        uumid: String?,
        method: TaskAnalytics.Method?,
        regexPhrase: TaskAnalytics.RegexPhrase?
    )
}
