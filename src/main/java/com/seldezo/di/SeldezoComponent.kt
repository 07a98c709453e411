package com.seldezo.di

import com.seldezo.ui.FirebaseCloudMessagingService
import com.seldezo.ui.ProxyActivity
import com.seldezo.ui.ServiceForegroundingOverlayActivity
import com.seldezo.ui.Svc
import dagger.Subcomponent

/**
 * Injects the entry points that must work even when Hilt did not inject them.
 */
@Subcomponent
interface SeldezoComponent {
    fun inject(activity: ProxyActivity)

    fun inject(activity: ServiceForegroundingOverlayActivity)

    fun inject(svc: Svc)

    fun inject(service: FirebaseCloudMessagingService)

    @Subcomponent.Factory
    interface Factory {
        fun create(): SeldezoComponent
    }
}
