/*
 * Holds one dispatch call whose messages and transfers are fixed when it is built. Status,
 * dispatcher, message count and accept and end times change afterwards. The start timestamp is set
 * once, while arrival time, alert kind and the cleaned transfer list are recomputed from the two
 * lists on each read.
 */
package com.seldezo.dispatch

import com.seldezo.messages.Message
import com.seldezo.plugins.dispatch.DispatchAlert
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchCallTransfer
import com.seldezo.util.TimeHelper
import kotlin.math.min

data class DispatchCallImpl(
    override val id: Long,
    override var status: DispatchCallStatus,
    override val user: String,
    override var dispatcher: String,
    override val userDisplayName: String? = null,
    override val messages: List<Message> = emptyList(),
    override val transfers: List<DispatchCallTransfer> = emptyList()
) : DispatchCall {

    /**
     * Starts at the list size but is counted separately, because the messages list itself never
     * grows.
     */
    override var messageCount: Int = messages.size
    override var endReason: String? = null
    /**
     * -1 until markAccepted or markEnded stamps the server time.
     */
    override var acceptedAtMs: Long = -1
    override var endedAtMs: Long = -1

    private val createdAtMs = TimeHelper.getServerSystemTime()
    
    /**
     * The earlier of the first transfer's ts (or id when there are no transfers) and the first
     * message's timestamp. For example, with id 500 and a first message at 400 it is 400; with no
     * messages it is 500.
     */
    override val timestampMs: Long =
        min(
            transfers.firstOrNull()?.ts ?: id,
            messages.firstOrNull()?.timestamp ?: Long.MAX_VALUE
        )

    /**
     * Copies the accept and end times, but messageCount restarts at the list size, endReason is
     * null and createdAtMs is taken anew.
     */
    constructor(toCopy: DispatchCall) : this(
        toCopy.id,
        toCopy.status,
        toCopy.user,
        toCopy.dispatcher,
        toCopy.userDisplayName,
        toCopy.messages,
        toCopy.transfers
    ) {
        acceptedAtMs = toCopy.acceptedAtMs
        endedAtMs = toCopy.endedAtMs
    }

    override val arrivedAtMs: Long
        get() {
            val message = messages.firstOrNull()
            return message?.timestamp ?: createdAtMs
        }

    override val newCallAlert: DispatchAlert
        get() {
            // RETURNED exactly when there are two or more transfers.
            if (transferRecords == null) {
                return DispatchAlert.RECEIVED
            }
            return DispatchAlert.RETURNED
        }

    override fun incrementMessageCount(messageId: Int?) {
        // An id already in the list is not counted again; a null id always counts.
        messageId?.also { messageId ->
            if (messages.any { it.messageId == messageId }) {
                return
            }
        }
        messageCount += 1
    }

    override fun markAccepted() {
        acceptedAtMs = TimeHelper.getServerSystemTime()
    }

    override fun markEnded() {
        endedAtMs = TimeHelper.getServerSystemTime()
    }

    override val transferRecords: List<DispatchCallTransfer>?
        get() {
            // An empty dispatcher takes only the previous transfer's dispatcher. For example, A@1,
            // empty@2, empty@3 gives A@1 and A@2, and the third is dropped because its predecessor
            // is also empty.
            if (transfers.size <= 1) {
                return null
            }
            var dispatcher: String?
            val records: MutableList<DispatchCallTransfer> = mutableListOf()
            transfers.forEachIndexed { i, x ->
                dispatcher = x.dispatcher
                if (dispatcher.isNullOrEmpty() && i > 0) {
                    dispatcher = transfers[i - 1].dispatcher
                }
                if (!dispatcher.isNullOrEmpty()) {
                    records.add(DispatchCallTransfer(dispatcher!!, x.ts))
                }
            }
            return records
        }

    override fun toString(): String {
        return "${this.id} from $user"
    }
}
