/*
 * Runs USB enrollment processing and returns its result, turning any thrown exception into the
 * string FAILED.
 */
package eu.norronex.ghostlab

internal class OnResumeOutcome(private val activity: CommLiveKitTestActivity) {
    suspend operator fun invoke(): String? {
        return try {
            CommUsbEnrollment.process(activity.applicationContext)
        } catch (_: Exception) {
            "FAILED"
        }
    }
}
