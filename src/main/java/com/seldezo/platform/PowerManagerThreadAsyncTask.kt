package com.seldezo.platform

import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.utils.LongInt

/**
 * Runs one task of PowerManager.runAsync while holding the CPU.
 */
class PowerManagerThreadAsyncTask(
    tag: String,
    counter: LongInt,
    powerManager: PowerManager,
    logger: Logger,
    private val runnable: Runnable,
) : PowerManagerThread(tag, counter, powerManager, logger) {

    override fun execute() {
        runnable.run()
    }
}
