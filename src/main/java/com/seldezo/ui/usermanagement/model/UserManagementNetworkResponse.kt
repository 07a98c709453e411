package com.seldezo.ui.usermanagement.model

import org.json.JSONArray

/**
 * Represents a network response of user management query
 */
sealed class UserManagementNetworkResponse {

    /**
     * @param totalNetworkUsers A total number of users in the network or -1 if it is not known
     */
    data class Success(
        val users: JSONArray? = null,
        val totalNetworkUsers: Int = -1
    ) : UserManagementNetworkResponse()

    /**
     * Has no fields, so one shared instance stands for every such response.
     */
    data object InvalidData : UserManagementNetworkResponse()

    /**
     * @param code Error code; may be null
     */
    data class Error(
        val code: Int? = null,
        val message: String? = null
    ) : UserManagementNetworkResponse()
}
