/*
 * Builds the JSON body for a schedule request from the time zone, the intervals serialized through
 * Moshi, and an optional saved_on_server flag.
 */
package com.seldezo.availabilityschedule.data

import com.seldezo.json.MoshiJsonLibrary
import com.squareup.moshi.Types
import org.json.JSONArray
import org.json.JSONObject

data class AvailabilityScheduleRequestPayload(
    val intervals: List<IntervalsPayload>,
    val timeZone: String
) {

    fun toJson(savedOnServer: Boolean = false): String {
        return JSONObject().apply {
            put("time_zone", timeZone)
            // Moshi produces a JSON string, which JSONArray re-parses so the intervals nest as an
            // array rather than a quoted string.
            put("intervals", JSONArray(MoshiJsonLibrary().produce(intervals, Types.newParameterizedType(List::class.java, IntervalsPayload::class.java))))
            // When the flag is false, the key is omitted entirely.
            if (savedOnServer) {
                put("saved_on_server", savedOnServer)
            }
        }.toString()
    }
}
