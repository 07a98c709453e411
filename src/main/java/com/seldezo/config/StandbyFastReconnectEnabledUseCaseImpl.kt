package com.seldezo.config

import com.seldezo.accounts.Account
import javax.inject.Inject

/**
 * Work (mesh) and consumer accounts each have their own remote flag. Without an account the
 * answer is false.
 */
class StandbyFastReconnectEnabledUseCaseImpl @Inject constructor(
    private val firebaseConfig: FirebaseConfig
) : StandbyFastReconnectEnabledUseCase {
    override fun check(account: Account?): Boolean {
        account ?: return false
        return if (account.mesh) {
            firebaseConfig.enableStandbyFastReconnectWork
        } else {
            firebaseConfig.enableStandbyFastReconnectConsumer
        }
    }
}
