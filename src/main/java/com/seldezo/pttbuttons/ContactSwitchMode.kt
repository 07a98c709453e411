/*
 * Lists contact switching modes, each with a localization key and a separate short toString form.
 */
package com.seldezo.pttbuttons

enum class ContactSwitchMode(val localizationKey: String) {
    RECENTS("recents") {
        // toString differs from both name and key: templates show "recent" here, while valueOf
        // still needs "RECENTS".
        override fun toString(): String = "recent"
    },
    CHANNELS("contacts_channels") {
        override fun toString(): String = "channel"
    },
    USERS("contacts_users") {
        override fun toString(): String = "user"
    },
    INDEXED("indexed_contacts") {
        override fun toString(): String = "indexed"
    },
    DEFAULT("default") {
        override fun toString(): String = "default"
    }
}
