package com.seldezo.client.core

import com.seldezo.core.Logger

/** Static entry points that forward log entries to the installed [Logger]. */
object Log {
    /**
     * Null until setLogger is called; entries written before then are dropped.
     */
    private var logger: Logger? = null

    @JvmStatic
    fun setLogger(logger: Logger) {
        this.logger = logger
    }

    @JvmStatic
    fun writeDebug(entry: String) {
        logger?.writeDebug(entry)
    }

    @JvmStatic
    fun writeErrorEntry(entry: String) {
        // Logs an error without a throwable.
        logger?.writeError(entry, null)
    }

    @JvmStatic
    fun write(entry: String) {
        logger?.write(entry)
    }

    @JvmStatic
    fun writeError(entry: String, error: Throwable?) {
        logger?.writeError(entry, error)
    }

    /** Logs a warning as an error entry without a throwable. */
    @JvmStatic
    fun warn(entry: String) {
        logger?.writeError(entry, null)
    }

    @JvmStatic
    fun error(entry: String, error: Throwable?) {
        logger?.writeError(entry, error)
    }

    /** An error entry without a throwable. */
    @JvmStatic
    fun writeError(entry: String) {
        logger?.writeError(entry, null)
    }
}
