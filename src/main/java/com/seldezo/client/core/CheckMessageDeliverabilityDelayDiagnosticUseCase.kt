package com.seldezo.client.core

import com.seldezo.config.Config
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Reports a diagnostic when a message reached its recipients later than the configured limit. A
 * limit of 0 turns the check off.
 */
class CheckMessageDeliverabilityDelayDiagnosticUseCase @Inject constructor(
    private val config: Config,
    private val diagnostics: Diagnostics,
    private val logger: Logger,
) {
    @JvmOverloads
    fun execute(delayMs: Long, messageId: String? = null) {
        val limit = config.getDiagnosticsMessageDeliverabilityDelayMs().value.toLong()
        if (limit <= 0 || delayMs < limit) return
        logger.write("(MESSAGE) Message deliverability delay diagnostic triggered: $delayMs ms (limit $limit ms)")
        diagnostics.submitDiagnosticReport(
            DiagnosticCategory.MESSAGE_DELIVERABILITY_DELAY,
            null,
            if (messageId != null) "Message $messageId delivered in $delayMs ms" else "Message delivered in $delayMs ms"
        )
    }
}
