package com.seldezo.platform

import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.utils.LongInt

/**
 * Calls a timer's callback off the alarm thread while holding the CPU. With [logFiring] set the
 * firing is logged.
 */
class PowerManagerThreadTimerDone(
    private val timerName: String?,
    private val logFiring: Boolean,
    counter: LongInt,
    powerManager: PowerManager,
    private val logger: Logger,
    private val id: Long,
    private val callback: PowerManager.PowerManagerTimerCallback?,
) : PowerManagerThread(timerName ?: "timer", counter, powerManager, logger) {

    override fun execute() {
        if (logFiring) {
            logger.write("Timer $timerName ($id) fired")
        }
        callback?.onTimer(id)
    }
}
