package com.seldezo.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * Bindings of the SDK graph (DaggerSdkComponent) that Hilt gives the app graph: the application
 * context, taken from the context the SDK is created with.
 */
@Module(includes = [SingletonDependencies::class, CoroutineModule::class, EnvelopeModule::class])
class SdkModule {
    @Provides
    @ApplicationContext
    fun provideAppContext(context: Context): Context = context.applicationContext ?: context
}
