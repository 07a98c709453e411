/*
 * Serializable analytics data with one optional string field, attached to SignInContext.
 */
package com.seldezo.core.analytics

import java.io.Serializable

data class AnalyticsMetadata(
    val idpAuto: String? = null
): Serializable
