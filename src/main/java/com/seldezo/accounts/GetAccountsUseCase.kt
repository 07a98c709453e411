package com.seldezo.accounts

import kotlinx.coroutines.flow.Flow

/**
 * The stored accounts, emitted again whenever they change.
 */
interface GetAccountsUseCase {
    operator fun invoke(): Flow<Array<Account>>
}
