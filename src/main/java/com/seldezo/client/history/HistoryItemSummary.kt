/*
 * Stores a summary entry in history with type 16777216 and never incoming, using the id and
 * timestamp the caller gives. Assigning contact derives contactName and contactChannel, while
 * contactChannelFlag keeps its own separate flag. Numbered storage fields map onto properties: 10
 * to rating, 11 to option type, 6 to numericValue and 1 to serverId; any other field goes to the
 * base class. isSupported adds 10 and 11, isSenderOrPinnedField adds 1 and isDispatchCall adds 6
 * to what the base class reports.
 */
package com.seldezo.client.history

import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.summaries.SummaryOptionType
import com.seldezo.history.summaries.SummaryRating

class HistoryItemSummary(timestamp: Long, id: String, crypto: Crypto) : HistoryItemImpl(timestamp, true, id, crypto) {
    override val type: Int
        get() = 16777216

    override val isIncoming: Boolean
        get() = false

    /**
     * This flag is separate from contactChannel. Only contactChannelFlag changes it; the
     * contact setter leaves it alone.
     */
    private var contactChannel2Field: Boolean = false

    /**
     * Returns the same value as the contactChannelFlag getter.
     */
    fun isContactChannel2(): Boolean = contactChannel2Field

    var contactChannelFlag: Boolean
        get() = contactChannel2Field
        set(value) {
            contactChannel2Field = value
        }

    var contact: Contact? = null
        set(value) {
            contactName = value?.name
            contactChannel = value != null && value.isChannel
            field = value
        }

    override var text: String? = null

    override var serverId: String? = null

    var isFlagged: Boolean = false

    var rating: SummaryRating = SummaryRating.UNSET

    var optionType: SummaryOptionType = SummaryOptionType.UNKNOWN

    var position: Int = -1

    var numericValue: Long = 0

    /**
     * The number of history items the summary covers.
     */
    override var size: Int = 0

    /**
     * Rating and option type are stored as their int values and rebuilt with fromValue in
     * setIntField.
     */
    override fun getIntField(field: Int): Int =
        when (field) {
            10 -> rating.value
            11 -> optionType.value
            else -> super.getIntField(field)
        }

    /**
     * Field 6 holds numericValue and is also reported by isDispatchCall.
     */
    override fun getLongField(field: Int): Long =
        if (field == 6) numericValue else super.getLongField(field)

    /**
     * Field 1 is read from serverId here, but setStringField is not overridden, so writing field 1
     * goes to the base class.
     */
    override fun getStringField(field: Int): String? =
        if (field == 1) serverId else super.getStringField(field)

    override fun isSenderOrPinnedField(field: Int): Boolean =
        super.isSenderOrPinnedField(field) || field == 1

    override fun isSupported(field: Int): Boolean =
        super.isSupported(field) ||
                field == 10 ||
                field == 11

    override fun isDispatchCall(field: Int): Boolean =
        super.isDispatchCall(field) || field == 6

    /**
     * Field 6 is written to numericValue, matching getLongField.
     */
    override fun setLongField(field: Int, value: Long) {
        if (field == 6) {
            numericValue = value
        } else {
            super.setLongField(field, value)
        }
    }

    override fun setIntField(field: Int, value: Int) {
        // Fields 10 and 11 are decoded into the enums; every other field goes to the base class.
        when (field) {
            10 -> rating = SummaryRating.fromValue(value)
            11 -> optionType = SummaryOptionType.fromValue(value)
            else -> super.setIntField(field, value)
        }
    }

    /**
     * Option numbers run one by one from -1 to 8.
     */
    companion object {
        const val OPTION_INVALID = -1
        const val OPTION_NONE = 0
        const val OPTION_FIRST = 1
        const val OPTION_SECOND = 2
        const val OPTION_THIRD = 3
        const val OPTION_FOURTH = 4
        const val OPTION_FIFTH = 5
        const val OPTION_SIXTH = 6
        const val OPTION_SEVENTH = 7
        const val OPTION_EIGHTH = 8
    }
}
