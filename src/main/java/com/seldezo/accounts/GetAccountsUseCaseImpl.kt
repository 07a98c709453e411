package com.seldezo.accounts

import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Reads the accounts at once and again on every account list (66) or active account (65) change.
 */
class GetAccountsUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val pttBus: PttBus,
) : GetAccountsUseCase {
    override fun invoke(): Flow<Array<Account>> {
        return pttBus.getFlow(65, 66)
            .map { accounts.accounts }
            .onStart { emit(accounts.accounts) }
    }
}
