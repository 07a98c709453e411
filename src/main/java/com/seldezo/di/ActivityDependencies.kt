package com.seldezo.di

import com.seldezo.navigation.Navigator
import com.seldezo.ui.HistoryScreenBaseBehavior
import com.seldezo.ui.HistoryScreenBaseBehaviorImpl
import com.seldezo.ui.NavigatorImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.scopes.ActivityScoped

/**
 * Bindings that live as long as one activity.
 */
@Module
@InstallIn(ActivityComponent::class)
interface ActivityDependencies {
    @Binds
    fun navigator(navigatorImpl: NavigatorImpl): Navigator

    @Binds
    @ActivityScoped
    fun historyScreenBaseBehavior(historyScreenBaseBehaviorImpl: HistoryScreenBaseBehaviorImpl): HistoryScreenBaseBehavior
}
