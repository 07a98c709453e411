package com.seldezo.emergency

import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser

/**
 * An emergency received on a channel.
 */
data class ReceivedEmergency(

    /**
     * The channel that hosts the emergency.
     */
    val channel: Channel,

    /**
     * The channel user who activated the emergency.
     */
    val channelUser: ChannelUser,

    /**
     * The unique identifier for the emergency itself.
     */
    val emergencyId: String,

    /**
     * The unique identifier for the emergency history entry in the recent tab.
     *
     * The history entry may not be available on the first receipt. In this case the value is
     * `null`, though it may be filled out later once it is available.
     */
    var historyId: String?,

    /**
     * When the emergency was activated.
     */
    var timestamp: Long?) : Comparable<ReceivedEmergency> {

    /**
     * Used on first receipt, when neither the history entry nor the timestamp is known yet.
     */
    constructor(channel: Channel, channelUser: ChannelUser, emergencyId: String) :
        this(channel, channelUser, emergencyId, null, null)

    /**
     * historyId and timestamp are var properties in the primary constructor, so they take part in
     * equals and hashCode. Filling them in later changes both.
     */
    override fun toString(): String {
        return "$channel: $channelUser $emergencyId"
    }

    /**
     * Orders by emergencyId only, so compareTo can return 0 for objects that equals treats as
     * different.
     */
    override fun compareTo(other: ReceivedEmergency): Int {
        return emergencyId.compareTo(other.emergencyId)
    }
}
