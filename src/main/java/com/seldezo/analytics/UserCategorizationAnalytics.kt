/*
 * Declares the user survey analytics calls: a view, an app close tagged with its screen, and a
 * finish carrying the view count, the cancel or confirm method, and nullable primary and secondary
 * strings.
 */
package com.seldezo.analytics

interface UserCategorizationAnalytics {

    enum class ScreenType(val text: String) {
        Primary("user_survey_primary_screen"),
        Secondary("user_survey_secondary_screen"),
        ;
    }

    enum class MethodType(val text: String) {
        Cancel("cancel"),
        Confirm("confirm"),
        ;
    }

    fun userView(
        newUser: Boolean,
        cancelVisible: Boolean
    )

    fun appClose(
        screenType: ScreenType
    )

    fun userFinishes(
        views: Int,
        method: MethodType,
        primary: String?,
        secondary: String?,
        newUser: Boolean,
        cancelVisible: Boolean
    )
}
