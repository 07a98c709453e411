package com.seldezo.ui.settings.behavior

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent

@Module
@InstallIn(ActivityRetainedComponent::class)
object SettingsBehaviorEnvironmentModule {
    @Provides
    fun provideSettingsBehaviorEnvironment(impl: SettingsBehaviorEnvironmentImpl): SettingsBehaviorEnvironment = impl
}
