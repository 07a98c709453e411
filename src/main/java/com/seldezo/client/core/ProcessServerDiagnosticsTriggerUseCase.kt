package com.seldezo.client.core

import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Logger
import com.seldezo.network.Protocol
import javax.inject.Inject
import org.json.JSONObject

/**
 * Handles the "get_diagnostics" push of the server: the logs of the requested category are sent
 * to the report service, and the supernode gets a success reply.
 */
class ProcessServerDiagnosticsTriggerUseCase @Inject constructor(
    private val diagnosticRepository: DiagnosticRepository,
    private val logger: Logger,
    private val submitDiagnosticUseCase: SubmitDiagnosticUseCase,
    private val sendSupernodeReplyUseCase: SendSupernodeReplyUseCase,
) {
    fun execute(command: JSONObject, connectionId: String?) {
        val category = DiagnosticCategory.fromTrigger(command.optString("trigger").ifEmpty { null })
        val requestId = command.optString("request_id").ifEmpty { null }
        logger.write("(DIAGNOSTICS) Server asked for ${category.name} diagnostics (${requestId ?: "no request id"})")
        if (requestId == null && !diagnosticRepository.canRun(category)) {
            logger.write("(DIAGNOSTICS) ${category.name} diagnostics skipped (cooldown)")
        } else {
            submitDiagnosticUseCase.submitDiagnostic(category, requestId ?: "server", command.optString("context"))
        }
        if (!connectionId.isNullOrEmpty()) {
            sendSupernodeReplyUseCase.execute(connectionId, Protocol.getSuccessMessage())
        }
    }
}
