package com.seldezo.availabilityschedule.data

import com.seldezo.availabilityschedule.domain.CalculateAvailabilityIntervalDurationUseCase
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityScheduleEndTimeFromDurationUseCase
import com.seldezo.core.Diagnostics
import com.seldezo.silencemessages.AccountAvailabilitySchedule
import com.seldezo.silencemessages.AvailabilityInterval
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.silencemessages.ScheduleAvailabilityTimeType
import com.seldezo.util.Time
import dagger.Lazy
import java.util.TimeZone
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts availability schedules to and from the JSON of the server ("time_zone", and per day a
 * list of intervals with a "HH:mm" start and a duration in minutes).
 */
class AvailabilityScheduleMapper @Inject constructor(
    private val time: Time,
    private val calculateDuration: CalculateAvailabilityIntervalDurationUseCase,
    private val calculateEndTime: CalculateAvailabilityScheduleEndTimeFromDurationUseCase,
    private val diagnostics: Lazy<Diagnostics>
) {
    fun toPayload(schedule: AccountAvailabilitySchedule): AvailabilityScheduleRequestPayload {
        fun day(day: ScheduleAvailabilityDayOfWeek): List<Interval> =
            schedule.intervals[day]?.let { listOf(Interval(it.startTime.toString(), calculateDuration(it.startTime, it.endTime))) }
                ?: emptyList()
        return AvailabilityScheduleRequestPayload(
            listOf(
                IntervalsPayload(
                    monday = day(ScheduleAvailabilityDayOfWeek.MON),
                    tuesday = day(ScheduleAvailabilityDayOfWeek.TUE),
                    wednesday = day(ScheduleAvailabilityDayOfWeek.WED),
                    thursday = day(ScheduleAvailabilityDayOfWeek.THU),
                    friday = day(ScheduleAvailabilityDayOfWeek.FRI),
                    saturday = day(ScheduleAvailabilityDayOfWeek.SAT),
                    sunday = day(ScheduleAvailabilityDayOfWeek.SUN),
                )
            ),
            schedule.timeZone
        )
    }

    /**
     * The JSON stored locally and sent to the server: the server form plus "enabled".
     */
    fun toJson(schedule: AccountAvailabilitySchedule): String {
        val intervals = JSONObject()
        for ((day, interval) in schedule.intervals) {
            interval ?: continue
            intervals.put(
                ScheduleAvailabilityDayOfWeek.toName(day),
                JSONArray().put(
                    JSONObject()
                        .put("start", interval.startTime.toString())
                        .put("duration", calculateDuration(interval.startTime, interval.endTime))
                )
            )
        }
        return JSONObject()
            .put("time_zone", schedule.timeZone)
            .put("enabled", schedule.enabled)
            .put("saved_on_server", schedule.savedOnServer)
            .put("intervals", intervals)
            .toString()
    }

    /**
     * Null for an empty or unreadable schedule.
     */
    fun fromJson(json: String?): AccountAvailabilitySchedule? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            val root = JSONObject(json)
            // The server sends the days either as one object or as a list of such objects.
            val intervalsJson = root.optJSONObject("intervals") ?: root.optJSONArray("intervals")?.optJSONObject(0)
            val intervals = HashMap<ScheduleAvailabilityDayOfWeek, AvailabilityInterval?>()
            intervalsJson?.keys()?.forEach { name ->
                val day = ScheduleAvailabilityDayOfWeek.parse(name) ?: return@forEach
                val first = intervalsJson.optJSONArray(name)?.optJSONObject(0) ?: return@forEach
                val start = parseTime(first.optString("start")) ?: return@forEach
                intervals[day] = AvailabilityInterval(start, calculateEndTime(start, first.optLong("duration")))
            }
            AccountAvailabilitySchedule(
                enabled = root.optBoolean("enabled", true),
                intervals = intervals,
                timeZone = root.optString("time_zone", TimeZone.getDefault().id),
                savedOnServer = root.optBoolean("saved_on_server", false)
            )
        } catch (e: JSONException) {
            diagnostics.get().reportNonFatalException(e)
            null
        }
    }

    private fun parseTime(value: String): ScheduleAvailabilityTime? {
        val parts = value.split(':')
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: return null
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return ScheduleAvailabilityTime(hour, minute, ScheduleAvailabilityTimeType.START)
    }
}
