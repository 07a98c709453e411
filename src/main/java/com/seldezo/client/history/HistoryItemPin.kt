package com.seldezo.client.history

import com.seldezo.crypto.Crypto
import com.seldezo.pin.PinnedStoredData

/**
 * Records a pin being created or removed in a channel's history; the two subclasses differ only in
 * their type value. The base constructor gives each item a fresh id from crypto.generateUuid,
 * marks it as a channel item, stores the channel as contactName and treats the item as read. Both
 * subclasses report isIncoming as true, while the passed flag stays readable in the public
 * incoming property.
 */
sealed class HistoryItemPin(
    var incoming: Boolean,
    timestamp: Long,
    channel: String?,
    channelUser: String?,
	pinnedData: PinnedStoredData?,
    crypto: Crypto
) : HistoryItemImpl(timestamp, true, crypto.generateUuid(), crypto) {

	/**
	 * Runs after the base constructor, so these values replace whatever it set.
	 */
	init {
        contactName = channel
		contactChannel = true
    }

	override val isIncoming: Boolean
        get() = incoming

	override var channelUser: String? = channelUser
        set(value) {
            field = value
        }

	override var pinnedData: PinnedStoredData? = pinnedData
        set(value) {
            field = value
        }

	/**
	 * Starts as read; callers can change it.
	 */
	override var isRead: Boolean = true
        set(value) {
            field = value
        }

    class HistoryItemPinCreated(
		incoming: Boolean,
		timestamp: Long,
		channel: String?,
		channelUser: String?,
		pinnedData: PinnedStoredData?,
		crypto: Crypto
	) : HistoryItemPin(incoming, timestamp, channel, channelUser, pinnedData, crypto) {

		override val isIncoming: Boolean
            get() = true

		override val type: Int
            get() = 4194304

		/**
		 * Short form: timestamp 0, and channel, channel user and pinned data all null.
		 */
		constructor(incoming: Boolean, crypto: Crypto
        ) : this(incoming, 0, null, null, null, crypto)
	}

	class HistoryItemPinRemoved(
		incoming: Boolean,
		timestamp: Long,
		channel: String?,
		channelUser: String?,
		pinnedData: PinnedStoredData?,
		crypto: Crypto
	) : HistoryItemPin(incoming, timestamp, channel, channelUser, pinnedData, crypto) {

		override val isIncoming: Boolean
            get() = true

		override val type: Int
            get() = 8388608

		/**
		 * Short form with the same defaults as the created variant: timestamp 0 and null channel,
		 * channel user and pinned data.
		 */
		constructor(
            incoming: Boolean,
            crypto: Crypto
        ) : this(incoming, 0, null, null, null, crypto)
	}
}
