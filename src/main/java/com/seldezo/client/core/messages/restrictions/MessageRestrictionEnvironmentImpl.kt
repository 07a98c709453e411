/*
 * Backs the message restriction with config storage and client services. The flag and the reason
 * persist as config entries, while the runner, alerter and mesh flag are read from other
 * components on each access.
 */
package com.seldezo.client.core.messages.restrictions

import com.seldezo.client.core.SeldezoClient
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.PowerManager
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Utils
import com.seldezo.util.Runner
import dagger.Lazy

internal class MessageRestrictionEnvironmentImpl(
    private val client: SeldezoClient,
    override val locale: LanguageManager,
    val config: Config,
    private val powerManager: Lazy<PowerManager>
) : MessageRestrictionEnvironment {
    override var isActive: Boolean
        get() = config.optBoolean("mdmMessageRestrictionActive")
        set(value) = config.putBoolean("mdmMessageRestrictionActive", value)

    /**
     * The PowerManager is obtained through dagger's Lazy, so it is created only when this runner
     * is first requested.
     */
    override val backgroundRunner2: Runner
        get() = powerManager.get().backgroundRunner

    override val defaultReason: String
        get() = locale.optString("toast_default_touch_disable_reason")

    override fun endOutgoingMessage2() {
        client.messageManager.endOutgoingMessage()
    }

    override fun refreshAccountStatus() {
        val account = client.currentAccount ?: return
        // Calls setStatus with the account's current status and solo flag, leaving both unchanged;
        // the status is sent again with the restriction's new state.
        client.setStatus(account.status, account.solo)
    }

    override var reason: String?
        get() {
            val defaultReason = defaultReason
            // A stored reason that is missing or empty reads back as the localized default, so an
            // empty string never reaches callers.
            return Utils.emptyToNull(config.optString("mdmMessageRestrictionReason")) ?: defaultReason
        }
        set(value) = config.putString("mdmMessageRestrictionReason", value)

    override val alerter: Alerter?
        get() = client.alerter

    override val isMesh: Boolean
        get() = client.isMeshAccount
}
