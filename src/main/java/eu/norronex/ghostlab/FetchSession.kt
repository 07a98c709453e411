package eu.norronex.ghostlab

import android.content.Context

/**
 * The LiveKit session of a radio service for the channel chosen on the radio screen, saved per
 * tenant and client; a channel that is no longer permitted falls back to main. Blocking: run on IO.
 */
internal fun fetchSession(context: Context): CommEnrollmentApi.Session {
    val enrollment = CommEnrollmentStore(context).read() ?: error("COMM_ACTIVATION_REQUIRED")
    val channels = CommEnrollmentApi.availableChannels(enrollment)
    val selected = context.getSharedPreferences("norronex_comm_channels", Context.MODE_PRIVATE)
        .getString("selected_${enrollment.tenantId}_${enrollment.clientId}", "main")
    val channel = checkNotNull(CommChannelPolicy.choose(selected, channels)) { "NO_ALLOWED_CHANNEL" }
    return CommEnrollmentApi.refresh(enrollment, channel.key)
}
