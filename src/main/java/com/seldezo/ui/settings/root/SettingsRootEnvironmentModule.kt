package com.seldezo.ui.settings.root

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent

@Module
@InstallIn(ActivityRetainedComponent::class)
object SettingsRootEnvironmentModule {
    @Provides
    fun provideSettingsRootEnvironment(impl: SettingsRootEnvironmentImpl): SettingsRootEnvironment = impl
}
