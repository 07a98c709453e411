package com.seldezo.emergency

import com.seldezo.contacts.Channel

/**
 * The current state of an emergency for UI tracking.
 */
data class EmergencyUiState(

    /**
     * The unique identifier for the emergency itself.
     */
    val emergencyId: String,

    /**
     * The channel that hosts the emergency.
     */
    val channel: Channel,

    /**
     * The name of the user who activated the emergency.
     */
    val displayName: String,

    /**
     * When the emergency was activated.
     */
    val timeStamp: Long,

    /**
     * The unique identifier for the emergency history entry in the recent tab.
     *
     * The history entry may not be available on the first receipt. In this case the value is
     * `null`.
     */
    val historyId: String?,

    /**
     * Was this from an activation by this user?
     */
    val isInitiated: Boolean) : Comparable<EmergencyUiState> {

    /**
     * Unlike the generated equals, this ignores timeStamp, historyId and isInitiated. A state
     * matches another for the same emergency even after its historyId has been filled in.
     */
    fun isEqual (otherEmergency: EmergencyUiState):  Boolean {
        return (
            channel.isSame(otherEmergency.channel) &&
            displayName == otherEmergency.displayName &&
            emergencyId == otherEmergency.emergencyId
        )
    }

    override fun toString(): String {
        return "$channel: $displayName $emergencyId"
    }

    /**
     * Orders by emergencyId only, so compareTo can return 0 for states that equals treats as
     * different.
     */
    override fun compareTo(other: EmergencyUiState): Int {
        return emergencyId.compareTo(other.emergencyId)
    }
}
