package com.seldezo.util

import android.content.Context
import android.os.SystemClock
import android.text.format.DateFormat
import com.seldezo.core.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Clocks of the app. "System time" is the device's wall clock in ms since the epoch, "server
 * system time" the same corrected by the offset measured against the server, "tick count" the
 * monotonic time since boot. "Local time" is a system time shifted by the time zone offset; the
 * format functions and day helpers take local times and show them as they are.
 */
object TimeHelper {
    private const val DAY_MS = 24L * 60 * 60 * 1000

    @Volatile
    private var timeCorrection = 0L
    private var dateFormat: java.text.DateFormat? = null
    private var timeFormat: java.text.DateFormat? = null
    private var timeFormat24: Boolean? = null

    @JvmStatic
    fun getTickCount(): Long = SystemClock.elapsedRealtime()

    @JvmStatic
    fun getSystemTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getServerSystemTime(): Long = getSystemTime() + timeCorrection

    /**
     * Milliseconds to add to the device clock to get the server's.
     */
    @JvmStatic
    fun getTimeCorrection(): Long = timeCorrection

    /**
     * Sets the correction from one request: sent at [sendTime] and answered at [now] (device
     * clock), received and answered by the server at [receiveTs] and [responseTs]. Without those
     * two the server's [timestamp] is used.
     */
    @JvmStatic
    fun applyServerTimeCorrection(
        logger: Logger?,
        sendTime: Long,
        receiveTs: Long,
        responseTs: Long,
        now: Long,
        timestamp: Long,
    ) {
        val correction = if (receiveTs > 0 && responseTs > 0 && sendTime > 0) {
            ((receiveTs - sendTime) + (responseTs - now)) / 2
        } else if (timestamp > 0) {
            timestamp - now
        } else {
            return
        }
        if (correction != timeCorrection) {
            timeCorrection = correction
            logger?.write("Server time correction: $correction ms")
        }
    }

    @JvmStatic
    fun isDst(): Boolean = TimeZone.getDefault().inDaylightTime(Date())

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun systemTimeToLocalTime(context: Context?, time: Long): Long =
        time + TimeZone.getDefault().getOffset(time)

    @JvmStatic
    fun getLocalTime(context: Context?): Long = systemTimeToLocalTime(context, getServerSystemTime())

    /**
     * Number of the day of a local time.
     */
    @JvmStatic
    fun msToDays(time: Long): Long = Math.floorDiv(time, DAY_MS)

    @JvmStatic
    fun isToday(context: Context?, localTime: Long): Boolean =
        msToDays(localTime) == msToDays(getLocalTime(context))

    @JvmStatic
    fun isYesterday(context: Context?, localTime: Long): Boolean =
        msToDays(localTime) == msToDays(getLocalTime(context)) - 1

    @JvmStatic
    @Synchronized
    fun formatDate(context: Context?, localTime: Long): String {
        val format = dateFormat ?: java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).also {
            it.timeZone = TimeZone.getTimeZone("UTC")
            dateFormat = it
        }
        return format.format(Date(localTime))
    }

    @JvmStatic
    @Synchronized
    fun formatTime(context: Context?, localTime: Long): String {
        val is24 = context != null && DateFormat.is24HourFormat(context)
        var format = timeFormat
        if (format == null || timeFormat24 != is24) {
            format = SimpleDateFormat(if (is24) "H:mm" else "h:mm a", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")
            timeFormat = format
            timeFormat24 = is24
        }
        return format.format(Date(localTime))
    }

    /**
     * Forgets the cached formats, after a change of the time zone, the clock or the locale.
     */
    @JvmStatic
    @Synchronized
    fun resetDateTimeFormat() {
        dateFormat = null
        timeFormat = null
        timeFormat24 = null
    }

    /**
     * "m:ss" (or "h:mm:ss") of a duration in ms; [roundUp] counts a started second as whole.
     */
    @JvmStatic
    fun formatDuration(durationMs: Int, roundUp: Boolean): String {
        val ms = durationMs.coerceAtLeast(0).toLong()
        val seconds = if (roundUp) (ms + 999) / 1000 else ms / 1000
        val hours = seconds / 3600
        return if (hours > 0) {
            String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
        } else {
            String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
        }
    }

    /**
     * A system time as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    @JvmStatic
    fun formatSystemDate(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date(time))
}
