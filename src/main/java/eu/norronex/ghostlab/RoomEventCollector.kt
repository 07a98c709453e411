/*
 * Reacts to events from one LiveKit room. It mutes newly subscribed audio while buds VOX is busy,
 * redraws members on participant changes, and shows reconnect status. It starts a reconnect when
 * the room drops unexpectedly.
 */
package eu.norronex.ghostlab

import androidx.lifecycle.lifecycleScope
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.RemoteAudioTrack
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class RoomEventCollector(
    private val activity: CommLiveKitTestActivity,
    private val createdRoom: Room
) : FlowCollector<RoomEvent> {
    /**
     * Events not matched below are ignored.
     */
    override suspend fun emit(value: RoomEvent) {
        when (value) {
            is RoomEvent.TrackSubscribed -> if (activity.budsVoxBusy) (value.track as? RemoteAudioTrack)?.setVolume(0.0)
            is RoomEvent.ParticipantConnected, is RoomEvent.ParticipantDisconnected,
            is RoomEvent.ParticipantNameChanged, is RoomEvent.ParticipantMetadataChanged -> activity.renderMembers()
            is RoomEvent.Reconnecting -> activity.showStatus(
                activity.uiText(
                    "Hálózatváltás – újracsatlakozás...",
                    "Network change – reconnecting...",
                    "Cambio de red – reconectando..."
                )
            )
            is RoomEvent.Reconnected -> activity.showStatus(
                activity.uiText(
                    "KAPCSOLÓDVA – vétel aktív",
                    "CONNECTED – receiving",
                    "CONECTADO – recepción activa"
                )
            )
            is RoomEvent.Disconnected ->
                if (
                    activity.activeRoom === createdRoom &&
                    activity.foregroundReady &&
                    !activity.userDisconnected
                ) {
                    // This runs only when this room is still the active one, the foreground is
                    // ready and the user did not disconnect, so rooms replaced by a later attempt
                    // are ignored. The reconnect runs in a new lifecycle coroutine, not inside
                    // emit.
                    activity.lifecycleScope.launch {
                        ReconnectBlock(activity).invoke()
                    }
                }
            else -> Unit
        }
    }
}
