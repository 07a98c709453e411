package com.seldezo.ui.contacts.domain

import com.seldezo.ui.contacts.data.UserCountRepository
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

/** The number of users in the active account's network, or null when it can't be read. */
class GetNetworkUserCountUseCase @Inject constructor(
    private val repository: UserCountRepository,
) {
    operator fun invoke(): Flow<Int?> = repository.getNetworkUserCount()
}
