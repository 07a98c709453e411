/*
 * Builds a LiveKit session for an enrollment by listing permitted channels, choosing one from the
 * activity's requested channel, and refreshing for that channel's key.
 */
package eu.norronex.ghostlab

internal class SessionBlock(
    private val enrollment: CommEnrollmentStore.Enrollment?,
    private val activity: CommLiveKitTestActivity
) {
    operator fun invoke(): CommEnrollmentApi.Session =
        run {
            val enrollment = enrollment ?: throw CommEnrollmentApi.ApiException("COMM_CLIENT_AUTH_REQUIRED")
            val channels = CommEnrollmentApi.availableChannels(enrollment)
            val requested = activity.selectedChannel(enrollment)
            // A null choice means no usable channel, and it surfaces as an error code instead.
            val selected = CommChannelPolicy.choose(requested, channels)
                ?: throw CommEnrollmentApi.ApiException("COMM_CHANNEL_LIST_INVALID")
            CommEnrollmentApi.refresh(enrollment, selected.key)
        }
}
