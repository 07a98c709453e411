package com.seldezo.di

import com.seldezo.customtabs.CustomTabs
import com.seldezo.customtabs.CustomTabsImpl
import com.seldezo.ui.EmergencyButtonAnimationHelper
import com.seldezo.ui.EmergencyButtonAnimationHelperImpl
import com.seldezo.ui.EmergencyCancelHandler
import com.seldezo.ui.EmergencyCancelHandlerImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.scopes.ActivityRetainedScoped

/**
 * Bindings that survive configuration changes of one activity: one instance each per retained
 * activity scope.
 */
@Module
@InstallIn(ActivityRetainedComponent::class)
interface ActivityRetainedDependencies {
    @Binds
    @ActivityRetainedScoped
    fun customTabs(customTabsImpl: CustomTabsImpl): CustomTabs

    @Binds
    @ActivityRetainedScoped
    fun emergencyCancelHandler(emergencyCancelHandlerImpl: EmergencyCancelHandlerImpl): EmergencyCancelHandler

    @Binds
    @ActivityRetainedScoped
    fun emergencyButtonAnimationHelper(emergencyButtonAnimationHelperImpl: EmergencyButtonAnimationHelperImpl): EmergencyButtonAnimationHelper
}
