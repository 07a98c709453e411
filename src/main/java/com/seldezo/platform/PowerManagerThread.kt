/*
 * Runs execute() on a named thread while holding a CPU lock and counting the thread in a shared
 * counter. start takes the lock and increments the counter before the thread starts, and undoes
 * both if super.start() reports failure. run releases both after execute returns or throws, so
 * each successful start is balanced by one decrement and one release.
 */
package com.seldezo.platform

import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.util.ThreadEx
import com.seldezo.utils.LongInt

abstract class PowerManagerThread(
    private val threadName: String,
    private val runningCounter: LongInt,
    private val powerManager: PowerManager,
    private val logger: Logger,
) : ThreadEx(threadName) {
    val counter: LongInt
        get() =  runningCounter

    override fun run() {
        try {
            execute()
        } catch (e: Throwable) {
            val stackTrace = SystemInformation.formatStackTrace(e.stackTrace)
            logger.writeError("Failed to run async task [$this]\n$stackTrace", e)
        }
        // Synchronized on the counter object itself, so threads that share one LongInt update it
        // one at a time.
        synchronized(runningCounter) {
            runningCounter.set(runningCounter.get() - 1)
        }

        powerManager.releaseCpuLock(threadName)
    }

    override fun start(): Boolean {
        powerManager.acquireCpuLock(threadName)
        synchronized(runningCounter) { runningCounter.set(runningCounter.get() + 1) }
        val result = super.start()
        if (result) {
            return result
        }
        synchronized(runningCounter) { runningCounter.set(runningCounter.get() - 1) }
        powerManager.releaseCpuLock(threadName)
        return result
    }

    abstract fun execute()
}
