package com.seldezo.core

import com.seldezo.zac.ExternalConfigSetup

/**
 * The app log. Every member has a do-nothing default, so a preview or a test can use
 * `object : Logger {}`; LoggerImpl is the real one.
 */
interface Logger {
    var debugLevel: Int
        get() = 0
        set(value) {}

    fun write(entry: String) {}

    fun writeError(entry: String) {}

    fun writeError(entry: String, error: Throwable?) {}

    fun writeDiagnostic(entry: String) {}

    fun writeDebug(entry: String) {}

    /**
     * Lines logged at or after [since] (server time, ms), without debug and diagnostic lines.
     */
    fun dump(since: Long): LogDump = LogDump(0L, emptyList())

    /**
     * Lines logged at or after [since], diagnostic lines of [tags] included (all tags when empty).
     */
    fun dumpDiagnostics(since: Long, tags: Set<String>): LogDump = LogDump(0L, emptyList())

    fun configure(externalConfigSetup: ExternalConfigSetup?) {}
}
