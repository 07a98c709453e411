/*
 * Collects log lines at four levels and stamps each with a local-time prefix. Before configure
 * runs it keeps them in an in-memory queue, and afterwards it hands them to a PersistingLogger.
 * The log method is the single path every write variant takes: by level it decides whether to
 * report to CrashReporter, whether to persist or buffer, and whether to echo to debug output.
 * configure must run once the logger is available; it replays the queued entries into the
 * persisting logger and then empties the queue. The dump methods read the separate error queue
 * first, then either the persisting logger's lines or the queue.
 */
package com.seldezo.core

import com.seldezo.platform.Debug
import com.seldezo.util.TimeHelper
import com.seldezo.utils.CrashReporter
import com.seldezo.utils.StringHelper
import com.seldezo.zac.ExportedValueImpl
import com.seldezo.zac.ExternalConfigSetup
import com.seldezo.zac.ValueCategory
import dagger.Lazy
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Владеет состоянием логов и делегирует запись через PersistingLogger.
 */
internal class LoggerImpl @Inject constructor(
    private val persistingLoggerProvider: Lazy<PersistingLogger>
) : Logger {
    /**
     * date holds server time from TimeHelper, and line holds the fully formatted text. tag holds
     * the text between a leading pair of parentheses in the raw message, or null.
     */
    data class LogEntry(val date: Long, val line: String, val tag: String?)

    /**
     * prefix is written as "[prefix]" at the start of each line and parsed back by parseLevel.
     * rank orders verbosity, and dump keeps only lines whose rank is at most INFO's.
     */
    enum class LogLevel(
        val prefix: String,
        val persist: Boolean,
        val includeInCrashReporter: Boolean,
        val rank: Int
    ) {
        /**
         * DEBUG is the only level with persist false, so debug lines are never stored or buffered
         * and can only reach debug output.
         */
        ERROR("e", persist = true, includeInCrashReporter = true, rank = 0),
        INFO("i", persist = true, includeInCrashReporter = true, rank = 1),
        DEBUG("d", persist = false, includeInCrashReporter = false, rank = 2),
        DIAGNOSTIC("v", persist = true, includeInCrashReporter = false, rank = 3)
    }

    /**
     * Null until configure runs; while it is null, persisting entries go to pendingEntries
     * instead.
     */
    private var activeLogger: PersistingLogger? = null

    override var debugLevel: Int = 0
        set(value) {
            // Logs only when the value actually differs, so assigning the same level again adds no
            // line.
            if (field != value) {
                field = value
                write("Debug level is set to $value (ignored)")
            }
        }
    private val logTag = "(LOG)"

    // Записи, накопленные до того, как был настроен PersistingLogger
    private val pendingEntries = ArrayDeque<LogEntry>()

    // Ошибки, о которых сообщил сам PersistingLogger
    private val errorEntries = ArrayDeque<LogEntry>()
    private val debugFlag = lazy {
        false
    }
    private val forceLoggingFlag = lazy {
        "".equals("true", ignoreCase = true)
    }

    init {
        try {
            // Routes the external config library's own log and error calls into this logger. If
            // that class is absent at runtime, NoClassDefFoundError is swallowed and the logger
            // works without the hook.
            com.seldezo.externalconfig.Logger.setWrite { entry ->
                write(entry)
            }
            com.seldezo.externalconfig.Logger.setWriteError { entry, error ->
                writeError(entry, error)
            }
        } catch (ignored: NoClassDefFoundError) {
        }
    }

    /**
     * Lines come in order: the error queue first, then persisted or pending lines. The returned
     * time comes from the persisting logger or, before configure, is the date of the last pending
     * entry (0 when the queue is empty); it never comes from the error queue.
     */
    override fun dump(since: Long): LogDump {
        val allLines = ArrayList<String>()
        collectLines(errorEntries, since, allLines)
        val lastTime = activeLogger?.dump(allLines, since) ?: collectLines(pendingEntries, since, allLines)
        // Drops DEBUG and DIAGNOSTIC lines; dumpDiagnostics skips this filter and passes tags to
        // the persisting logger instead.
        val filtered = filterDebugLines(allLines)
        return LogDump(lastTime, filtered)
    }

    override fun dumpDiagnostics(since: Long, tags: Set<String>): LogDump {
        val allLines = ArrayList<String>()
        collectLines(errorEntries, since, allLines)
        // Before configure the tags set is unused, and every pending line dated at or after since
        // is returned.
        val lastTime = activeLogger?.dumpDiagnostics(allLines, since, tags)
            ?: collectLines(pendingEntries, since, allLines)
        return LogDump(lastTime, allLines)
    }

    override fun write(entry: String) {
        log(LogLevel.INFO, entry)
    }

    override fun writeDebug(entry: String) {
        if (!isDebugEnabled()) {
            return
        }
        // Because DEBUG does not persist, this line is only printed, never stored.
        log(LogLevel.DEBUG, "   ***   $entry")
    }

    override fun writeDiagnostic(entry: String) {
        log(LogLevel.DIAGNOSTIC, entry)
    }

    override fun writeError(entry: String) {
        log(LogLevel.ERROR, entry)
    }

    override fun writeError(entry: String, error: Throwable?) {
        log(LogLevel.ERROR, formatWithError(entry, error))
    }
    /**
     * Recovers the level from a formatted line: "[v] ..." gives end 2, prefix "v" and DIAGNOSTIC.
     * An end below 2 rejects "[]" and lines without a closing bracket, where indexOf returns -1.
     * Unknown prefixes give null, and filterDebugLines keeps such lines.
     */
    private fun parseLevel(line: String): LogLevel? {
        if (!line.startsWith("[")) {
            return null
        }
        val end = line.indexOf(']')
        if (end < 2) {
            return null
        }
        val prefix = line.substring(1, end)
        return when (prefix) {
            LogLevel.ERROR.prefix -> LogLevel.ERROR
            LogLevel.INFO.prefix -> LogLevel.INFO
            LogLevel.DEBUG.prefix -> LogLevel.DEBUG
            LogLevel.DIAGNOSTIC.prefix -> LogLevel.DIAGNOSTIC
            else -> null
        }
    }

    override fun configure(externalConfigSetup: ExternalConfigSetup?) {
        val logger = persistingLoggerProvider.get()
        activeLogger = logger
        // Errors reported by the persisting logger are logged with PRIMARY, so besides the normal
        // path they are also held in errorEntries and appear at the top of every dump.
        logger.setErrorHandler { message, error ->
            log(LogLevel.ERROR, formatWithError("$logTag $message", error), ErrorBufferTarget.PRIMARY)
        }
        // Replays entries buffered before configure in arrival order, while holding the queue's
        // lock.
        synchronized(pendingEntries) {
            for (entry in pendingEntries) {
                logger.write(entry.date, entry.line, entry.tag)
            }
        }

        if (externalConfigSetup != null) {
            val performed = externalConfigSetup.performAction { externalConfig ->
                externalConfig.registerValueForExternalConfiguration(outputLogToAdb)
            }
            if (performed) {
                // Buffered lines are echoed to debug output once the ADB flag is known, then
                // dropped.
                if (outputLogToAdb.get() && !isDebugEnabled() && !isForceLoggingEnabled()) {
                    synchronized(pendingEntries) {
                        for (entry in pendingEntries) {
                            Debug.print(entry.line)
                        }
                        pendingEntries.clear()
                    }
                }
            }
        }
        // The queue is emptied whether or not the ADB branch ran; from here on activeLogger is
        // set, so log no longer adds to it.
        synchronized(pendingEntries) {
            pendingEntries.clear()
        }
    }

    /**
     * Appends lines dated at or after since, with newlines flattened to spaces so each entry is
     * one dump line. Returns the date of the newest entry in the buffer regardless of since, or 0
     * when the buffer is empty.
     */
    private fun collectLines(
        buffer: ArrayDeque<LogEntry>,
        since: Long,
        allLines: ArrayList<String>
    ): Long {
        synchronized(buffer) {
            for (entry in buffer) {
                if (entry.date >= since) {
                    allLines.add(entry.line.replace('\n', ' '))
                }
            }
            return buffer.lastOrNull()?.date ?: 0L
        }
    }

    private fun formatWithError(entry: String, e: Throwable?): String {
        if (e != null) {
            // For example, "save failed" with an IOException becomes "save failed
            // (java.io.IOException; <message>)"; a null message is printed as null.
            return "$entry (${e.javaClass.name}; ${e.message})"
        }
        return entry
    }
    /**
     * errorBufferTarget defaults to NONE; only the PersistingLogger's error handler passes
     * PRIMARY.
     */
    private fun log(level: LogLevel, entry: String, errorBufferTarget: ErrorBufferTarget = ErrorBufferTarget.NONE) {
        val formatted = formatEntry(level.prefix, entry)
        val time = TimeHelper.getServerSystemTime()
        val tag = extractTag(entry)
        if (level.persist) {
            if (level.includeInCrashReporter) {
                // CrashReporter receives the raw entry, without the level prefix and timestamp.
                CrashReporter.report(entry)
            }
            val logger = activeLogger
            if (logger != null) {
                logger.write(time, formatted, tag)
            } else {
                synchronized(pendingEntries) {
                    pendingEntries.add(LogEntry(time, formatted, tag))
                }
            }
        }
        when (errorBufferTarget) {
            ErrorBufferTarget.PRIMARY -> {
                synchronized(errorEntries) {
                    errorEntries.add(LogEntry(time, formatted, tag))
                }
            }
            ErrorBufferTarget.NONE -> {
            }
        }
        // Printing is independent of persist, so DEBUG lines reach debug output only here.
        if (isDebugEnabled() || isForceLoggingEnabled() || outputLogToAdb.get()) {
            Debug.print(formatted)
        }
    }

    private fun isDebugEnabled(): Boolean {
        return debugFlag.value
    }

    private fun isForceLoggingEnabled(): Boolean {
        return forceLoggingFlag.value
    }

    /**
     * Calendar months are zero-based, hence month + 1. If Calendar.getInstance throws, every field
     * falls back to 0 and the stamp reads "0000/01/00 00:00:00.000".
     */
    private fun formatEntry(prefix: String, entry: String): String {
        val calendar = try {
            Calendar.getInstance()
        } catch (ignored: Throwable) {
            null
        }
        val year = calendar?.get(Calendar.YEAR) ?: 0
        val month = calendar?.get(Calendar.MONTH) ?: 0
        val day = calendar?.get(Calendar.DAY_OF_MONTH) ?: 0
        val hour = calendar?.get(Calendar.HOUR_OF_DAY) ?: 0
        val minute = calendar?.get(Calendar.MINUTE) ?: 0
        val second = calendar?.get(Calendar.SECOND) ?: 0
        val ms = calendar?.get(Calendar.MILLISECOND) ?: 0
        val timestamp = String.format(
            Locale.ROOT,
            "%04d/%02d/%02d %02d:%02d:%02d.%03d",
            year, month + 1, day, hour, minute, second, ms
        )
        return "[$prefix] $timestamp ${StringHelper.replaceAll(entry, "\n\n", "\n")}"
    }

    /**
     * "(LOG) disk error" gives endIndex 4 and tag "LOG". "()" gives endIndex 1 and null, and a
     * message with no closing parenthesis gives -1 and null.
     */
    private fun extractTag(message: String): String? {
        if (!message.startsWith('(')) {
            return null
        }
        val endIndex = message.indexOf(')', 1)
        if (endIndex <= 1) {
            return null
        }
        return message.substring(1, endIndex)
    }

    /**
     * Keeps ERROR, INFO and unparsable lines; any rank above INFO's 1 means DEBUG or DIAGNOSTIC,
     * and those lines are dropped.
     */
    private fun filterDebugLines(lines: List<String>): List<String> {
        val filtered = ArrayList<String>(lines.size)
        for (line in lines) {
            val level = parseLevel(line)
            if (level != null && level.rank > LogLevel.INFO.rank) {
                continue
            }
            filtered.add(line)
        }
        return filtered
    }

    /**
     * Selects whether log also copies the entry into errorEntries.
     */
    private enum class ErrorBufferTarget {
        PRIMARY,
        NONE
    }

    private companion object {
        /**
         * Shared by every instance of the class. configure registers it with external
         * configuration, and its current value switches the debug-output echo in log.
         */
        val outputLogToAdb: ExportedValueImpl<Boolean> = ExportedValueImpl(
            "write_log_to_adb",
            "Output Log to ADB",
            true,
            ValueCategory.DEBUG,
            { false }
        )
    }
}
