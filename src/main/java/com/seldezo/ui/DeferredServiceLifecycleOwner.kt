package com.seldezo.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.seldezo.lifecycle.ServiceLifecycleObserver

/**
 * The lifecycle that the service's observers see. It stays INITIALIZED until [start], then
 * follows the service's own lifecycle, so observers registered while the service is being set up
 * get their events only once it is ready. [ServiceLifecycleObserver]s are also told
 * onInitialized at [start], while this lifecycle is still INITIALIZED (a saved-state registry
 * attaches only then).
 */
class DeferredServiceLifecycleOwner(private val service: LifecycleOwner) : LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    private val observers = ArrayList<DefaultLifecycleObserver>()
    private var started = false

    override val lifecycle: Lifecycle
        get() = registry

    fun addObserver(observer: DefaultLifecycleObserver) {
        observers.add(observer)
        registry.addObserver(observer)
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        observers.forEach { (it as? ServiceLifecycleObserver)?.onInitialized(this) }
        service.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            registry.handleLifecycleEvent(event)
        })
    }
}
