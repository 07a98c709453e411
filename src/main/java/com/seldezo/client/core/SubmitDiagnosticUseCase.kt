package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.Customizations
import com.seldezo.core.DiagnosticCategory
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import java.util.UUID
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends the log lines of a diagnostic category, from the last minutes set by the config, to the
 * diagnostic report service. Automatic reports (no request id) obey the cooldown of the category;
 * reports the server asked for always go out.
 */
class SubmitDiagnosticUseCase @Inject constructor(
    private val config: Config,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val customizations: Customizations,
    private val logger: Logger,
    private val httpClientFactory: Provider<HttpClient>,
    private val generateSubmissionDataUseCase: GenerateSubmissionDataUseCase,
    private val createReportMetadataUseCase: CreateReportMetadataUseCase,
    private val diagnosticRepository: DiagnosticRepository,
    private val time: Time,
    @BackgroundScope private val backgroundScope: CoroutineScope,
) {
    fun submitDiagnostic(category: DiagnosticCategory, requestId: String?, context: String) {
        val account = getActiveAccountUseCase() ?: return
        val allowed = if (account.mesh) {
            config.getDiagnosticsEnabled().value && diagnosticsConfig.automatedDiagnosticsAllowedZw
        } else {
            diagnosticsConfig.automatedDiagnosticsAllowedZc
        }
        if (!allowed && requestId == null) return
        if (requestId == null && !diagnosticRepository.canRun(category)) {
            logger.write("(DIAGNOSTICS) ${category.name} report skipped (cooldown)")
            return
        }
        backgroundScope.launch {
            try {
                val since = time.systemTime - config.getDiagnosticsLogDuration().value * 60_000L
                val dump = logger.dumpDiagnostics(since, category.tags)
                val metadata = createReportMetadataUseCase.createReportMetadata().copy(body = context)
                val submission = generateSubmissionDataUseCase.createSubmissionData(dump, false, metadata)
                val payload = generateSubmissionDataUseCase.toJsonPayload(submission.report)
                payload.put("event", category.event)
                payload.put("request_id", requestId ?: UUID.randomUUID().toString())
                payload.put("context", context)
                val customization = customizations.provideCurrent()
                val client = httpClientFactory.get()
                client.setListener(object : HttpClientListenerAdapter() {
                    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                        logger.write("(DIAGNOSTICS) ${category.name} report sent")
                    }

                    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                        logger.writeError("(DIAGNOSTICS) Failed to send ${category.name} report ($error; $message)")
                    }
                })
                client.post(
                    customization.diagnosticReportUrl, payload, SystemUtils.createAccountSpecificUserAgent(customization.isMesh),
                    false, true, null, true
                )
            } catch (e: Exception) {
                logger.writeError("(DIAGNOSTICS) Failed to build ${category.name} report", e)
            }
        }
    }
}
