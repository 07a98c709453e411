package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Diagnostics
import javax.inject.Inject

/**
 * Reports a diagnostic after an open microphone was evaluated, when open mic diagnostics are on.
 */
class OpenMicDiagnosticsUseCase @Inject constructor(
    private val config: Config,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val diagnostics: Diagnostics,
) {
    fun execute() {
        val account = getActiveAccountUseCase() ?: return
        val enabled = if (account.mesh) config.getDiagnosticsOpenMicsEnabled().value else diagnosticsConfig.diagnosticsOpenMicsEnabled
        if (!enabled) return
        diagnostics.submitDiagnosticReport(DiagnosticCategory.OPEN_MIC, null, "Open mic detected")
    }
}
