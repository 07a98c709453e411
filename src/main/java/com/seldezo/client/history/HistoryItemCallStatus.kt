/*
 * Stores one call-status entry in history, keyed by an integer type. The first constructor records
 * only direction and type. The full constructor chains into it, derives the author from the type,
 * marks the item as a channel item and copies the caller, contact name, caller display name and
 * call id. The last constructor fixes type 524288, incoming and the current server time.
 */
package com.seldezo.client.history

import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.util.TimeHelper

/**
 * History item - call status.
 */
class HistoryItemCallStatus : HistoryItemImpl {

    constructor(
        isIncoming: Boolean,
        type: Int,
        timestamp: Long,
        historyId: String,
        crypto: Crypto
    ) : super(timestamp, isIncoming, historyId, crypto) {
        this.incomingflag = isIncoming
        this.typeField = type
    }

    constructor(
        type: Int,
        contact: Contact,
        caller: String,
        callerDisplayName: String?,
        dispatcher: ChannelUser?,
        incoming: Boolean,
        callId: Long,
        timestamp: Long,
        historyId: String,
        crypto: Crypto
    ) : this(incoming, type, timestamp, historyId, crypto) {
        // Only incoming items take these author rules; a dispatcher that is not a ChannelUserImpl
        // leaves the author null.
        if (incoming) {
            when (type) {
                1048576, 2097152 ->
                    author = dispatcher as? ChannelUserImpl
                131072 ->
                    author = ChannelUserImpl.createWithFullName(caller, callerDisplayName)
                else -> {}
            }
        }
        // These types set the author from the caller for both directions; none of them appears in
        // the branch above, so nothing set there is overwritten.
        if (type == 65536 ||
            type == 262144 ||
            type == 524288
        ) {
            author = ChannelUserImpl.createWithFullName(caller, callerDisplayName)
        }

        // Every item built through this constructor is a channel item whose channel user is the
        // caller.
        contactChannel = true
        channelUser = caller
        contactName = contact.name
        senderDisplayName = callerDisplayName
        dispatchCallId = callId
    }

    constructor(
        contact: Contact,
        caller: String,
        callerDisplayName: String?,
        dispatcher: ChannelUser?,
        callId: Long,
        historyId: String,
        crypto: Crypto
    ) : this(
        524288,
        contact,
        caller,
        callerDisplayName,
        dispatcher,
        true,
        callId,
        TimeHelper.getServerSystemTime(),
        historyId,
        crypto
    )

    /**
     * Backing storage for author, which the constructors above fill in by type.
     */
    private var authorField: ChannelUser? = null
    override var author: ChannelUser?
        get() = authorField
        set(value) {
            authorField = value
        }

    /**
     * Assigned only in the first constructor; the other constructors chain into it, so it is
     * always set.
     */
    private val incomingflag: Boolean
    override val isIncoming: Boolean
        get() = incomingflag

    private val typeField: Int
    override val type: Int
        get() = typeField

    override var channelUser: String? = null
}
