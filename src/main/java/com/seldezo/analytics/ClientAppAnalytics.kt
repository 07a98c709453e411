package com.seldezo.analytics

import javax.inject.Qualifier

/**
 * Marks the analytics starter of the app itself.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ClientAppAnalytics
