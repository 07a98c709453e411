/*
 * Enumerates ten cancel survey categories, each holding a title-cased label in value that differs
 * from the constant name.
 */
package com.seldezo.ui.iap.model

enum class IapCancelSurveyCategory(val value: String) {
    BUSINESS_CLOSED("Business Closed"),
    NOT_NEEDED("Not Needed"),
    TOO_COSTLY("Too Costly"),
    SWITCHED_PROVIDERS("Switched Providers"),
    TECHNICAL_ISSUES("Technical Issues"),
    TEMPORARY_OR_SEASONAL_USE("Temporary or Seasonal Use"),
    LOW_ADOPTION("Low Adoption"),
    TESTING_ENDED("Testing Ended"),
    PERFORMANCE_ISSUES("Performance Issues"),
    OTHER("Other")
}
