/*
 * Models the commands sent over a dispatch channel. Each command has a name, a data map of
 * arguments and a handleResponse that consumes the server's reply. GetCalls hands the call list to
 * Dispatch. AcceptCall, and InitiateCall which only changes the data, parse the returned call and
 * make it the channel's active call. EndCall clears the call locally and then notifies the alerter
 * through a runner.
 */
package com.seldezo.dispatch

import com.seldezo.core.Alerter
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchError
import com.seldezo.util.Runner
import org.json.JSONArray
import org.json.JSONObject

interface DispatchCommand {
    val name: String
    val channel: DispatchChannel
    /**
     * Commands without arguments keep this empty default.
     */
    val data: Map<String, Any?>
        get() = emptyMap()

    fun handleResponse(json: JSONObject?)

    class GetCalls(
        override val channel: DispatchChannel,
        private val dispatch: Dispatch
    ) : DispatchCommand {

        private val commandName = "get_calls"

        override val name: String get() = commandName

        override fun handleResponse(json: JSONObject?) {
            // A null response or a missing "calls" array passes an empty list on to the dispatch.
            dispatch.onDispatchCallListUpdate(channel, json?.optJSONArray("calls") ?: JSONArray())
        }
    }

    /**
     * The class is open so that InitiateCall can reuse this response handling; the id is used only
     * to build data.
     */
    open class AcceptCall(
        override val channel: DispatchChannel,
        private val processor: DispatchCallProcessor,
        id: Long,
        private val onComplete: ((error: DispatchError?) -> Unit)?
    ) : DispatchCommand {

        private val commandName = "take_call"

        override val data: Map<String, Any?> = mapOf("id" to id)

        override val name: String get() = commandName

        override fun handleResponse(json: JSONObject?) {
            // With no response, onComplete is never invoked.
            if (json == null) {
                return
            }
            val error = json.optString("error", "")
            if (error.isNotEmpty()) {
                // Only the error "taken" maps to TAKEN; any other non-empty error maps to OTHER.
                val data = if (error == "taken") {
                    DispatchError.TAKEN
                } else {
                    DispatchError.OTHER
                }
                onComplete?.invoke(data)
            } else {
                // updateCall reads the nested "call" object; if it is missing, the result is null
                // and onComplete is not invoked.
                val call = processor.updateCall(json, channel)
                if (call != null) {
                    // The active id is set before the call is stored on the channel's dispatch
                    // info.
                    channel.dispatchInfo?.activeCallId = call.id
                    channel.dispatchInfo?.updateDispatchCall(call, "")
                    onComplete?.invoke(null)
                }
            }
        }
    }

    class InitiateCall(
        channel: DispatchChannel,
        processor: DispatchCallProcessor,
        username: String,
        onComplete: ((error: DispatchError?) -> Unit)?
    ) : AcceptCall(channel, processor, -1L, onComplete) {

        /**
         * This override sends the user instead of an id, so the -1 given to the base class only
         * fills the base data, which is replaced here.
         */
        override val data: Map<String, Any?> = mapOf("user" to username)
    }

    class EndCall(
        override val channel: DispatchChannel,
        private val id: Long,
        private val alerter: Alerter?,
        private val backgroundRunner: Runner,
        reason: String?
    ) : DispatchCommand {

        private val commandName = "end_call"

        /**
         * A null reason is kept in the map as a null value.
         */
        override val data: Map<String, Any?> = mapOf(
            "id" to id,
            "reason" to reason
        )

        override val name: String get() = commandName

        override fun handleResponse(json: JSONObject?) {
            // With no response, the call is not cleared and no alert is sent.
            if (json == null) {
                return
            }

            channel.dispatchInfo?.clearDispatchCall(id)
            // The alert runs later on backgroundRunner, after the call has already been cleared
            // from the dispatch info.
            backgroundRunner.post { notifyEnded(this) }
        }

        private fun notifyEnded(call: EndCall) {
            // Nothing happens when the command has no alerter.
            call.alerter?.onDispatchCallEnded()
        }
    }
}
