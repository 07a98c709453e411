package com.seldezo.ui.contacts.data

import kotlinx.coroutines.flow.Flow

/** The number of users in the active account's network. */
interface UserCountRepository {
    /** Emits the count once, or null when it can't be read. */
    fun getNetworkUserCount(): Flow<Int?>
}
