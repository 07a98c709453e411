/*
 * Runs one connection attempt for the LiveKit test activity: it fetches a session off the main
 * thread, creates a room, connects receive-only and writes the result into the activity's shared
 * state (room, flags, jobs, channel card). Each attempt carries a serial, and after every
 * suspension the code compares it with activity.attempt and checks the foreground and finishing
 * state, quietly dropping a stale attempt. On failure it resets the activity's flags, shows the
 * server's error code if one came back, and schedules a reconnect unless that code marks a
 * condition retrying cannot fix.
 */
package eu.norronex.ghostlab

import io.livekit.android.room.Room
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The enrollment may be null, in which case SessionBlock fails with COMM_CLIENT_AUTH_REQUIRED, a
 * code that blocks retries below.
 */
internal class ConnectBlock(
    private val serial: Int,
    private val activity: CommLiveKitTestActivity,
    private val enrollment: CommEnrollmentStore.Enrollment?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Declared outside the try so the catch can disconnect and release a room created before
        // the failure.
        var room: Room? = null
        try {
            activity.showStatus(
                activity.uiText(
                    "Engedélyezett csatornák és LiveKit-token lekérése...",
                    "Loading permitted channels and LiveKit token...",
                    "Cargando canales permitidos y token LiveKit..."
                )
            )
            // SessionBlock's network calls run on the IO dispatcher, and any exception they throw
            // reaches the catch below.
            val session = withContext(Dispatchers.IO) {
                SessionBlock(enrollment, activity).invoke()
            }
            // A newer attempt, backgrounding or finishing during the fetch makes this session
            // stale, so no room is created.
            if (serial != activity.attempt || !activity.foregroundReady || activity.isFinishing) return
            scope.run {
                // The room becomes activeRoom before connecting, and RoomEventCollector later
                // compares against it to ignore disconnects from replaced rooms.
                room = CommBudsMediaRxProbe.createRoom(activity.applicationContext).also {
                    activity.activeRoom = it
                    activity.budsPttRoute =
                        if (CommBudsMediaRxProbe.enabled(activity)) CommBudsPttAudio.create(activity.applicationContext) else null
                }
            }
            val connectedRoom = room

            if (connectedRoom != null) {
                connectedRoom.connect(session.url, session.token)
                // Checked again because connect suspends, and a stale connection is torn down here
                // rather than left open.
                if (serial != activity.attempt || !activity.foregroundReady || activity.isFinishing) {
                    connectedRoom.disconnect()
                    connectedRoom.release()
                    return
                }
                // Receive only: the microphone stays off.
                connectedRoom.localParticipant.setMicrophoneEnabled(false)
                CommBudsMediaRxProbe.report(activity.applicationContext, "FOREGROUND_CONNECTED")
                activity.setBudsDiagnosticPhase("RX")

                activity.connecting = false
                activity.connected = true
                // A successful connect stops any pending retry.
                activity.retryJob?.cancel()
                activity.retryJob = null
                // With an enrollment, the chosen channel is remembered and shown by name, falling
                // back to a localized main-channel label; without one, the session's room name is
                // shown.
                val displayChannel = if (enrollment != null) {
                    activity.rememberChannel(enrollment, session.channelId)
                    activity.activeChannelId = session.channelId
                    session.channelName ?: activity.uiText("Főcsatorna", "Main channel", "Canal principal")
                } else {
                    session.room
                }
                activity.renderChannelCard(displayChannel, if (enrollment != null) session.channelId else null)
                // Earlier watchers are cancelled before new ones start, so only one set follows
                // the current room.
                activity.memberEventsJob?.cancel()
                activity.profileJob?.cancel()
                activity.profileJob =
                    CommRadioProfiles.watch(activity.applicationContext, connectedRoom, activity.lifecycleScope)
                activity.memberEventsJob = activity.lifecycleScope.launch {
                    RoomEventsBlock(connectedRoom, activity).invoke()
                }
                activity.renderMembers()
                activity.showStatus(
                    activity.uiText(
                        "KAPCSOLÓDVA – vétel aktív",
                        "CONNECTED – receiving",
                        "CONECTADO – recepción activa"
                    )
                )
                activity.refreshButtons()
            }
        } catch (t: Exception) {
            // Only the current attempt touches the UI and flags; a stale attempt just releases its
            // room below.
            if (serial == activity.attempt) {
                val code = (t as? CommEnrollmentApi.ApiException)?.code
                activity.showStatus(
                    if (code == null) activity.uiText(
                        "Kapcsolódási hiba. Ellenőrizd a hálózatot.",
                        "Connection failed. Check your network.",
                        "Error de conexión. Comprueba la red."
                    ) else "${activity.uiText("COMM hitelesítési hiba", "COMM authentication error", "Error de autenticación COMM")}: $code"
                )
                activity.connected = false
                activity.connecting = false
                activity.activeRoom = null
                activity.budsPttRoute?.close(); activity.budsPttRoute = null
                activity.refreshButtons()
                // A revoked channel resets the remembered choice to "main", so the next attempt
                // requests that channel.
                if (code == "COMM_CHANNEL_NOT_ALLOWED" && enrollment != null) {
                    activity.rememberChannel(enrollment, "main")
                    activity.showStatus(activity.uiText("Csatornajog visszavonva – visszatérés a főcsatornára.", "Channel access revoked – returning to main channel.", "Acceso revocado – volviendo al canal principal."))
                }
                // Example: a plain network exception gives a null code, which is not in the list,
                // so it retries when enrolled and in the foreground.
                if (enrollment != null && activity.foregroundReady && !activity.userDisconnected &&
                    code !in listOf("COMM_CLIENT_AUTH_REQUIRED", "COMM_TENANT_NOT_ENABLED", "GHOST_NOT_ENABLED", "COMM_LIVEKIT_DISABLED")
                ) {
                    activity.scheduleReconnect()
                }
            }
            // Runs for stale attempts too, so a room this attempt created is also released after a
            // failure.
            room?.disconnect()
            room?.release()
        }
    }
}
