package com.seldezo.di

import android.app.Application

/**
 * Second way in for the services and the proxy activity when Hilt left their fields empty: one SDK
 * graph for the process, built on first use from the application.
 */
object DaggerBridge {
    private var sdkComponent: SdkComponent? = null

    @JvmStatic
    @Synchronized
    fun obtain(): SeldezoComponent {
        val component = sdkComponent ?: DaggerSdkComponent.factory().create(application()).also { sdkComponent = it }
        return component.seldezoComponentFactory().create()
    }

    private fun application(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
