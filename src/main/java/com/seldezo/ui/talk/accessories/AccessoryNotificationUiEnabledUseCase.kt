package com.seldezo.ui.talk.accessories

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/**
 * Whether the accessory row and the accessory alerts are shown: a work network turns them on with
 * its setting, a consumer account follows the remote flag.
 */
class AccessoryNotificationUiEnabledUseCase @Inject constructor(
    private val config: Config,
    private val firebaseConfig: FirebaseConfig,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
) {
    operator fun invoke(): Boolean = isEnabled()

    fun isEnabled(): Boolean {
        if (config.enableAccessoryNotificationUi.value == true) return true
        val account = getActiveAccountUseCase() ?: return false
        return !account.mesh && firebaseConfig.enableAccessoryNotificationUiConsumer
    }
}
