package com.seldezo.call.analytics

/**
 * Keeps the record of the call in progress across process death.
 */
interface CallRecordSink {
    /** The stored record, or null when none is stored. */
    fun peek(): ActiveCallRecord?

    fun write(record: ActiveCallRecord)

    fun clear()
}
