package com.seldezo.contacts

import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.network.ProtocolParser
import org.json.JSONObject

/**
 * Creates, renames and leaves ad hoc conversations, and applies what the server reports about them.
 */
interface Adhocs {
    fun adhocAddUsers(callback: ((Boolean) -> Unit)?, adhoc: Adhoc, users: Array<String>)

    fun adhocCreate(
        callback: ((Adhoc?) -> Unit)?,
        users: Array<String>,
        name: String?,
        contactAnalyticsEventSource: ContactAnalyticsEventSource?
    )

    fun adhocLeave(
        onResult: ((Boolean) -> Unit)?,
        adhoc: Adhoc,
        contactAnalyticsEventSource: ContactAnalyticsEventSource?
    )

    fun adhocRename(adhoc: Adhoc, newName: String?)

    fun onAdhocInvite(json: JSONObject): String?

    fun onAdhocStatus(adhoc: Adhoc, json: JSONObject)

    fun onAdhocUpdate(networkThread: Boolean, parser: ProtocolParser?, command: JSONObject)

    fun onAdhocsAdded(adhocs: List<Adhoc>)
}
