package com.seldezo.ui

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Creates state flows from Java.
 */
object FlowCompat {
    @JvmStatic
    fun <T> createMutableStateFlow(value: T): MutableStateFlow<T> = MutableStateFlow(value)

    @JvmStatic
    fun <T> createStateFlow(value: T): MutableStateFlow<T> = MutableStateFlow(value)
}
