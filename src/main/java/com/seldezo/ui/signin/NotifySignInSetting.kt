/*
 * Maps the server's string value for the sign-in notification setting to one of the two enum
 * constants.
 */
package com.seldezo.ui.signin

enum class NotifySignInSetting(val serverName: String) {
    ONE_TIME_MESSAGE_ON_UNPLUG("oneTimeMessageOnUnplug"),
    NEVER("never");

    companion object {
        /**
         * Null or any unrecognised name falls back to NEVER, and the comparison is case-sensitive.
         */
        fun fromServerName(serverName: String?): NotifySignInSetting {
            return if (serverName == ONE_TIME_MESSAGE_ON_UNPLUG.serverName) {
                ONE_TIME_MESSAGE_ON_UNPLUG
            } else if (serverName == NEVER.serverName) {
                NEVER
            } else {
                NEVER
            }
        }
    }
}
