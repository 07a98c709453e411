package com.seldezo.plugins.dispatch

import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem
import com.seldezo.plugins.PlugIn
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dispatch calls: commands from the server, call lists and their alerts and history.
 */
interface Dispatch {
    val plugin: PlugIn

    fun onDispatchCommand(command: String, json: JSONObject, contact: Contact?)

    fun onDispatchCallListUpdate(channel: DispatchChannel, callsJson: JSONArray)

    fun onDispatchChannelDisconnect(channel: DispatchChannel)

    fun onCallAcceptComplete(channel: DispatchChannel, call: DispatchCall, error: DispatchError?)

    fun handleCall(channel: DispatchChannel, call: DispatchCall, live: Boolean)

    fun checkForNewlyActiveDispatchCall(dispatchInfo: DispatchInfo, call: DispatchCall)

    fun checkForEndedDispatchCall(channel: DispatchChannel, call: DispatchCall)

    fun removeCallReferenceDelayed(channel: DispatchChannel, call: DispatchCall?): DispatchCall?

    fun appendDispatchCallIdIfNeeded(contact: Contact?, historyItem: HistoryItem?)

    fun handleAccountLeft(isAppExit: Boolean)

    fun reloadDispatchChannels()

    fun updateCallStatusFromNetwork()
}
