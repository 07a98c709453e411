package com.seldezo.analytics

import javax.inject.Qualifier

/**
 * Marks the analytics starter used when the client runs as an SDK inside another app.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SdkAnalytics
