package com.seldezo.platform

import com.seldezo.lifecycle.ServiceLifecycleObserver
import kotlinx.coroutines.flow.SharedFlow

/**
 * Reports power connection changes while the service runs.
 */
interface PowerStateManager : ServiceLifecycleObserver {
    val powerStateFlow: SharedFlow<PowerState>
}
