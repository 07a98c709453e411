package com.seldezo.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers and scopes named by qualifier. The bindings are unscoped: every injection of
 * MainScope gets its own scope, which its holder cancels on its own.
 */
@Module
@InstallIn(SingletonComponent::class)
interface CoroutineModule {
    companion object {
        @IoDispatcher
        @Provides
        fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

        @ComputationDispatcher
        @Provides
        fun provideComputationDispatcher(): CoroutineDispatcher = Dispatchers.Default

        @MainScope
        @Provides
        fun provideMainScope(): CoroutineScope = kotlinx.coroutines.MainScope()
    }
}
