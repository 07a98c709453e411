package com.seldezo.ui.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/**
 * Flow collection for Java and Kotlin callers. Each collect launches a coroutine that hands every
 * value to the callback and returns the scope it runs in, so the caller can cancel it later.
 */
object CoroutineExtensions {

    @JvmStatic
    fun <T> collect(flow: Flow<T>, scope: CoroutineScope, action: (T) -> Unit): CoroutineScope {
        scope.launch { flow.collect { action(it) } }
        return scope
    }

    @JvmStatic
    fun <T> collect(flow: Flow<T>, scope: CoroutineScope, action: Consumer<T>): CoroutineScope =
        collect(flow, scope) { value: T -> action.accept(value) }

    @JvmStatic
    fun <T> collect(scope: CoroutineScope, flow: Flow<T>, action: (T) -> Unit): CoroutineScope =
        collect(flow, scope, action)

    @JvmStatic
    fun <T> collect(scope: CoroutineScope, flow: Flow<T>, action: Consumer<T>): CoroutineScope =
        collect(flow, scope, action)

    /** Collects while [owner] lives; the collection ends when its lifecycle is destroyed. */
    @JvmStatic
    fun <T> collect(flow: Flow<T>, owner: LifecycleOwner, action: (T) -> Unit): Job =
        owner.lifecycleScope.launch { flow.collect { action(it) } }

    @JvmStatic
    fun <T> collect(flow: Flow<T>, owner: LifecycleOwner, action: Consumer<T>): Job =
        collect(flow, owner) { value: T -> action.accept(value) }

    /** Collects while [owner] is at least started, again from the start after each restart. */
    @JvmStatic
    fun <T> launchCollection(owner: LifecycleOwner, flow: Flow<T>, collector: FlowCollector<T>): Job =
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect(collector) }
        }

    /**
     * Emits the first value at once and then at most one value per [period]: the latest one that
     * came during the period, if any.
     */
    @JvmStatic
    fun <T> throttleLatest(flow: Flow<T>, period: Long, unit: TimeUnit): Flow<T> = channelFlow {
        val mutex = Mutex()
        var pending: Any? = NONE
        var throttling = false
        val periodMs = unit.toMillis(period)
        launch {
            flow.collect { value ->
                val sendNow = mutex.withLock {
                    if (throttling) {
                        pending = value
                        false
                    } else {
                        throttling = true
                        true
                    }
                }
                if (sendNow) {
                    send(value)
                    launch {
                        while (true) {
                            delay(periodMs)
                            val next = mutex.withLock {
                                val p = pending
                                pending = NONE
                                if (p === NONE) throttling = false
                                p
                            }
                            if (next === NONE) break
                            @Suppress("UNCHECKED_CAST")
                            send(next as T)
                        }
                    }
                }
            }
        }
    }

    private val NONE = Any()
}

fun <T> Flow<T>.collect(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch { this@collect.collect { action(it) } }

fun <T> LifecycleOwner.launchCollection(flow: Flow<T>, action: suspend (T) -> Unit): Job =
    CoroutineExtensions.launchCollection(this, flow) { action(it) }

fun <T> LifecycleOwner.launchCollection(flow: Flow<T>, collector: FlowCollector<T>): Job =
    CoroutineExtensions.launchCollection(this, flow, collector)
