package com.seldezo.platform.powermanager

import com.seldezo.util.Runner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * The power manager's background runner: commands run one at a time, in order, on its own
 * thread.
 */
class BackgroundRunner : Runner {
    private val scope = CoroutineScope(
        SupervisorJob() + Executors.newSingleThreadExecutor { r ->
            Thread(r, "background runner").apply { isDaemon = true }
        }.asCoroutineDispatcher()
    )

    override fun post(command: Runnable) {
        schedule(command, 0)
    }

    override fun post(command: Runnable, delayMs: Long) {
        schedule(command, delayMs)
    }

    /**
     * Runs the command after delayMs; cancelling the job drops it if it has not run yet.
     */
    fun schedule(command: Runnable, delayMs: Long): Job = scope.launch {
        if (delayMs > 0) delay(delayMs)
        command.run()
    }
}
