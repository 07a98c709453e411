package com.seldezo.ui.channelmanagement.data

import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import kotlinx.coroutines.flow.Flow

/**
 * Channel management calls of the work API for the active account. Each flow emits the outcome
 * of its request and then completes.
 */
interface ChannelManagementRepository {
    fun getAllNetworkUsers(): Flow<ChannelManagementNetworkResponse>

    fun getUsersInfo(page: Int, pageSize: Int): Flow<ChannelManagementNetworkResponse>

    fun getChannelsInfo(channels: List<String>, page: Int, pageSize: Int): Flow<ChannelManagementNetworkResponse>

    fun checkChannelNameAvailability(name: String): Flow<ChannelManagementNetworkResponse>

    fun addUsersToChannels(users: List<String>, channels: List<String>): Flow<ChannelManagementNetworkResponse>

    fun createChannel(name: String, users: List<String>): Flow<ChannelManagementNetworkResponse>

    /** The users of the named channels, as one list; empty when they can't be read. */
    fun getChannelUsers(channels: List<String>): Flow<List<String>>
}
