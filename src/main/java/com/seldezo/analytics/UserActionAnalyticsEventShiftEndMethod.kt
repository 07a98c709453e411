/*
 * Ways a shift can end, each paired with its reported lowercase text.
 */
package com.seldezo.analytics

enum class UserActionAnalyticsEventShiftEndMethod(val text: String) {
    BUTTON("button"),
    AUTOMATIC("automatic"),
    CHARGE("charge"),
    EXIT("exit"),
    OTHER("other")
}
