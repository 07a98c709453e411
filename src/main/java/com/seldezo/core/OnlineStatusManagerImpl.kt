package com.seldezo.core

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.contacts.ContactSelector
import com.seldezo.emergency.Emergency
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase
import dagger.Lazy
import javax.inject.Inject

/**
 * During an emergency the user is available whatever their status; a user who is available
 * becomes busy while the automatic busy status applies (e.g. during a phone call).
 */
class OnlineStatusManagerImpl @Inject constructor(
    private val config: Config,
    private val onlineStateManager: OnlineStateManager,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val contactSelector: Lazy<ContactSelector>,
    private val emergency: Lazy<Emergency>,
    private val getAccountSilenceModeUseCase: GetAccountSilenceModeUseCase,
) : OnlineStatusManager {
    override fun getEffectiveOnlineStatus(): Int = getEffectiveOnlineStatus(false, true)

    override fun getEffectiveOnlineStatus(ignoreEmergency: Boolean, includeAutoBusy: Boolean): Int {
        if (!ignoreEmergency && emergency.get().active) {
            return STATUS_AVAILABLE
        }
        val status = getActiveAccountUseCase.invoke()?.status ?: STATUS_OFFLINE
        return if (includeAutoBusy && status == STATUS_AVAILABLE && onlineStateManager.autoBusy) STATUS_BUSY else status
    }

    override fun getEffectiveBusyStatusActive(): Boolean = getEffectiveOnlineStatus() == STATUS_BUSY

    override fun getEffectiveSoloModeActive(): Boolean =
        !emergency.get().active && getActiveAccountUseCase.invoke()?.solo == true

    private companion object {
        const val STATUS_OFFLINE = 0
        const val STATUS_AVAILABLE = 2
        const val STATUS_BUSY = 3
    }
}
