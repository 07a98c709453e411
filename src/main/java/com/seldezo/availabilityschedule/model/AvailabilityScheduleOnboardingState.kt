package com.seldezo.availabilityschedule.model

/**
 * This class holds Availability Schedules onboarding state.
 */
data class AvailabilityScheduleOnboardingState(
    /**
     * Title label text.
     */
    val titleValue: String,

    /**
     * Description label text.
     */
    val description: String,

    /**
     * Schedule row title label text.
     */
    val scheduleRowTitle: String,

    /**
     * Schedule row description label text.
     */
    val scheduleRowDescription: String,

    /**
     * Schedule row caption label text.
     */
    val scheduleRowCaptionText: String,

    /**
     * Primary button text.
     */
    val primaryButtonText: String,

    /**
     * Secondary button text.
     */
    val secondaryButtonText: String
)
