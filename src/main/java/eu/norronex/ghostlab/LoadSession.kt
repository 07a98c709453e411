/*
 * Resolves the connection session. A stored enrollment is refreshed for the saved channel, or
 * "main" by default; without one, a fixed test session is built from a pilot token. A missing
 * allowed channel or token throws IllegalStateException.
 */
package eu.norronex.ghostlab

import android.content.Context

internal fun CommPocketVoxService.loadSession(): CommEnrollmentApi.Session {
    CommEnrollmentStore(applicationContext).read()?.let { enrollment ->
        val channels = CommEnrollmentApi.availableChannels(enrollment)
        // The channel selection is stored per tenant and client pair.
        val key = "selected_${enrollment.tenantId}_${enrollment.clientId}"
        val selected =
            getSharedPreferences("norronex_comm_channels", Context.MODE_PRIVATE)
                .getString(key, "main") ?: "main"
        val channel = checkNotNull(CommChannelPolicy.choose(selected, channels)) {
            "NO_ALLOWED_CHANNEL"
        }
        return CommEnrollmentApi.refresh(enrollment, channel.key)
    }

    val token = checkNotNull(CommPilotTokenStore(applicationContext).read()) {
        "NO_VALID_TOKEN"
    }
    return CommEnrollmentApi.Session("wss://radio.example", token, "COMM-TEST-01")
}
