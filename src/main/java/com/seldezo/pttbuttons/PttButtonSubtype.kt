/*
 * Converts server config keys into button subtypes.
 */
package com.seldezo.pttbuttons

/**
 * Subtypes of a PTT button, identified by their server-side config keys.
 */
enum class PttButtonSubtype(val serverKey: String) {
    Ptt1("ptt1"),
    Ptt2("ptt2"),
    Sos("sos"),
    Replay("replay"),
    Next("next"),
    Previous("previous"),
    ContactSwitchMode("contactSwitchMode"),
    MultifunctionKey("multifunctionKey"),
    ToggleStatus("toggleStatus");

    companion object {
        /**
         * Matching is exact and case-sensitive against each entry's own serverKey, and a null or
         * unknown key returns null rather than a default. A new entry must also be added here, or
         * its key will resolve to null.
         */
        fun fromServerKey(serverKey: String?): PttButtonSubtype? {
            return when (serverKey) {
                Ptt1.serverKey -> Ptt1
                Ptt2.serverKey -> Ptt2
                Sos.serverKey -> Sos
                Replay.serverKey -> Replay
                Next.serverKey -> Next
                Previous.serverKey -> Previous
                ContactSwitchMode.serverKey -> ContactSwitchMode
                MultifunctionKey.serverKey -> MultifunctionKey
                ToggleStatus.serverKey -> ToggleStatus
                else -> null
            }
        }
    }
}
