package com.seldezo.util.coroutines

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Flow operators for Java callers.
 */
@OptIn(FlowPreview::class)
object FlowHelper {
    @JvmStatic
    fun <T> createMutableStateFlow(value: T): MutableStateFlow<T> = MutableStateFlow(value)

    @JvmStatic
    fun <T> debounce(flow: Flow<T>, timeout: Long, unit: TimeUnit): Flow<T> =
        flow.debounce(unit.toMillis(timeout))

    @JvmStatic
    fun <T> debounceDistinctUntilChanged(flow: Flow<T>, timeout: Long, unit: TimeUnit): Flow<T> =
        debounce(flow, timeout, unit).distinctUntilChanged()

    @JvmStatic
    fun <A, B, R> combine(flow1: Flow<A>, flow2: Flow<B>, transform: (A, B) -> R): Flow<R> =
        flow1.combine(flow2) { a, b -> transform(a, b) }
}
