package com.seldezo.ui.channelmanagement.domain

import kotlinx.coroutines.flow.Flow

/** The users of the active account's network other than the account's own user, sorted by name. */
interface GetNetworkUsersExcludingSelfUseCase {
    /** Emits the list, or null when it can't be loaded. */
    operator fun invoke(): Flow<List<String>?>
}
