package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.core.DiagnosticCategory
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remembers when each category last ran. The minimum wait is configured in minutes; 0 lets every
 * run through.
 */
@Singleton
class DiagnosticRepositoryImpl @Inject constructor(
    private val config: Config,
    private val time: Time,
) : DiagnosticRepository {
    private val lastRuns = HashMap<DiagnosticCategory, Long>()

    @Synchronized
    override fun canRun(category: DiagnosticCategory): Boolean {
        val now = time.tickCount
        val waitMs = config.getMinDiagnosticWait().value * 60_000L
        val last = lastRuns[category]
        if (last != null && waitMs > 0 && now - last < waitMs) return false
        lastRuns[category] = now
        return true
    }
}
