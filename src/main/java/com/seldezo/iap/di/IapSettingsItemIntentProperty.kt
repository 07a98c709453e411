package com.seldezo.iap.di

import javax.inject.Qualifier

/**
 * Marks the Intent that the subscription settings entry opens.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IapSettingsItemIntentProperty
