package com.seldezo.ui.channelmanagement.domain

import com.seldezo.accounts.Accounts
import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

class GetNetworkUsersExcludingSelfUseCaseImpl @Inject constructor(
    private val repository: ChannelManagementRepository,
    private val accounts: Accounts,
) : GetNetworkUsersExcludingSelfUseCase {
    override fun invoke(): Flow<List<String>?> = repository.getAllNetworkUsers().map { response ->
        val self = accounts.current.username
        (response as? ChannelManagementNetworkResponse.NetworkUsernames)?.usernames
            ?.filterNotNull()
            ?.filter { it.isNotBlank() && !it.equals(self, ignoreCase = true) }
            ?.sortedWith(String.CASE_INSENSITIVE_ORDER)
    }
}
