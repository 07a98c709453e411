/*
 * Disconnects through the activity, then schedules a reconnect attempt.
 */
package eu.norronex.ghostlab

internal class ReconnectBlock(private val activity: CommLiveKitTestActivity) {
    suspend operator fun invoke() {
        activity.disconnect()
        activity.scheduleReconnect()
    }
}
