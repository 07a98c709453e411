/*
 * Fetches the channels available to one enrollment by delegating to the enrollment API.
 */
package eu.norronex.ghostlab

internal class AvailableChannelsLoader(
    private val enrollment: CommEnrollmentStore.Enrollment
) {
    suspend operator fun invoke(): List<CommChannelPolicy.Channel> =
        CommEnrollmentApi.availableChannels(enrollment)
}
