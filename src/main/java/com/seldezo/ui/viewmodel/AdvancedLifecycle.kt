package com.seldezo.ui.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle that is resumed from creation until [destroy], for observers bound to an object
 * that is not an Android component, such as a view model or a view holder.
 */
class AdvancedLifecycle : LifecycleOwner {

    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }

    override val lifecycle: Lifecycle
        get() = registry

    /** Ends the lifecycle: every observer bound to it is removed. Later calls do nothing. */
    fun destroy() {
        if (registry.currentState != Lifecycle.State.DESTROYED) {
            registry.currentState = Lifecycle.State.DESTROYED
        }
    }
}
