/*
 * Runs a subclass's blocking run() on Dispatchers.IO inside a coroutine named after the thread. A
 * Job and an isWorking flag, both guarded by the instance lock, track it. start refuses while
 * isWorking is set. stop signals, cancels and forgets the job; stopAsync only signals.
 */
package com.seldezo.util

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public abstract class ThreadEx(name: String) {
    val exitSignal: Signal = Signal()

    private var job: Job? = null

    val isAlive: Boolean
        get() = job?.isActive ?: false

    var isWorking: Boolean = false
        private set

    private val name: String = name

    abstract fun run()

    open fun start(): Boolean {
        var ret = false

        synchronized(this) {
            if (!isWorking) {
                isWorking = true
                job = CoroutineScope(CoroutineName(name)).launch {
                    // This is the launched coroutine's own Job. The finally block compares it with
                    // the field, so an old run that ends after stop and a new start cannot clear
                    // the new run's flag.
                    val self = coroutineContext[Job]
                    try {
                        withContext(Dispatchers.IO) {
                            this@ThreadEx.run()
                        }
                    } finally {
                        // Taking the lock also waits until start has stored job, so the comparison
                        // never sees the field before it is assigned.
                        synchronized(this@ThreadEx) {
                            if (this@ThreadEx.job === self) isWorking = false
                        }
                    }
                }

                ret = true
            }
        }

        return ret
    }

    fun stop() {
        synchronized(this) {
            exitSignal.setSync()
            // Coroutine cancellation is cooperative, so this does not interrupt a run() that is
            // blocked inside withContext. A new start can therefore launch while the old run() is
            // still executing.
            job?.cancel()
            job = null
            isWorking = false
        }
    }


    fun stopAsync() {
        exitSignal.setSync()
    }

    companion object {
        @JvmStatic
        fun sleep(time: Long) {
            try {
                // Negative times are skipped, and an interrupt ends the sleep early without
                // raising.
                if (time >= 0) Thread.sleep(time)
            } catch (e: InterruptedException) {
            }
        }

    }
}
