package com.seldezo.sdk

/**
 * Data related with the outgoing emergency event.
 *
 * @property channel The channel where the emergency happened.
 * @property startTimestamp Emergency start time.
 * @property endTimestamp Emergency end time. `null` means the emergency is not cleared.
 */
data class SeldezoOutgoingEmergency(
        val channel: SeldezoChannel,
        val startTimestamp: Long,
        val endTimestamp: Long? = null
)
