package com.seldezo.sdk

/**
 * Data related with the emergency event.
 *
 * @property channel The channel where the emergency happened.
 * @property channelUser Emergency user.
 * @property emergencyId Emergency ID.
 * @property startTimestamp Emergency start time.
 * @property endTimestamp Emergency end time. `null` means the emergency is not cleared.
 */
data class SeldezoIncomingEmergency(
    val channel: SeldezoChannel,
    val channelUser: SeldezoChannel.User,
    val emergencyId: String,
    val startTimestamp: Long,
    val endTimestamp: Long?=null
)
