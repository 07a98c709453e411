/*
 * Pairs a SignInMethod with optional AnalyticsMetadata; @JvmOverloads lets Java callers omit the
 * metadata.
 */
package com.seldezo.core.analytics

import java.io.Serializable

data class SignInContext @JvmOverloads constructor(
    val method: SignInMethod,
    val analytics: AnalyticsMetadata? = null
): Serializable
