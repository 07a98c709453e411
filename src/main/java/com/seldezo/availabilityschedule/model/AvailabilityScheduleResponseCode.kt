/*
 * Names the integer status codes the schedule server can return, and converts raw integers back to
 * these constants.
 */
package com.seldezo.availabilityschedule.model

/**
 * This enum represents possible Availability Schedule server response codes.
 */
enum class AvailabilityScheduleResponseCode(val value: Int) {
    OK(200),
    EMPTY_SCHEDULE(204),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    SCHEDULE_NOT_FOUND(404),
    CONFLICT_ERROR(409),
    MISSING_PARAMETER(422),
    /**
     * A new constant also needs its own branch in fromValue, which matches literal numbers rather
     * than reading value.
     */
    SERVER_ERROR(500);

    companion object {
        /**
         * Null or any unlisted number, such as 302, yields null rather than an exception.
         */
        fun fromValue(value: Int?): AvailabilityScheduleResponseCode? {
            return when (value) {
                200 -> OK
                204 -> EMPTY_SCHEDULE
                400 -> BAD_REQUEST
                401 -> UNAUTHORIZED
                404 -> SCHEDULE_NOT_FOUND
                409 -> CONFLICT_ERROR
                422 -> MISSING_PARAMETER
                500 -> SERVER_ERROR
                else -> null
            }
        }
    }
}
