package com.seldezo.utils

/**
 * A holder of cached data that can drop it when memory runs low.
 */
interface ReducibleMemoryFootprint {
    fun release()
}
