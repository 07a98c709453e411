package com.seldezo.ui.usermanagement.data

import com.seldezo.accounts.Account
import com.seldezo.ui.usermanagement.model.UserManagementNetworkResponse
import kotlinx.coroutines.flow.Flow

/** The users of a work network, as its admin manages them through the work API. */
interface UserManagementRepository {
    suspend fun getUsersInfo(currentAccount: Account, page: Int, pageSize: Int): Flow<UserManagementNetworkResponse>

    suspend fun deleteUser(userName: String, currentAccount: Account): Flow<UserManagementNetworkResponse>

    suspend fun deleteUsersList(userNames: List<String>, currentAccount: Account): Flow<UserManagementNetworkResponse>
}
