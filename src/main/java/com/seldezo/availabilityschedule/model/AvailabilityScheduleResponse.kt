package com.seldezo.availabilityschedule.model

import com.squareup.moshi.Json

/**
 * This sealed class represents assorted possible Availability Schedule responses.
 */
sealed class AvailabilityScheduleResponse {

    /**
     * Valid Availability Schedule response.
     *
     * @property schedule Availability Schedule response data.
     * @property code Availability Schedule response code.
     */
    data class Success(
        @Json
        val schedule: String? = null,
        val code: AvailabilityScheduleResponseCode? = null
    ) : AvailabilityScheduleResponse()

    /**
     * Issue while parsing Availability Schedule response data.
     */
    data object InvalidData : AvailabilityScheduleResponse()

    /**
     * Error Availability Schedule response.
     *
     * @property error Availability Schedule error.
     */
    data class Error(
        val error: String
    ) : AvailabilityScheduleResponse()
}
