/*
 * Maps a server name to a knob press action mode.
 */
package com.seldezo.pttbuttons

enum class HardwareKnobPressActionModeConfig(val serverName: String) {
    CHANNEL_CONNECT_DISCONNECT("channelConnectDisconnect"),
    NOT_SET("notSet");

    companion object {
        /**
         * Matching is exact and case-sensitive, and any unknown name, such as "NotSet", also gives
         * NOT_SET.
         */
        fun fromServerName(serverName: String): HardwareKnobPressActionModeConfig {
            return when (serverName) {
                CHANNEL_CONNECT_DISCONNECT.serverName -> CHANNEL_CONNECT_DISCONNECT
                NOT_SET.serverName -> NOT_SET
                else -> NOT_SET
            }
        }
    }
}
