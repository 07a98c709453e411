package com.seldezo.client.history

/**
 * Deletes the history and recents messages older than the account's retention setting (in
 * hours; 0 keeps nothing, -1 and -2 keep everything).
 */
interface HistoryRetentionPolicy {

    /**
     * Deletes what is older than [overrideAge] hours, or than the setting when it is null (an
     * override of 0 deletes everything up to now). With [start], the periodic check is started
     * instead when it isn't running. [afterDelete] runs once the deletion is done. True when a
     * deletion was scheduled.
     */
    fun applyRetention(overrideAge: Int? = null, start: Boolean = true, afterDelete: Runnable? = null): Boolean

    /**
     * Whether history holds messages older than [ageInHours].
     */
    fun hasMessagesOlderThan(ageInHours: Int): Boolean

    /**
     * Whether the server sets the retention, so the user can't change it.
     */
    fun hasServerEntry(): Boolean
}
