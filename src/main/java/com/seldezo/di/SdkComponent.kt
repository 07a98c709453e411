package com.seldezo.di

import android.content.Context
import com.seldezo.sdk.Seldezo
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * The SDK's own graph, for code that runs without Hilt's application component.
 */
@Singleton
@Component(modules = [SdkModule::class])
interface SdkComponent {
    fun seldezoComponentFactory(): SeldezoComponent.Factory

    val seldezo: Seldezo

    @Component.Factory
    interface SdkComponentFactory {
        fun create(@BindsInstance context: Context): SdkComponent
    }
}
