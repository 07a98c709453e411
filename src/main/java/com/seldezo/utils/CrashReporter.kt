/*
 * Installs a process-wide uncaught-exception handler that logs each uncaught throwable twice
 * through a Logger and then hands it to the default handler that existed before. It first logs
 * with the throwable attached, then logs again with the stack trace printed as text. The handler
 * is built once and kept in a private field, so later install calls reuse it.
 */
package com.seldezo.utils

import android.app.Application
import com.seldezo.core.Logger
import java.io.PrintWriter
import java.io.StringWriter

@Suppress("UNUSED_PARAMETER")
object CrashReporter {
    const val MAX_MESSAGE_LENGTH = 1024
    const val UNCAUGHT_PREFIX = "(UNCAUGHT)"

    private var installedHandler: DevUncaughtExceptionHandler? = null

    fun report(value: Any) {}

    @JvmStatic
    fun setCustomKey(key: String, value: String) {
    }

    @JvmStatic
    fun logException(t: Throwable) {
    }

    @JvmStatic
    fun logEvent(event: String) {
    }

    @JvmStatic
    fun setUserId(identifier: String) {
    }

    @JvmStatic
    fun install(application: Application, logger: Logger) {
        val current = installedHandler
        if (current == null) {
            // Only the first install creates a handler, so its chained handler is the default as
            // it stood at that moment; later calls re-register the same instance even if another
            // default was set in between.
            installedHandler = DevUncaughtExceptionHandler(logger)
        }
        Thread.setDefaultUncaughtExceptionHandler(installedHandler)
    }

    class DevUncaughtExceptionHandler(private val logger: Logger) : Thread.UncaughtExceptionHandler {
        /**
         * Read when the handler is constructed, which happens before install replaces the default,
         * so this holds the earlier handler rather than this one; it is null if there was none.
         */
        private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

        override fun uncaughtException(thread: Thread, ex: Throwable) {
            logger.writeError(UNCAUGHT_PREFIX + " Uncaught exception", ex)
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            // The trace is written into a StringWriter so that it can be logged as one plain
            // string under the same prefix.
            ex.printStackTrace(printWriter)
            logger.writeError(UNCAUGHT_PREFIX + " " + stringWriter.toString())
            // Passes the exception on after logging; with no earlier handler, handling ends here.
            previousHandler?.uncaughtException(thread, ex)
        }
    }
}
