package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Diagnostics
import javax.inject.Inject

/**
 * Reports a diagnostic when an outgoing message became ready to send later than the configured
 * limit. A limit of 0 turns the check off.
 */
class RtsDelayDiagnosticsUseCase @Inject constructor(
    private val config: Config,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val diagnostics: Diagnostics,
) {
    fun report(readyToSendMs: Long) {
        val account = getActiveAccountUseCase() ?: return
        val limit = if (account.mesh) config.getDiagnosticsReadyToSendDelayMs().value.toLong() else diagnosticsConfig.diagnosticsReadyToSendDelayMs
        if (limit <= 0 || readyToSendMs < limit) return
        diagnostics.submitDiagnosticReport(DiagnosticCategory.RTS_DELAY, null, "Ready to send in $readyToSendMs ms")
    }
}
