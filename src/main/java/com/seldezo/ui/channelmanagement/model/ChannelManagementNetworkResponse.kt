/*
 * Represents each result of a channel management network call as one sealed type, so an exhaustive
 * `when` must handle every case.
 */
package com.seldezo.ui.channelmanagement.model

sealed class ChannelManagementNetworkResponse {

    data object Success : ChannelManagementNetworkResponse()

    /**
     * backendMessage stays null unless the server's text is passed in.
     */
    data class Error(val code: ResponseCode, val backendMessage: String? = null) :
        ChannelManagementNetworkResponse()

    data class ChannelNameAvailability(val isAvailable: Boolean) :
        ChannelManagementNetworkResponse()

    data class NetworkUsernames(val usernames: List<String?>) : ChannelManagementNetworkResponse()

    data class ChannelsInformation(val channelData: ChannelData) : ChannelManagementNetworkResponse()
}
