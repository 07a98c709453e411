/*
 * Runs a device activation from the enrollment dialog and reports the outcome in the UI. The
 * network call and the store save run on the IO dispatcher. Dismissing the dialog, showing status
 * and connecting all happen back in the caller's context.
 */
package eu.norronex.ghostlab

import android.app.Dialog
import android.widget.Button
import android.widget.TextView

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EnrollmentActivation(
    private val dialog: Dialog,
    private val activity: CommLiveKitTestActivity,
    private val feedback: TextView,
    private val button: Button,
    private val tenant: String,
    private val invitation: String,
    private val code: String,
    private val deviceName: String
) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.IO) {
                ActivationRequest(
                    tenant,
                    invitation,
                    code,
                    deviceName,
                    activity
                ).invoke()
            }
            dialog.dismiss()
            // When CommTerms.block returns true, the code stops with the dialog already dismissed,
            // and no status is shown or connection requested.
            if (CommTerms.block(activity)) return
            activity.userDisconnected = false
            activity.showStatus(
                activity.uiText(
                    "Eszköz aktiválva. Automatikus csatlakozás...",
                    "Device activated. Connecting automatically...",
                    "Dispositivo activado. Conectando automáticamente..."
                )
            )
            if (activity.foregroundReady) {
                activity.requestConnection()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Only an ApiException's code is shown. Any other exception shows
            // COMM_ACTIVATION_FAILED, including the IllegalStateException from a failed secure
            // save.
            val safe = (error as? CommEnrollmentApi.ApiException)?.code
                ?: "COMM_ACTIVATION_FAILED"
            feedback.setTextColor(0xFFFF92B9.toInt())
            feedback.text = "${activity.uiText(
                "Aktiválás sikertelen",
                "Activation failed",
                "Error de activación"
            )}: $safe"
            activity.showStatus(feedback.text.toString())
        } finally {
            // The button is re-enabled only if the dialog is still open, which happens when a
            // failure occurred before dismiss.
            if (dialog.isShowing) button.isEnabled = true
        }
    }
}
