/*
 * Turns dispatch server JSON into DispatchCall objects for a channel. parseCalls and updateCall
 * parse full call objects through the shared companion parseCall. takeCall and endCall build a
 * call from a short event payload instead. When channel.dispatchInfo already holds a call with the
 * same id, they reuse its user and display name. Inside parseCall, transcriptions are gathered by
 * message uid before any message is parsed, so the message parser can attach them through a lookup
 * function.
 */
package com.seldezo.dispatch

import com.seldezo.accounts.Account
import com.seldezo.core.Logger
import com.seldezo.messages.Message
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.TranscriptionParser
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchCallTransfer
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.transcriptions.Transcription
import com.seldezo.util.StringUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The parsers, logger and account are only passed through to parseCall for each call object.
 */
class DispatchCallProcessor(
    private val messageParser: MessageJsonParser<out Message>,
    private val transcriptionParser: TranscriptionParser,
    private val logger: Logger,
    private val account: Account
) {

    /**
     * A null array yields an empty list, and entries that are not JSON objects are skipped, so the
     * result can be shorter than the array.
     */
    fun parseCalls(dispatch: DispatchChannel, callsJson: JSONArray?): List<DispatchCall> {
        val list = mutableListOf<DispatchCall>()
        callsJson?.let {
            for (i in 0 until it.length()) {
                val obj = it.optJSONObject(i)
                if (obj != null) {
                    list.add(parseCall(obj, dispatch, account, messageParser, transcriptionParser))
                }
            }
        }
        return list
    }

    fun takeCall(takenJson: JSONObject, channel: DispatchChannel): DispatchCall? {
        // A missing or non-numeric id becomes -1, which then matches only a known call whose id is
        // -1.
        val callId = takenJson.optLong(idKey, -1L)
        // org.json's optString returns an empty string for a missing key, so the elvis fallback
        // gives the same value.
        val dispatcher = takenJson.optString(dispatcherKey) ?: ""
        val found = channel.dispatchInfo?.findCall { matchesCallId(callId, it) }
        if (found != null) {
            // Taking a call that is already ACTIVE returns null, so callers get nothing to apply.
            if (found.status == DispatchCallStatus.ACTIVE) {
                logger.write("(DISPATCH) Already active call with id $callId taken")
                return null
            }
            logger.write("(DISPATCH) Existing call with id $callId taken")
            // A known call keeps its user and display name, and only the dispatcher comes from
            // this event.
            return DispatchCallImpl(callId, DispatchCallStatus.ACTIVE, found.user, dispatcher, found.userDisplayName)
        }
        // An unknown call takes its user from the payload and has no display name.
        val user = takenJson.optString(userKey) ?: ""
        val taken = DispatchCallImpl(callId, DispatchCallStatus.ACTIVE, user, dispatcher)
        logger.write("(DISPATCH) Unknown call with id $callId taken")
        return taken
    }

    fun updateCall(updateJson: JSONObject, channel: DispatchChannel): DispatchCall? {
        // The call must be nested under "call"; without it the result is null and nothing is
        // logged.
        val callObj = updateJson.optJSONObject(callKey) ?: return null
        val call = parseCall(callObj, channel, account, messageParser, transcriptionParser)
        logger.write("(DISPATCH) Call updated to $call")
        return call
    }

    fun endCall(endedJson: JSONObject, channel: DispatchChannel): DispatchCall {
        val callId = endedJson.optLong(idKey, -1L)
        val reason = endedJson.optString(reasonKey)
        // Only the exact reason "disconnect" gives DISCONNECTED; any other reason, including an
        // empty one, gives ENDED.
        val status = if (reason == disconnectReason) DispatchCallStatus.DISCONNECTED else DispatchCallStatus.ENDED
        val found = channel.dispatchInfo?.findCall { hasCallId(callId, it) }
        if (found != null) {
            logger.write("(DISPATCH) Call with id $callId ended with reason: $reason")
            // A known call is copied, given the reason and status, and marked ended, while the
            // unknown-call path below skips markEnded and has an empty user and dispatcher.
            return DispatchCallImpl(found).apply {
                endReason = reason
                this.status = status
                markEnded()
            }
        }
        logger.write("(DISPATCH) Unknown call with id $callId ended with reason: $reason")
        return DispatchCallImpl(callId, status, "", "").apply {
            endReason = reason
        }
    }

    private fun matchesCallId(callId: Long, call: DispatchCall): Boolean = call.id == callId
    private fun hasCallId(callId: Long, call: DispatchCall): Boolean = call.id == callId

    companion object {
        private const val callKey = "call"
        private const val dispatcherKey = "dispatcher"
        private const val idKey = "id"
        private const val messagesKey = "messages"
        private const val reasonKey = "reason"
        private const val statusKey = "status"
        private const val timestampKey = "ts"
        private const val transfersKey = "transfers"
        private const val userKey = "user"

        private const val disconnectReason = "disconnect"

        private fun parseCall(
            callObject: JSONObject,
            channel: DispatchChannel,
            account: Account,
            messageParser: MessageJsonParser<out Message>,
            transcriptionParser: TranscriptionParser
        ): DispatchCall {
            // optLong without a default gives 0 for a missing or non-numeric id.
            val id = callObject.optLong(idKey)
            val user = callObject.optString(userKey)
            val dispatcher = callObject.optString(dispatcherKey)
            val messagesJson = callObject.optJSONArray(messagesKey)
            val transfersJson = callObject.optJSONArray(transfersKey)
            // The display name is the author_full_name of the newest message that has one; if no
            // message has one, it is null.
            val userDisplayName = StringUtils.nullIfEmpty(extractAuthorName(messagesJson))
            val messages = mutableListOf<Message>()
            // Two passes are needed so that a transcription is in the map before any message is
            // parsed, wherever it sits in the array; the lookup finds it by the message's serverId
            // matching the transcription's uid.
            if (messagesJson != null) {
                val transcriptions = HashMap<String, Transcription>()
                val findTranscription: (Message) -> Transcription? = { m -> transcriptions[m.serverId] }
                for (i in 0 until messagesJson.length()) {
                    val obj = messagesJson.optJSONObject(i)
                    if (obj != null && "transcription" == obj.optString("command")) {
                        // A transcription without a uid, or one the parser rejects, is dropped; a
                        // later entry with the same uid replaces an earlier one.
                        val msgId = StringUtils.nonEmptyOrNull(obj.optString("uid"))
                        if (msgId != null) {
                            val transcription = transcriptionParser.parseOptional(obj)
                            if (transcription != null) {
                                transcriptions[msgId] = transcription
                            }
                        }
                    }
                }
                for (i in 0 until messagesJson.length()) {
                    val obj = messagesJson.optJSONObject(i)
                    if (obj != null) {
                        // Every object, including transcription entries, goes to the message
                        // parser, and only non-null results are kept.
                        val message = messageParser.parse(obj, channel, null, account, false, findTranscription)
                        if (message != null) {
                            messages.add(message)
                        }
                    }
                }
            }
            val transfers = mutableListOf<DispatchCallTransfer>()
            // When there is no transfers array the range is 0 until -1, which is empty, so the
            // list stays empty.
            for (i in 0 until (transfersJson?.length() ?: -1)) {
                transfersJson?.let { array ->
                    array.optJSONObject(i)?.let { obj ->
                        val timestamp = if (obj.has(timestampKey)) {
                            // The ts value is scaled by 1000, so a ts of 5 becomes 5000; without a
                            // ts key the timestamp is null.
                            obj.optLong(timestampKey) * 1000L
                        } else {
                            null
                        }
                        transfers.add(DispatchCallTransfer(obj.optString(dispatcherKey), timestamp))
                    }
                }
            }
            val status = try {
                // Uppercasing with Locale.ROOT makes "active" map to ACTIVE whatever the device
                // locale is; an empty or unknown status throws IllegalArgumentException and
                // becomes UNKNOWN.
                callObject.optString(statusKey).uppercase(Locale.ROOT).let { DispatchCallStatus.valueOf(it) }
            } catch (ignored: IllegalArgumentException) {
                DispatchCallStatus.UNKNOWN
            }
            return DispatchCallImpl(id, status, user, dispatcher, userDisplayName, messages, transfers)
        }

        private fun extractAuthorName(messages: JSONArray?): String? {
            if (messages != null && messages.length() != 0) {
                // The loop walks from the last entry backwards, so the newest non-empty author
                // name wins.
                for (i in messages.length() - 1 downTo 0) {
                    val name = messages.optJSONObject(i)?.optString("author_full_name") ?: ""
                    if (name.isNotEmpty()) {
                        return name
                    }
                }
            }
            return null
        }
    }

}
