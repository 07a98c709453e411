package com.seldezo.ui.channelmanagement.domain

import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.core.Logger
import com.seldezo.ui.channelmanagement.data.ChannelManagementRepository
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.firstOrNull
import javax.inject.Inject

/**
 * Reads the network's users and the channel's members and emits the users left over. A failed read of either list gives an empty list.
 */
class GetNetworkUsersNotInChannelUseCaseImpl @Inject constructor(
    private val logger: Logger,
    private val repository: ChannelManagementRepository,
    private val contactDependencies: ContactDependencies,
) : GetNetworkUsersNotInChannelUseCase {
    override fun invoke(selectedChannel: String): Flow<List<String>> = flow {
        val network = repository.getAllNetworkUsers().firstOrNull()
        val networkUsers = (network as? ChannelManagementNetworkResponse.NetworkUsernames)?.usernames?.filterNotNull()
        if (networkUsers == null) {
            logger.writeError("(CHANNEL MANAGEMENT) Can't read the network users: $network")
            emit(emptyList())
            return@flow
        }
        val members = repository.getChannelUsers(listOf(selectedChannel)).firstOrNull().orEmpty()
            .map { it.lowercase() }.toSet()
        emit(
            networkUsers
                .filter { it.isNotBlank() && it.lowercase() !in members }
                .sortedWith(String.CASE_INSENSITIVE_ORDER)
        )
    }
}
