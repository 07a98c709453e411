/*
 * Consumes a LiveKit room's event stream until the coroutine is cancelled, muting new remote audio
 * while busy and republishing the phase on participant changes.
 */
package eu.norronex.ghostlab

import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.RemoteAudioTrack

internal suspend fun CommPocketVoxService.collectRoomEvents(room: Room) {
    room.events.events.collect { event ->
        when (event) {
            is RoomEvent.TrackSubscribed ->
                if (busy) (event.track as? RemoteAudioTrack)?.setVolume(0.0)
            is RoomEvent.ParticipantConnected, is RoomEvent.ParticipantDisconnected ->
                publish(CommPocketVoxService.snapshot.phase)
            is RoomEvent.Disconnected -> if (this.room === room && allowed) connectionLost()
            else -> Unit
        }
    }
}
