package com.seldezo.platform

import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import dagger.Lazy

/**
 * A runnable whose failure is logged and reported as a non-fatal exception instead of crashing
 * the thread it runs on.
 */
abstract class UncrashableRunnable(
    private val diagnostics: Lazy<Diagnostics>,
    private val logger: Logger,
) : Runnable {

    abstract fun runSafely()

    override fun run() {
        try {
            runSafely()
        } catch (e: Throwable) {
            logger.writeError("Uncaught exception in a posted task", e)
            diagnostics.get().reportNonFatalException(e)
        }
    }
}
