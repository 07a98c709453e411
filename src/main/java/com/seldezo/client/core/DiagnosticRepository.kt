package com.seldezo.client.core

import com.seldezo.core.DiagnosticCategory

/**
 * Keeps the automatic diagnostics of a category from running more often than the configured
 * minimum wait.
 */
interface DiagnosticRepository {
    /**
     * True when the category may run now; the run is then counted from this moment.
     */
    fun canRun(category: DiagnosticCategory): Boolean
}
