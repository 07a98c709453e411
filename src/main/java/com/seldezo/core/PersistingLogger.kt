package com.seldezo.core

/**
 * Writes log lines to files, so that they survive the process; see PersistingLoggerImpl.
 */
interface PersistingLogger {
    var maxEntryCount: Int
    var writeDelayMs: Long

    fun setErrorHandler(handler: ((String, Throwable) -> Unit)?)

    /**
     * Adds the stored lines newer than [since] to [entries]; returns the time of the newest line.
     */
    fun dump(entries: MutableList<String>, since: Long): Long

    fun dumpDiagnostics(entries: MutableList<String>, since: Long, tags: Set<String>): Long

    fun write(timestamp: Long, entry: String, tag: String?)

    fun stop()
}
