package com.seldezo.client.core.messages.restrictions

import com.seldezo.core.Alerter
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Runner

/**
 * What a message restriction (such as the MDM "touch disable" restriction of work networks)
 * needs from the app: its stored state and reason, the alerter to signal a refused message, and a
 * way to end the message being sent and to send the status again when the restriction changes.
 */
internal interface MessageRestrictionEnvironment {
    val locale: LanguageManager

    /**
     * Whether the restriction is on; kept across restarts.
     */
    var isActive: Boolean

    /**
     * The reason shown to the user; reads back the default when none is stored.
     */
    var reason: String?

    val defaultReason: String

    val backgroundRunner2: Runner

    val alerter: Alerter?

    /**
     * Whether the account is on a work (mesh) network; the restriction applies only there.
     */
    val isMesh: Boolean

    fun endOutgoingMessage2()

    fun refreshAccountStatus()
}
