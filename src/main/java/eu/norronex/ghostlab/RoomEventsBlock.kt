/*
 * Feeds one room's event flow into a RoomEventCollector and suspends until the flow ends or is
 * cancelled.
 */
package eu.norronex.ghostlab

import io.livekit.android.room.Room

internal class RoomEventsBlock(
    private val createdRoom: Room,
    private val activity: CommLiveKitTestActivity
) {
    suspend operator fun invoke() {
        createdRoom.events.events.collect(RoomEventCollector(activity, createdRoom))
    }
}
