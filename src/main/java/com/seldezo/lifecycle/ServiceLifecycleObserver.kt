package com.seldezo.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the lifecycle of the client service.
 */
interface ServiceLifecycleObserver : DefaultLifecycleObserver {
    /**
     * Called once the service has been set up, after onCreate.
     */
    fun onInitialized(owner: LifecycleOwner) {}
}
