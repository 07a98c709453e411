/*
 * Calls the enrollment API to activate, then saves the returned enrollment to the secure store.
 * The activation result is returned only after that save succeeds.
 */
package eu.norronex.ghostlab

internal class ActivationRequest(
    private val tenant: String,
    private val invitation: String,
    private val code: String,
    private val deviceName: String,
    private val activity: CommLiveKitTestActivity
) {
    suspend operator fun invoke(): CommEnrollmentApi.Activation {
        val result = CommEnrollmentApi.activate(
            tenant,
            invitation,
            code,
            deviceName
        )
        // check throws IllegalStateException with this message when save returns false, so the
        // result is never returned.
        check(
            CommEnrollmentStore(activity.applicationContext)
                .save(result.enrollment)
        ) {
            "COMM_SECURE_STORE_FAILED"
        }
        return result
    }
}
