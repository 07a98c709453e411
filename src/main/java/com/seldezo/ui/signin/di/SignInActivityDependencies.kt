package com.seldezo.ui.signin.di

import com.seldezo.ui.signin.SignInNavigator
import com.seldezo.ui.signin.SignInNavigatorOldImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.scopes.ActivityRetainedScoped

/**
 * The sign-in screen's navigator, shared by the activity and its fragments and kept across
 * configuration changes.
 */
@Module
@InstallIn(ActivityRetainedComponent::class)
interface SignInActivityDependencies {
    @Binds
    @ActivityRetainedScoped
    fun bindSignInNavigator(impl: SignInNavigatorOldImpl): SignInNavigator
}
