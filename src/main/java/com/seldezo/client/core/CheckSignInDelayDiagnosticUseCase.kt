package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Reports a diagnostic when a sign-in took longer than the configured limit. A limit of 0 turns
 * the check off.
 */
class CheckSignInDelayDiagnosticUseCase @Inject constructor(
    private val config: Config,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val diagnostics: Diagnostics,
    private val logger: Logger,
) {
    fun check(durationMs: Long) {
        val account = getActiveAccountUseCase() ?: return
        // Mesh accounts read the limit from Config and all other accounts from DiagnosticsConfig.
        val limit = if (account.mesh) config.getDiagnosticsSignInDelayMs().value.toLong() else diagnosticsConfig.diagnosticsSignInDelayMs
        if (limit <= 0 || durationMs < limit) return
        logger.write("(LOGIN) Sign in delay diagnostic triggered: $durationMs ms (limit $limit ms)")
        diagnostics.submitDiagnosticReport(DiagnosticCategory.SIGN_IN_DELAY, null, "Sign in took $durationMs ms")
    }
}
