/*
 * Builds and sends a problem report in the background. Report metadata gets the caller's body, a
 * logger dump is added to it, and the result becomes submission data that a new HttpClient posts.
 * The active account's mesh flag chooses which diagnostics flag decides the request type: a JSON
 * post to problemReportUrl or a form-encoded post to fallbackProblemReportUrl. A
 * SubmitProblemReportListener holding the callbacks is set on the client before posting. Any
 * exception thrown inside the coroutine is logged and passed to onError.
 */
package com.seldezo.client.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.DiagnosticsConfig
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.PathsProvider
import com.seldezo.di.BackgroundScope
import com.seldezo.network.HttpClient
import com.seldezo.platform.FileImpl
import com.seldezo.util.SystemUtils
import com.seldezo.utils.StringHelper
import java.util.UUID
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitProblemReportUseCase @Inject constructor(
    private val customizations: Customizations,
    private val diagnosticsConfig: DiagnosticsConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val logger: Logger,
    private val paths: PathsProvider,
    private val httpClientFactory: Provider<HttpClient>,
    private val generateSubmissionDataUseCase: GenerateSubmissionDataUseCase,
    private val createReportMetadataUseCase: CreateReportMetadataUseCase,
    @BackgroundScope private val backgroundScope: CoroutineScope,
) {

    /**
     * Returns at once because all work runs in backgroundScope, so callers learn the outcome only
     * through the callbacks.
     */
    fun submitProblemReport(
        body: String,
        onFinish: (() -> Unit)? = null,
        onError: (() -> Unit)? = null,
        anonymize: Boolean = false,
        remoteLogId: Long = 0,
    ) {
        backgroundScope.launch {
            try {
                val metadata = createReportMetadataUseCase.createReportMetadata()
                val fullMetadata = metadata.copy(body = body)
                val query = logger.dump(remoteLogId)
                val submissionData = generateSubmissionDataUseCase.createSubmissionData(query, anonymize, fullMetadata)

                val customization = customizations.provideCurrent()
                val client = httpClientFactory.get()
                val userAgent = SystemUtils.createAccountSpecificUserAgent(customization.isMesh)
                val account = getActiveAccountUseCase()
                // With no active account this is false, so the fallback URL is used. A mesh
                // account reads automatedDiagnosticsAllowedZw, and any other account reads
                // automatedDiagnosticsAllowedZc.
                val shouldUseApi = (account?.let { acc ->
                    if (acc.mesh) diagnosticsConfig.automatedDiagnosticsAllowedZw
                    else diagnosticsConfig.automatedDiagnosticsAllowedZc
                } ?: false)
                val url = if (shouldUseApi) customization.problemReportUrl else customization.fallbackProblemReportUrl

                // The listener is set before either post call.
                client.setListener(SubmitProblemReportListener(this@SubmitProblemReportUseCase, url, onFinish, onError))

                if (shouldUseApi) {
                    val data = generateSubmissionDataUseCase.toJsonPayload(submissionData.report)
                    // A new random request ID is added only on the JSON path.
                    client.setRequestHeader("X-Request-ID", UUID.randomUUID().toString())
                    client.post(url, data, userAgent, false, true, null, true)
                } else {
                    client.post(url, submissionData.data, "application/x-www-form-urlencoded", userAgent, false, true, null, true)
                }

                // Write debug copy
                if (onFinish != null) {
                    // With no external path the coroutine returns here, after the report was
                    // already posted, and no copy is written.
                    val filename = paths.getExternalStoragePath("seldezo-problem-report.txt") ?: return@launch
                    val file = FileImpl(filename, 1)
                    if (file.isValid) {
                        // Each report line is written in order as bytes, with no separator added
                        // here.
                        submissionData.report.forEach { line -> file.write(StringHelper.toBytes(line)) }
                        file.close()
                    }
                }
            } catch (e: Exception) {
                logger.writeError("Failed to submit problem report", e)
                // Runs only for exceptions thrown inside this block.
                onError?.invoke()
            }
        }
    }
}
