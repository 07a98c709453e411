/*
 * Records the start or end of an emergency in history, always with type 8192 and flagged as a
 * channel item. The public start and end constructors both go through one private constructor,
 * which sets the start flag and end reason; start items get no ender and no end reason. The short
 * constructor sets only direction and channel flag and leaves the rest to the field setters.
 * Numbered storage fields are mapped onto properties: 7 to emergencyId, 9 to the start flag and 3
 * to the end reason.
 */
package com.seldezo.client.history

import com.seldezo.contacts.ChannelUser
import com.seldezo.crypto.Crypto
import com.seldezo.history.EmergencyEndReason
import com.seldezo.platform.Utils

/**
 * History items: emergencies (start / end).
 */
class HistoryItemEmergency : HistoryItemImpl {

    private var incomingField: Boolean = false
    override var isIncoming: Boolean
        get() = incomingField
        set(value) {
            incomingField = value
        }

    private var channelUserField: String? = null
    override var channelUser: String?
        get() = channelUserField
        set(value) {
            channelUserField = value
        }

    override val type: Int = 8192

    override var emergencyId: String? = null
    override var author: ChannelUser? = null

    private var startField: Boolean = false
    /**
     * Readable only; the private constructor and setIntField(9) are what set it.
     */
    val isStart: Boolean
        get() = startField

    var endReason: EmergencyEndReason? = null
        private set

    /**
     * Leaves emergencyId, author, start flag and end reason at their defaults until the field
     * setters fill them.
     */
    constructor(incoming: Boolean, crypto: Crypto) : super(crypto) {
        isIncoming = incoming
        contactChannel = true
    }

    /**
     * Start form: ender and end reason are null and isStart is true.
     */
    constructor(incoming: Boolean, channel: String?, author: ChannelUser?, emergencyId: String?, historyId: String, timestamp: Long, crypto: Crypto) :
			this(incoming, channel, author, null, emergencyId, historyId, timestamp, true, null, crypto)

    constructor(incoming: Boolean, channel: String?, author: ChannelUser?, ender: String?, emergencyId: String?, historyId: String, timestamp: Long, endReason: EmergencyEndReason?, crypto: Crypto) :
			this(incoming, channel, author, ender, emergencyId, historyId, timestamp, false, endReason, crypto)

    private constructor(incoming: Boolean, channel: String?, author: ChannelUser?, ender: String?, emergencyId: String?, historyId: String, timestamp: Long, isStart: Boolean, endReason: EmergencyEndReason?, crypto: Crypto) :
			super(timestamp, true, historyId, crypto) {
        // The ender is stored as the channel user, so for start items the channel user is null.
        this.channelUserField = ender
        this.isIncoming = incoming
        contactName = channel
        contactChannel = true
        this.author = author
        this.startField = isStart
        this.emergencyId = emergencyId
        this.endReason = endReason
    }

    override fun getStringField(field: Int): String? {
        // Field 7 carries emergencyId; a null id is passed through Utils.nullToEmpty.
        return if (field == 7)
            Utils.nullToEmpty(emergencyId)
        else
            super.getStringField(field)
    }

    override fun getIntField(field: Int): Int {
        // Any other field returns 0 without asking the base class; for example a start item gives
        // 1 for field 9 and an end item gives 0.
        return when (field) {
            9 -> if (isStart) 1 else 0
            3 -> EmergencyEndReason.save(endReason)
            else -> 0
        }
    }

    override fun setStringField(field: Int, value: String?) {
        if (field == 7)
            this.emergencyId = value
        else
            super.setStringField(field, value)
    }

    /**
     * Any nonzero value for field 9 marks a start, which matches the 1 or 0 written by
     * getIntField; other fields are ignored.
     */
    override fun setIntField(field: Int, value: Int) {
        when (field) {
            9 -> this.startField = value != 0
            3 -> this.endReason = EmergencyEndReason.parse(value)
        }
    }

    /**
     * Only fields 9 and 3 are reported as supported; the base class is not consulted.
     */
    override fun isSupported(fromStorage: Int): Boolean {
        return when (fromStorage) {
            9,
            3 -> true
            else -> false
        }
    }

    override fun isSenderOrPinnedField(field: Int): Boolean {
        // Field 7 joins whatever fields the base class already reports.
        return (field == 7) || super.isSenderOrPinnedField(field)
    }
}
